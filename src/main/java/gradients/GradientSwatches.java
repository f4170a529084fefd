/*
 * Each call builds a new two-colour gradient running from top-left to bottom-right, so a caller
 * can change one drawable without affecting another.
 */
package gradients;

import android.graphics.drawable.GradientDrawable;

/** The four gradient backgrounds of the collage's background bar. */
public class GradientSwatches {
    /**
     * The colours are ARGB ints; the leading FF makes both ends fully opaque.
     */
    private static GradientDrawable of(int from, int to) {
        return new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{from, to});
    }

    public static GradientDrawable firstGradient() {
        return of(0xFFFF9A9E, 0xFFFAD0C4);
    }

    public static GradientDrawable secondGradient() {
        return of(0xFFA18CD1, 0xFFFBC2EB);
    }

    public static GradientDrawable thirdGradient() {
        return of(0xFF84FAB0, 0xFF8FD3F4);
    }

    public static GradientDrawable fourthGradient() {
        return of(0xFFF6D365, 0xFFFDA085);
    }
}
