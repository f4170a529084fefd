/*
 * Applies one scale and one offset to all channels, both driven by a single value.
 */
package pa;

import android.graphics.ColorMatrix;

import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;

/** Lifts (positive) or deepens (negative) the shadows: 0 unchanged. */
public class ShadowsFilter extends GPUImageFilter {
    private float shadows;

    public ShadowsFilter() {
        this(0f);
    }

    public ShadowsFilter(float shadows) {
        this.shadows = shadows;
    }

    public void setShadows(float shadows) {
        this.shadows = shadows;
    }

    @Override
    public ColorMatrix getColorMatrix() {
        // Shadows 1 gives factor 0.75 and offset 64, raising black to 64; -1 gives 1.25 and -64; 0
        // gives factor 1 and offset 0.
        return scaleOffset(1 - shadows * 0.25f, 1 - shadows * 0.25f, 1 - shadows * 0.25f, shadows * 64, shadows * 64, shadows * 64);
    }
}
