/*
 * Makes a mutable ARGB copy of the picture and a filtered copy of it by type. It then draws the
 * filtered copy onto the first with the screen blend, which can only lighten.
 */
package imagefilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import filterfactory.BitmapFilters;

import org.obvivex.instafilter.filter.gpu.GPUFilterType;

/**
 * Blends an effect over a picture: the picture filtered by type, laid over it in screen mode.
 * Returns a new bitmap.
 */
public class BitmapBlender {

    public static Bitmap blend(Context context, Bitmap src, GPUFilterType type) {
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap effect = BitmapFilters.filter(context, src, type);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Screen gives 1 - (1 - a)(1 - b); with an identity type, a channel at 0.5 screened over
        // itself becomes 0.75.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        new Canvas(out).drawBitmap(effect, 0, 0, paint);
        // The filtered intermediate is freed here; src is neither changed nor recycled, and the
        // caller owns the result.
        effect.recycle();
        return out;
    }
}
