/*
 * Extends the text surface to hold a StickerCanvasView that is set from outside, forwarding
 * sticker adds and counts to it and redrawing whenever its stickers change. With no stickers the
 * parent's own result bitmap is returned; with stickers a bitmap the size of showRect is drawn
 * with stickers first and texts on top.
 */
package com.miribex.libfotosquare.widget.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import org.obvivex.instasticker.drawonview.StickerCanvasView;
import org.obvivex.instatextview.textview.ShowTextStickerView;

/**
 * The text surface that also owns the sticker layer, so texts and stickers are saved as one layer.
 */
public class ISShowTextStickerView extends ShowTextStickerView implements StickerCanvasView.StickerCallBack {
    private StickerCanvasView stickerCanvasView;

    public ISShowTextStickerView(Context context) {
        super(context);
    }

    public ISShowTextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setStickerCanvasView(StickerCanvasView view) {
        stickerCanvasView = view;
    }

    public int getStickerCount() {
        // Without a sticker view the count is 0, which sends getResultBitmap down the parent's
        // path.
        return stickerCanvasView == null ? 0 : stickerCanvasView.getStickerCount();
    }

    public void addSticker(Bitmap bitmap) {
        if (stickerCanvasView != null) stickerCanvasView.addSticker(bitmap);
    }

    @Override
    public void onStickersChanged() {
        invalidate();
    }

    @Override
    public Bitmap getResultBitmap() {
        if (getStickerCount() == 0) return super.getResultBitmap();
        // A showRect under one pixel wide or high would ask createBitmap for a zero size, so null
        // is returned instead.
        if (showRect.width() < 1 || showRect.height() < 1) return null;
        Bitmap out = Bitmap.createBitmap((int) showRect.width(), (int) showRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Stickers go down before the texts so the texts lie above them; texts are drawn at scale
        // 1 into the same pixel size.
        stickerCanvasView.drawStickers(canvas, out.getWidth(), out.getHeight());
        drawTexts(canvas, out.getWidth(), out.getHeight(), 1f);
        return out;
    }
}
