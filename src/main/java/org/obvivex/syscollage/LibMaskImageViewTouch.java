/*
 * Draws one bitmap scaled to cover the whole view, keeping its aspect ratio, and centred so equal
 * amounts are cut off on both sides. The index is only stored for the caller.
 */
package org.obvivex.syscollage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One cell of a collage: its photo drawn centre-cropped to the cell, with the cell's index in the
 * template.
 */
public class LibMaskImageViewTouch extends View {
    private Bitmap bitmap;
    private int index;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public LibMaskImageViewTouch(Context context) {
        super(context);
    }

    public LibMaskImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /** Empties the cell. */
    public void reset() {
        bitmap = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before layout, or once the bitmap is gone or recycled; drawing a
        // recycled bitmap would throw.
        if (bitmap == null || bitmap.isRecycled() || getWidth() == 0) return;
        // Taking the larger ratio makes the bitmap cover the view. Example: a 200x100 view and a
        // 100x100 bitmap give s = max(2, 1) = 2, so the image is drawn at 200x200.
        float s = Math.max(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        Matrix m = new Matrix();
        m.postScale(s, s);
        // Centres the scaled image. In the example it moves by (0, -50), cropping 50 pixels at the
        // top and at the bottom.
        m.postTranslate((getWidth() - bitmap.getWidth() * s) / 2f, (getHeight() - bitmap.getHeight() * s) / 2f);
        canvas.drawBitmap(bitmap, m, paint);
    }
}
