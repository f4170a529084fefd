/*
 * Draws a plain rectangular frame into a new ARGB bitmap. The caller's paint is copied, so setting
 * its style and width here leaves the original untouched.
 */
package border;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.obvivex.sysresource.border.res.WBBorderRes;

/**
 * Draws the frame of a border that has no image: a band a twentieth of the shorter side wide
 * around a transparent middle.
 */
public class BorderBitmapFactory {

    /** The frame at width x height, drawn with paint (white when null). */
    public static Bitmap createBorderBitmap(Context context, int width, int height, WBBorderRes res, Paint paint) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint band = paint != null ? new Paint(paint) : new Paint();
        if (paint == null) band.setColor(Color.WHITE);
        band.setStyle(Paint.Style.STROKE);
        // The integer division happens before the float conversion: a 600 px shorter side gives
        // 30, and any side under 40 px gives the minimum of 1.
        float w = Math.max(1, Math.min(width, height) / 20);
        // The stroke is centred on the bitmap edge, so half of it falls outside and the visible
        // band is w wide.
        band.setStrokeWidth(w * 2);
        new Canvas(out).drawRect(0, 0, width, height, band);
        return out;
    }
}
