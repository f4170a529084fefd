package org.obvivex.instasticker.drawonview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A transparent layer that draws the stickers added to it, each at a third of the layer's width. */
public class StickerCanvasView extends View {
    private final List<Bitmap> stickers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public StickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSticker(Bitmap bitmap) {
        if (bitmap != null) {
            stickers.add(bitmap);
            invalidate();
        }
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public void clearStickers() {
        stickers.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float side = getWidth() / 3f;
        for (int i = 0; i < stickers.size(); i++) {
            Bitmap b = stickers.get(i);
            float h = side * b.getHeight() / Math.max(1, b.getWidth());
            // Each new sticker is placed a little lower and to the right of the previous one.
            float left = (getWidth() - side) / 2f + (i % 4) * side / 8f;
            float top = (getHeight() - h) / 2f + (i % 4) * side / 8f;
            canvas.drawBitmap(b, null, new RectF(left, top, left + side, top + h), paint);
        }
    }
}
