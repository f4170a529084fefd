/*
 * Maps vibrance onto the platform's plain saturation matrix at half strength, rebuilt on each
 * getColorMatrix call.
 */
package pa;

import android.graphics.ColorMatrix;

import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;

/** Vibrance: a gentler saturation, 0 unchanged. */
public class VibranceFilter extends GPUImageFilter {
    private float vibrance;

    public VibranceFilter() {
        this(0f);
    }

    public VibranceFilter(float vibrance) {
        this.vibrance = vibrance;
    }

    public void setVibrance(float vibrance) {
        this.vibrance = vibrance;
    }

    @Override
    public ColorMatrix getColorMatrix() {
        ColorMatrix m = new ColorMatrix();
        // Vibrance 1 gives saturation 1.5, -1 gives 0.5, and 0 gives 1, which is the identity
        // matrix.
        m.setSaturation(1 + vibrance * 0.5f);
        return m;
    }
}
