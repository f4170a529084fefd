package org.obvivex.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.obvivex.instasticker.drawonview.StickerCanvasView;

/** Puts text on a sticker canvas, as a bitmap sticker. */
public class ShowTextStickerView extends FrameLayout {
    private StickerCanvasView stickerCanvasView;

    public ShowTextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStickerCanvasView(StickerCanvasView view) {
        stickerCanvasView = view;
    }

    public StickerCanvasView getStickerCanvasView() {
        return stickerCanvasView;
    }

    /** Renders the text in white with a dark outline shadow and adds it to the canvas. */
    public void addText(String text) {
        if (stickerCanvasView == null || text == null || text.isEmpty()) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(getResources().getDisplayMetrics().density * 32);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(4, 0, 0, Color.BLACK);
        Paint.FontMetrics fm = paint.getFontMetrics();
        int w = (int) Math.ceil(paint.measureText(text)) + 8;
        int h = (int) Math.ceil(fm.descent - fm.ascent) + 8;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 4, 4 - fm.ascent, paint);
        stickerCanvasView.addSticker(bitmap);
    }
}
