package pa;

import android.graphics.ColorMatrix;

import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;

/** White balance: temperature in kelvin (5000 unchanged) and a green-magenta tint (0 unchanged). */
public class TemperatureFilter extends GPUImageFilter {
    private float temperature, tint;

    public TemperatureFilter(float temperature, float tint) {
        this.temperature = temperature;
        this.tint = tint;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public void setTint(float tint) {
        this.tint = tint;
    }

    @Override
    public ColorMatrix getColorMatrix() {
        float warm = (temperature - 5000f) / 10000f;
        return scaleOffset(1 + warm, 1 - tint / 200f, 1 - warm, 0, 0, 0);
    }
}
