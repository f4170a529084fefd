/*
 * Scales all three colour channels by one factor from the stored exposure, with no offset. The
 * factor is recomputed on every getColorMatrix call, so setExposure takes effect on the next one.
 */
package pa;

import android.graphics.ColorMatrix;

import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;

/** Exposure in stops: 0 unchanged. */
public class ExposureFilter extends GPUImageFilter {
    private float exposure;

    public ExposureFilter() {
        this(0f);
    }

    public ExposureFilter(float exposure) {
        this.exposure = exposure;
    }

    public void setExposure(float exposure) {
        this.exposure = exposure;
    }

    @Override
    public ColorMatrix getColorMatrix() {
        // Each stop doubles or halves: exposure 1 gives k = 2, -1 gives 0.5, and 0 gives 1.
        float k = (float) Math.pow(2, exposure);
        return scaleOffset(k, k, k, 0, 0, 0);
    }
}
