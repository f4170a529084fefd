/*
 * Adds per-pixel random noise to a mutable ARGB_8888 copy of the source, so the source bitmap is
 * left as it was. The same offset goes to red, green and blue of a pixel, and alpha is kept.
 */
package pa;

import android.graphics.Bitmap;

import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;

import java.util.Random;

/** Film grain: random light and dark specks, 0 none, 1 strong. The same picture gets the same grain. */
public class GrainFilter extends GPUImageFilter {
    private float grain;

    public GrainFilter(float grain) {
        this.grain = grain;
    }

    public void setGrain(float grain) {
        this.grain = grain;
    }

    @Override
    public Bitmap apply(Bitmap src) {
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        // The noise range scales with grain and the inherited intensity: grain 0.5 at intensity 1
        // gives 24, so each pixel moves by -24 to 24. Zero or negative amounts return the plain
        // copy.
        int amount = Math.round(grain * getIntensity() * 48);
        if (amount <= 0) return out;
        int w = out.getWidth(), h = out.getHeight();
        int[] px = new int[w * h];
        out.getPixels(px, 0, w, 0, 0, w, h);
        // The seed depends only on width and height (100×50 gives 3150), so bitmaps of one size
        // get the same pattern.
        Random r = new Random(w * 31L + h);
        for (int i = 0; i < px.length; i++) {
            int n = r.nextInt(2 * amount + 1) - amount;
            int c = px[i];
            // Each channel is clamped to 0..255 before being shifted back into place, so noise
            // never carries into a neighbouring channel.
            px[i] = (c & 0xFF000000) | clamp(((c >> 16) & 0xFF) + n) << 16 | clamp(((c >> 8) & 0xFF) + n) << 8 | clamp((c & 0xFF) + n);
        }
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
