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

    /** Told when the stickers change. */
    public interface StickerCallBack {
        void onStickersChanged();
    }

    private final List<Bitmap> stickers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private StickerCallBack callBack;

    public StickerCanvasView(Context context) {
        super(context);
    }

    public StickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts with no stickers. */
    public void init() {
        clearStickers();
    }

    public void setStickerCallBack(StickerCallBack callBack) {
        this.callBack = callBack;
    }

    public void addSticker(Bitmap bitmap) {
        if (bitmap != null) {
            stickers.add(bitmap);
            invalidate();
            if (callBack != null) callBack.onStickersChanged();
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
        drawStickers(canvas, getWidth(), getHeight());
    }

    /** Draws the stickers into a w x h area as they are laid out on screen. */
    public void drawStickers(Canvas canvas, int w, int ht) {
        float side = w / 3f;
        for (int i = 0; i < stickers.size(); i++) {
            Bitmap b = stickers.get(i);
            if (b.isRecycled()) continue;
            float h = side * b.getHeight() / Math.max(1, b.getWidth());
            // Each new sticker is placed a little lower and to the right of the previous one.
            float left = (w - side) / 2f + (i % 4) * side / 8f;
            float top = (ht - h) / 2f + (i % 4) * side / 8f;
            canvas.drawBitmap(b, null, new RectF(left, top, left + side, top + h), paint);
        }
    }
}
