/*
 * Combines three gains into one per-channel scale with no offset. Highlight multiplies all
 * channels, while warmth and tint move channels by 20% of their distance from 1.
 */
package pa;

import android.graphics.ColorMatrix;

import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;

/** Highlights, warmth and tint in one filter; 1 leaves each unchanged. */
public class HighlightFilter extends GPUImageFilter {
    private float highlight, warmth, tint;

    public HighlightFilter(float highlight, float warmth, float tint) {
        this.highlight = highlight;
        this.warmth = warmth;
        this.tint = tint;
    }

    public void setHighlight(float highlight) {
        this.highlight = highlight;
    }

    public void setWarmth(float warmth) {
        this.warmth = warmth;
    }

    public void setTint(float tint) {
        this.tint = tint;
    }

    @Override
    public ColorMatrix getColorMatrix() {
        // Highlights scale the bright end; warmth trades blue for red; tint pushes green.
        float w = warmth - 1, t = tint - 1;
        // Example: highlight 1, warmth 1.5 and tint 2 give w = 0.5 and t = 1, so the factors are
        // 1.1, 1.2 and 0.9. Warmth raises the first factor and lowers the third by the same
        // amount.
        return scaleOffset(highlight * (1 + w * 0.2f), highlight * (1 + t * 0.2f), highlight * (1 - w * 0.2f), 0, 0, 0);
    }
}
