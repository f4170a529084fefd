/*
 * Builds a colour matrix with scale contrast and offset 128 × (1 − contrast) on each channel, so
 * mid-grey stays put. For example, contrast 1.5 gives offset -64, so 128 maps to 192 − 64 = 128
 * and 200 maps to 300 − 64 = 236.
 */
package pa;

import android.graphics.ColorMatrix;

import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;

/** Contrast about mid-grey: 1 unchanged. */
public class ContrastFilter extends GPUImageFilter {
    private float contrast;

    public ContrastFilter() {
        this(1f);
    }

    public ContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public ColorMatrix getColorMatrix() {
        float off = 128 * (1 - contrast);
        return scaleOffset(contrast, contrast, contrast, off, off, off);
    }
}
