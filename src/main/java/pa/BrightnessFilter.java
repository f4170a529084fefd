/*
 * Builds a colour matrix with unit scales and an offset of brightness × 255 on red, green and
 * blue. A brightness of 0.2 adds 51, -1 subtracts 255, and the default of 0 adds nothing.
 */
package pa;

import android.graphics.ColorMatrix;

import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;

/** Adds brightness: -1..1, 0 unchanged. */
public class BrightnessFilter extends GPUImageFilter {
    private float brightness;

    public BrightnessFilter() {
        this(0f);
    }

    public BrightnessFilter(float brightness) {
        this.brightness = brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    @Override
    public ColorMatrix getColorMatrix() {
        return scaleOffset(1, 1, 1, brightness * 255, brightness * 255, brightness * 255);
    }
}
