/*
 * Maps each filter type to one colour matrix and uses that matrix three ways. It can draw through
 * a Paint onto a new bitmap, do the same and then blur the result, or wrap it as a GPUImageFilter.
 * Types with no case here, and null, get the identity matrix, so their output keeps the input's
 * colours.
 */
package filterfactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import org.obvivex.instafilter.filter.gpu.GPUFilterType;
import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;

/**
 * Applies a GPUFilterType to a bitmap on the CPU, as a colour matrix (GPUImage needs OpenGL ES,
 * which a host without a GPU context, such as Robolectric, lacks). Returns a new bitmap.
 */
public class BitmapFilters {

    public static ColorMatrix colorMatrix(GPUFilterType type) {
        ColorMatrix m = new ColorMatrix();
        if (type == null) {
            return m;
        }
        switch (type) {
            case DAT_LANDIAO: // cool blue tone
                // setScale multiplies red, green, blue and alpha; here a red of 200 becomes 180
                // and a blue of 100 becomes 120.
                m.setScale(0.9f, 1.0f, 1.2f, 1f);
                break;
            case ABAO: // warm tone
                m.setScale(1.15f, 1.05f, 0.85f, 1f);
                break;
            case DAT_XIAOZHEN: // soft, low saturation
                // Saturation below 1 pulls colours toward grey and above 1 pushes them apart, as
                // in the vivid case; 0 would give pure grey.
                m.setSaturation(0.6f);
                break;
            case DAT_WEIMEI: // bright pink
                m.setScale(1.15f, 1.0f, 1.1f, 1f);
                break;
            case DAT_QINGXIN: // fresh green-cyan
                m.setScale(0.95f, 1.1f, 1.05f, 1f);
                break;
            case DAT_FENNEN: // vivid
                m.setSaturation(1.4f);
                break;
            default:
                break;
        }
        return m;
    }

    public static Bitmap filter(Context context, Bitmap src, GPUFilterType type) {
        // A new ARGB_8888 bitmap the size of the source; the source is not changed and stays the
        // caller's to free.
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix(type)));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    public static Bitmap filterWithBlur(Context context, Bitmap src, GPUFilterType type, float blurRadius) {
        // The blur radius is cut to an int, so 7.9 becomes 7; the filtered bitmap, not src, is
        // what goes to BlurUtil.
        return ma.BlurUtil.blur(filter(context, src, type), (int) blurRadius, true);
    }

    /** The filter for type as a project filter, whose intensity can be set. */
    public static GPUImageFilter createFilter(Context context, final GPUFilterType type) {
        // The anonymous filter rebuilds the matrix from the captured type on every call.
        return new GPUImageFilter() {
            @Override
            public ColorMatrix getColorMatrix() {
                return colorMatrix(type);
            }
        };
    }
}
