/*
 * A filter defined by a colour matrix that turns hues around the luminance axis by the stored
 * angle; setHue changes the angle for the next getColorMatrix call.
 */
package fb;

import android.graphics.ColorMatrix;

import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;

/** Turns the hues by an angle in degrees: 0 unchanged. */
public class HueFilter extends GPUImageFilter {
    private float hue;

    public HueFilter() {
        this(0f);
    }

    public HueFilter(float hue) {
        this.hue = hue;
    }

    public void setHue(float hue) {
        this.hue = hue;
    }

    @Override
    public ColorMatrix getColorMatrix() {
        // At 0 degrees cos is 1 and sin is 0, so each diagonal entry becomes 1 and every other
        // term cancels: the identity matrix.
        double a = Math.toRadians(hue);
        float c = (float) Math.cos(a), s = (float) Math.sin(a);
        // With these weights each row sums to 1 at any angle, so greys are left unchanged.
        float lr = 0.213f, lg = 0.715f, lb = 0.072f;
        return new ColorMatrix(new float[]{
                lr + c * (1 - lr) + s * (-lr), lg + c * (-lg) + s * (-lg), lb + c * (-lb) + s * (1 - lb), 0, 0,
                lr + c * (-lr) + s * 0.143f, lg + c * (1 - lg) + s * 0.140f, lb + c * (-lb) + s * (-0.283f), 0, 0,
                lr + c * (-lr) + s * (-(1 - lr)), lg + c * (-lg) + s * lg, lb + c * (1 - lb) + s * lb, 0, 0,
                0, 0, 0, 1, 0});
    }
}
