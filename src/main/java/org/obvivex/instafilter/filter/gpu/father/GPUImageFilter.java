/*
 * Applies colour filters by drawing the source through a ColorMatrixColorFilter into a new bitmap.
 * Subclasses override getColorMatrix. getAppliedMatrix blends that matrix with the identity by
 * intensity, and apply draws with the blended matrix.
 */
package org.obvivex.instafilter.filter.gpu.father;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Base of the editors' photo filters. Each filter is a colour transform (a ColorMatrix) applied
 * on the CPU, so it gives the same result on a device and in a JVM without OpenGL; the intensity
 * blends it with the unchanged picture (0 = off, 1 = full).
 */
public class GPUImageFilter {
    /**
     * Not clamped: a value above 1 pushes the effect past full strength, and a negative one
     * reverses it.
     */
    private float intensity = 1.0f;

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public float getIntensity() {
        return intensity;
    }

    /** The full-strength transform; the identity for the base. */
    public ColorMatrix getColorMatrix() {
        return new ColorMatrix();
    }

    /** The transform at the filter's intensity. */
    public ColorMatrix getAppliedMatrix() {
        // Each of the 20 entries is blended linearly. A red scale of 0.8 at intensity 0.5 becomes
        // 1 + (0.8 - 1) × 0.5 = 0.9, and an offset of 20 becomes 10.
        float[] full = getColorMatrix().getArray();
        float[] id = new ColorMatrix().getArray();
        float[] out = new float[20];
        for (int i = 0; i < 20; i++) out[i] = id[i] + (full[i] - id[i]) * intensity;
        return new ColorMatrix(out);
    }

    /** A new bitmap: src through this filter. */
    public Bitmap apply(Bitmap src) {
        // Always a new ARGB_8888 bitmap of the same size, so src is never changed.
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        // Bitmap filtering has no visible effect here, because the source is drawn at 1:1 scale.
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(getAppliedMatrix()));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    /** A matrix scaling r, g, b and adding an offset to each (offsets in 0..255). */
    protected static ColorMatrix scaleOffset(float r, float g, float b, float offR, float offG, float offB) {
        // Rows are R, G, B, A, each made of four channel weights and an offset; the alpha row is
        // the identity, so transparency is kept.
        return new ColorMatrix(new float[]{
                r, 0, 0, 0, offR,
                0, g, 0, 0, offG,
                0, 0, b, 0, offB,
                0, 0, 0, 1, 0});
    }
}
