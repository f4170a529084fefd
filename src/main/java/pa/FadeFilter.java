/*
 * Folds vignette and fade into one uniform scale plus an equal offset on every channel, recomputed
 * from the two fields each time getColorMatrix runs.
 */
package pa;

import android.graphics.ColorMatrix;

import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;

/** Vignette (0 none) and fade (1 none, lower washes the picture towards grey). */
public class FadeFilter extends GPUImageFilter {
    private float vignette, fade;

    public FadeFilter(float vignette, float fade) {
        this.vignette = vignette;
        this.fade = fade;
    }

    public void setVignette(float vignette) {
        this.vignette = vignette;
    }

    public void setFade(float fade) {
        this.fade = fade;
    }

    @Override
    public ColorMatrix getColorMatrix() {
        // The colour-matrix path darkens evenly for the vignette and lifts blacks for the fade.
        float k = fade * (1 - vignette * 0.3f);
        // Example: vignette 0.5 and fade 0.8 give k = 0.8 × 0.85 = 0.68 and off = 0.2 × 96 = 19.2;
        // fade 1 makes the offset 0.
        float off = (1 - fade) * 96;
        return scaleOffset(k, k, k, off, off, off);
    }
}
