/*
 * Shifts white balance by scaling the first channel up and the third down by the same fraction.
 * That fraction comes from how far temperature sits from the fixed neutral value.
 */
package pa;

import android.graphics.ColorMatrix;

import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;

/** White balance: the light moved from a neutral temperature to another, in kelvin (warmer above it, cooler below). */
public class TemperatureFilter extends GPUImageFilter {
    private final float neutral;
    private float temperature;

    public TemperatureFilter(float neutral, float temperature) {
        this.neutral = neutral;
        this.temperature = temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    @Override
    public ColorMatrix getColorMatrix() {
        // Every 10000 K of difference adds 1 to the factor: neutral 6500 and temperature 7500 give
        // warm 0.1, so the factors are 1.1, 1 and 0.9.
        float warm = (temperature - neutral) / 10000f;
        return scaleOffset(1 + warm, 1, 1 - warm, 0, 0, 0);
    }
}
