/*
 * Reads the display metrics of the context's resources to convert between dp and pixels, and to
 * give the screen size in pixels or dp.
 */
package util;

import android.content.Context;
import android.util.DisplayMetrics;

/** Conversions between dp and pixels, and the screen's size, from the context's display metrics. */
public class DensityUtil {

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest for positive values: 10 dp at density
        // 2.75 is 27.5 + 0.5, giving 28 px.
        return (int) (dp * getDensity(context) + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int px2dip(Context context, float px) {
        // Uses the same rounding: 28 px at density 2.75 is 10.18, plus 0.5, which gives 10 dp.
        return (int) (px / getDensity(context) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidthDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Truncates with no rounding: 1080 px at density 2.75 is 392.7, which gives 392 dp.
        return (int) (metrics.widthPixels / metrics.density);
    }

    public static int getScreenHeightDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (metrics.heightPixels / metrics.density);
    }

    public static int screenWidthDp(Context context) {
        return getScreenWidthDp(context);
    }
}
