/*
 * Builds a new platform ColorMatrix from the stored saturation on each call, so setSaturation
 * applies from the next getColorMatrix. ColorMatrix.setSaturation maps 0 to greyscale and 1 to
 * identity, and values above 1 boost colour.
 */
package pa;

import android.graphics.ColorMatrix;

import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;

/** Saturation: 0 grey, 1 unchanged. */
public class SaturationFilter extends GPUImageFilter {
    private float saturation;

    public SaturationFilter() {
        this(1f);
    }

    public SaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    @Override
    public ColorMatrix getColorMatrix() {
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(saturation);
        return m;
    }
}
