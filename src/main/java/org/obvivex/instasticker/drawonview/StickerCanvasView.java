/*
 * Keeps a list of bitmap stickers. Each one is placed by a centre given as fractions of the layer,
 * a width given as a fraction of the layer's shorter side, and a turn in degrees, so the same list
 * can be drawn on screen or, through drawStickers, into an area of any size. onDraw paints every
 * sticker, then adds a white frame and a red delete cross around the selected one. onTouchEvent
 * changes the selected sticker in place; it hit-tests by mapping the touch into each sticker's
 * unturned frame with local and rectOf. Every change goes through changed, which redraws the view
 * and tells the callback.
 */
package org.obvivex.instasticker.drawonview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker layer over the picture: each sticker is shown a quarter of the layer wide, the
 * first in the centre and each next one a step further down and right. A touched sticker is
 * selected: one finger moves it, two fingers scale and turn it, and the cross on its top-left
 * corner deletes it.
 */
public class StickerCanvasView extends View {

    /** Told when the stickers change. */
    public interface StickerCallBack {
        void onStickersChanged();
    }

    /** A sticker's place: centre as a fraction of the layer, width as a fraction of its shorter side, turn in degrees. */
    private static class Sticker {
        final Bitmap bitmap;
        /**
         * cx and cy run 0..1 across the layer's width and height, so 0.5 is the middle whatever
         * the layer's size; size starts at 0.25.
         */
        float cx, cy, size = 0.25f, angle;

        Sticker(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private Sticker selected;
    /**
     * lastX and lastY hold the previous one-finger point; lastSpan and lastAngle hold the previous
     * distance and direction between the first two fingers. Each move works from the change since
     * these.
     */
    private float lastX, lastY, lastSpan, lastAngle;
    private StickerCallBack callBack;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerCanvasView(Context context) {
        super(context);
    }

    public StickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts with no stickers. */
    public void init() {
        stickers.clear();
        selected = null;
        invalidate();
    }

    public void setStickerCallBack(StickerCallBack callBack) {
        this.callBack = callBack;
    }

    public void addSticker(Bitmap bitmap) {
        if (bitmap == null) return;
        Sticker s = new Sticker(bitmap);
        // Each added sticker sits 1/12 of the layer further down and right: the first at 0.5, the
        // second at about 0.583, the third at about 0.667.
        s.cx = s.cy = 0.5f + stickers.size() / 12f;
        stickers.add(s);
        selected = s;
        changed();
    }

    public int getStickerCount() {
        return stickers.size();
    }

    private void changed() {
        invalidate();
        if (callBack != null) callBack.onStickersChanged();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawStickers(canvas, getWidth(), getHeight());
        if (selected == null) return;
        // The cross circle has a 10 dp radius; the touch test in onTouchEvent accepts 16 dp around
        // the same corner.
        float d = getResources().getDisplayMetrics().density, r = 10 * d;
        RectF rect = rectOf(selected, getWidth(), getHeight());
        canvas.save();
        canvas.translate(selected.cx * getWidth(), selected.cy * getHeight());
        canvas.rotate(selected.angle);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(d);
        framePaint.setColor(Color.WHITE);
        canvas.drawRect(rect, framePaint);
        framePaint.setStyle(Paint.Style.FILL);
        framePaint.setColor(Color.RED);
        canvas.drawCircle(rect.left, rect.top, r, framePaint);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * d);
        canvas.drawLine(rect.left - r / 2, rect.top - r / 2, rect.left + r / 2, rect.top + r / 2, framePaint);
        canvas.drawLine(rect.left - r / 2, rect.top + r / 2, rect.left + r / 2, rect.top - r / 2, framePaint);
        canvas.restore();
    }

    /** The sticker's rectangle around its centre, before its turn, in a w x h layer. */
    private static RectF rectOf(Sticker s, int w, int h) {
        // Height follows the bitmap's aspect. For a 1080 x 1920 layer and size 0.25, sw is 270; a
        // 400 x 200 bitmap then gets sh 135.
        float sw = s.size * Math.min(w, h), sh = sw * s.bitmap.getHeight() / s.bitmap.getWidth();
        return new RectF(-sw / 2, -sh / 2, sw / 2, sh / 2);
    }

    /** Draws the stickers into a w x h area, as they are laid out on screen. */
    public void drawStickers(Canvas canvas, int w, int h) {
        for (Sticker s : stickers) {
            // Recycled bitmaps are skipped, since drawing one throws.
            if (s.bitmap.isRecycled()) continue;
            canvas.save();
            // Centres scale with w and h separately, but widths scale with min(w, h) in rectOf, so
            // an area of another shape keeps the stickers' proportions.
            canvas.translate(s.cx * w, s.cy * h);
            canvas.rotate(s.angle);
            canvas.drawBitmap(s.bitmap, null, rectOf(s, w, h), paint);
            canvas.restore();
        }
    }

    /** The point (x, y) in the sticker's own unturned frame, centred on it. */
    private float[] local(Sticker s, float x, float y) {
        // Undoes the translation and then the turn, so rectOf's unturned rectangle can be tested
        // with a plain contains.
        double a = Math.toRadians(-s.angle);
        float dx = x - s.cx * getWidth(), dy = y - s.cy * getHeight();
        return new float[]{(float) (dx * Math.cos(a) - dy * Math.sin(a)), (float) (dx * Math.sin(a) + dy * Math.cos(a))};
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The delete cross is tested first, and only on the sticker already selected, so a
                // tap on the cross removes it rather than selecting what lies beneath.
                if (selected != null) {
                    float[] p = local(selected, x, y);
                    RectF r = rectOf(selected, getWidth(), getHeight());
                    if (Math.hypot(p[0] - r.left, p[1] - r.top) < 16 * getResources().getDisplayMetrics().density) {
                        stickers.remove(selected);
                        selected = null;
                        changed();
                        return true;
                    }
                }
                selected = null;
                // Searches from the end of the list, which is the sticker drawn last and so on
                // top, and stops at the first hit.
                for (int i = stickers.size() - 1; i >= 0 && selected == null; i--) {
                    float[] p = local(stickers.get(i), x, y);
                    if (rectOf(stickers.get(i), getWidth(), getHeight()).contains(p[0], p[1])) selected = stickers.get(i);
                }
                invalidate();
                lastX = x;
                lastY = y;
                // Returning false when nothing is hit leaves the gesture to the views below, and
                // this view gets no more of its events.
                return selected != null;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger sets the baseline, so the first two-finger move scales and turns
                // by the change from here.
                lastSpan = span(e);
                lastAngle = angle(e);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of the first two fingers lifts, the drag restarts from the finger that
                // stays, so the sticker does not jump.
                int rest = e.getActionIndex() == 0 ? 1 : 0;
                lastX = e.getX(rest);
                lastY = e.getY(rest);
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected == null) break;
                if (e.getPointerCount() > 1) {
                    // Scales by the ratio of finger distances: a span going from 200 to 300 px
                    // turns a size of 0.25 into 0.375. The check skips a zero baseline.
                    if (lastSpan > 0) selected.size *= span(e) / lastSpan;
                    selected.angle += angle(e) - lastAngle;
                    lastSpan = span(e);
                    lastAngle = angle(e);
                } else {
                    // Drag deltas become fractions of the layer, matching how cx and cy are
                    // stored.
                    selected.cx += (x - lastX) / getWidth();
                    selected.cy += (y - lastY) / getHeight();
                    lastX = x;
                    lastY = y;
                }
                changed();
                break;
        }
        return true;
    }

    private static float span(MotionEvent e) {
        return (float) Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
    }

    private static float angle(MotionEvent e) {
        // Degrees with the screen's y axis pointing down, so a clockwise finger turn gives a
        // positive change, the same sense canvas.rotate uses.
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }
}
