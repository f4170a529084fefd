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

/**
 * The sticker layer over the picture: each sticker is shown a quarter of the layer wide, the
 * first in the centre and each next one a step further down and right.
 */
public class StickerCanvasView extends View {

    /** Told when the stickers change. */
    public interface StickerCallBack {
        void onStickersChanged();
    }

    private final List<Bitmap> stickers = new ArrayList<>();
    private StickerCallBack callBack;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public StickerCanvasView(Context context) {
        super(context);
    }

    public StickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts with no stickers. */
    public void init() {
        stickers.clear();
        invalidate();
    }

    public void setStickerCallBack(StickerCallBack callBack) {
        this.callBack = callBack;
    }

    public void addSticker(Bitmap bitmap) {
        if (bitmap == null) return;
        stickers.add(bitmap);
        invalidate();
        if (callBack != null) callBack.onStickersChanged();
    }

    public int getStickerCount() {
        return stickers.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawStickers(canvas, getWidth(), getHeight());
    }

    /** Draws the stickers into a w x h area, as they are laid out on screen. */
    public void drawStickers(Canvas canvas, int w, int h) {
        float size = Math.min(w, h) / 4f;
        for (int i = 0; i < stickers.size(); i++) {
            Bitmap b = stickers.get(i);
            if (b.isRecycled()) continue;
            float step = size / 3f * i;
            float left = (w - size) / 2f + step, top = (h - size) / 2f + step;
            canvas.drawBitmap(b, null, new RectF(left, top, left + size, top + size), paint);
        }
    }
}
