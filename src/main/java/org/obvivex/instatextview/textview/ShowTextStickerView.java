/*
 * Holds committed TextDrawers in order and lays them out the same way in three places: onDraw
 * inside showRect, onTouchEvent for hit-testing, and getResultBitmap into a bitmap the size of
 * showRect. Each text is centred horizontally. The stack starts at the rectangle's vertical
 * middle, and each next text sits directly below the one before. A tap on a text goes to the
 * InstaTextView's editLabel.
 */
package org.obvivex.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.obvivex.instasticker.drawonview.StickerCanvasView;
import org.obvivex.systext.draw.TextDrawer;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the committed texts over the picture's rectangle, stacked from its centre down, and
 * renders them as the picture-sized text layer.
 */
public class ShowTextStickerView extends View {
    /**
     * List order is stacking order: the first text is at the top of the stack.
     */
    protected final List<TextDrawer> texts = new ArrayList<>();
    protected InstaTextView instaTextView;
    /** The picture's rectangle in this view. */
    protected final RectF showRect = new RectF();

    public ShowTextStickerView(Context context) {
        super(context);
    }

    public ShowTextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The sticker layer that this text surface is shown with (a sticker surface draws it too). */
    public void setStickerCanvasView(StickerCanvasView view) {
    }

    public void setInstaTextView(InstaTextView view) {
        instaTextView = view;
    }

    public void setSurfaceVisibility(int visibility) {
        setVisibility(visibility);
    }

    /** Adds a committed text and shows the surface again. */
    public void addText(TextDrawer td) {
        // A null or empty text is not kept, but the surface is shown again either way.
        if (td.getTextString() != null && !td.getTextString().isEmpty()) texts.add(td);
        showSurface();
    }

    /** Shows the surface again with the current texts. */
    public void showSurface() {
        setVisibility(VISIBLE);
        invalidate();
    }

    /** Drops the texts. */
    public void clearTexts() {
        texts.clear();
        invalidate();
    }

    public void setShowSize(RectF uiRect) {
        // Copies the rectangle's values, so the caller may reuse its RectF.
        showRect.set(uiRect);
        invalidate();
    }

    public void setTextRect(RectF showSize) {
        setShowSize(showSize);
    }

    public int getTextCount() {
        return texts.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(showRect.left, showRect.top);
        // Translating to showRect's corner lets drawTexts work from 0,0 for both the screen and
        // the exported bitmap.
        drawTexts(canvas, showRect.width(), showRect.height(), 1f);
        canvas.restore();
    }

    protected void drawTexts(Canvas canvas, float w, float h, float scale) {
        float y = h / 2f;
        for (TextDrawer td : texts) {
            Rect r = td.getContentRect();
            canvas.save();
            canvas.scale(scale, scale);
            // Coordinates are divided by scale because the canvas is scaled first. With w 1000,
            // scale 2 and a text 300 wide, x is 350 scaled units, or 700 px, so the 600 px wide
            // text spans 700 to 1300 px and its middle lands at w, 1000 px, not at w / 2.
            td.draw(canvas, (int) ((w / scale - r.width()) / 2), (int) (y / scale));
            canvas.restore();
            y += r.height() * scale;
        }
    }

    /** A tap on a shown text opens its label editor; a touch elsewhere goes on to the views below. */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Repeats drawTexts' layout at scale 1 in view coordinates; a change to one must be made
        // in the other, or taps will miss the drawn text.
        float y = showRect.top + showRect.height() / 2f;
        for (TextDrawer td : texts) {
            Rect r = td.getContentRect();
            float x = showRect.left + (showRect.width() - r.width()) / 2f;
            if (new RectF(x, y, x + r.width(), y + r.height()).contains(e.getX(), e.getY())) {
                // Returning true already on the down keeps the gesture here so that the up
                // arrives; only the up opens the editor.
                if (e.getActionMasked() == MotionEvent.ACTION_UP && instaTextView != null) instaTextView.editLabel(td);
                return true;
            }
            y += r.height();
        }
        return false;
    }

    /** The layer at the picture's on-screen size, or null when it holds nothing. */
    public Bitmap getResultBitmap() {
        if (texts.isEmpty() || showRect.width() < 1 || showRect.height() < 1) return null;
        // Width and height are truncated to whole pixels.
        Bitmap out = Bitmap.createBitmap((int) showRect.width(), (int) showRect.height(), Bitmap.Config.ARGB_8888);
        drawTexts(new Canvas(out), out.getWidth(), out.getHeight(), 1f);
        return out;
    }
}
