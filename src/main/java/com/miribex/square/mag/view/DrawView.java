/*
 * Draws the MagView's page in page pixels and maps it into this view with one scale-and-centre
 * matrix; the same drawPage, called with onScreen false, renders the saved image. It keeps no page
 * data of its own: slots, photos, masks, offsets and selection are the MagView's package fields,
 * and touches write back into them. A gesture starts on a slot, drags that slot's photo once it
 * passes the touch slop, and on release becomes a tap (select and report), a swap onto another
 * slot, or a finished move.
 */
package com.miribex.square.mag.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.List;

import puzzle.PuzzleInfo;

/**
 * Draws a MagView's page fitted into itself, and turns touches into slot taps, photo moves and
 * swaps (a photo dragged onto another slot).
 */
public class DrawView extends View {

    private final MagView mag;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused and reset by every pageMatrix call, so a matrix it returned is only valid until the
     * next call.
     */
    private final Matrix pageToView = new Matrix();
    private final int touchSlop;
    /**
     * -1 means the current gesture did not start on a slot; ACTION_UP always puts it back to -1.
     */
    private int downIndex = -1;
    private float lastX, lastY;
    private boolean moved;

    DrawView(Context context, MagView mag) {
        super(context);
        this.mag = mag;
        // DST_IN keeps the layer's photo pixels only where the mask has alpha, so each mask cuts
        // its photo to the slot's shape.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        linePaint.setStyle(Paint.Style.STROKE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The page fitted and centred in this view. */
    private Matrix pageMatrix() {
        PuzzleInfo p = mag.puzzle;
        pageToView.reset();
        // With no template, or before layout gives a size, the matrix stays identity.
        if (p != null && getWidth() > 0 && getHeight() > 0) {
            // The smaller ratio fits the whole page: a 1000x1500 page in a 500x500 view gives s =
            // min(0.5, 0.333) = 0.333, a 333x500 page shifted right by (500 - 333) / 2 ≈ 83.
            float s = Math.min((float) getWidth() / p.getWidth(), (float) getHeight() / p.getHeight());
            pageToView.setScale(s, s);
            pageToView.postTranslate((getWidth() - p.getWidth() * s) / 2, (getHeight() - p.getHeight() * s) / 2);
        }
        return pageToView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mag.puzzle == null) {
            return;
        }
        canvas.save();
        canvas.concat(pageMatrix());
        drawPage(canvas, true);
        canvas.restore();
    }

    /** Draws the page in page pixels; onScreen adds empty-slot marks and the selection outline. */
    void drawPage(Canvas canvas, boolean onScreen) {
        PuzzleInfo p = mag.puzzle;
        canvas.drawColor(p.getBackgroundColor());
        RectF page = new RectF(0, 0, p.getWidth(), p.getHeight());
        if (mag.background != null) {
            canvas.drawBitmap(mag.background, null, page, paint);
        }
        List<PuzzleInfo.Slot> slots = p.getSlots();
        // For 500 ms after setAnimIndex the animated slot is drawn empty, but only on screen; the
        // saved image always shows its photo.
        boolean flying = System.currentTimeMillis() < mag.animUntil;
        for (int i = 0; i < slots.size(); i++) {
            RectF rect = slots.get(i).rect;
            Matrix m = mag.photoMatrix(i);
            // Empty slots get a grey block with a white plus sized from the slot on screen, and
            // are left as bare background in the saved image.
            if (m == null || (onScreen && flying && i == mag.animIndex)) {
                if (onScreen) {
                    paint.setColor(0xFFD5D5D5);
                    canvas.drawRect(rect, paint);
                    linePaint.setColor(Color.WHITE);
                    linePaint.setStrokeWidth(rect.width() / 40);
                    float r = Math.min(rect.width(), rect.height()) / 8;
                    canvas.drawLine(rect.centerX() - r, rect.centerY(), rect.centerX() + r, rect.centerY(), linePaint);
                    canvas.drawLine(rect.centerX(), rect.centerY() - r, rect.centerX(), rect.centerY() + r, linePaint);
                }
                continue;
            }
            // A layer bounded by the slot isolates the photo, so the DST_IN mask cuts only this
            // photo and not the background already drawn.
            int layer = canvas.saveLayer(rect, null);
            // photoMatrix scales the photo to cover the slot, so it usually reaches past it; the
            // clip keeps it inside.
            canvas.clipRect(rect);
            canvas.drawBitmap(mag.photoAt(i), m, paint);
            Bitmap mask = mag.masks.get(i);
            if (mask != null) {
                canvas.drawBitmap(mask, null, rect, maskPaint);
            }
            canvas.restoreToCount(layer);
        }
        if (mag.foreground != null) {
            canvas.drawBitmap(mag.foreground, null, page, paint);
        }
        // The range check guards a selectedIndex that points past the current template's slots.
        if (onScreen && mag.strokeShow && mag.selectedIndex >= 0 && mag.selectedIndex < slots.size()) {
            linePaint.setColor(0xFFFF4081);
            // Width in page pixels, so the outline thins and thickens with the page's fit like
            // everything else.
            linePaint.setStrokeWidth(p.getWidth() / 100f);
            canvas.drawRect(slots.get(mag.selectedIndex).rect, linePaint);
        }
        if (mag.showWaterMark) {
            paint.setColor(0x99FFFFFF);
            paint.setTextSize(p.getWidth() / 24f);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText("Foto Grid", p.getWidth() * 0.97f, p.getHeight() * 0.97f, paint);
        }
    }

    /** The mask image of slot index, or null. */
    public Bitmap getMaskBitmap(int index) {
        return index >= 0 && index < mag.masks.size() ? mag.masks.get(index) : null;
    }

    /** The part of slot index's photo that shows, in the photo's pixels, or null without a photo. */
    public Rect getCropFrame(int index) {
        // Maps the slot rect back through the inverse of the photo's placement; with a rotation
        // the result is the bounding box of the turned slot. The intersection clamps it to the
        // bitmap and gives null if nothing overlaps.
        Matrix m = mag.photoMatrix(index);
        Matrix inverse = new Matrix();
        if (m == null || !m.invert(inverse)) {
            return null;
        }
        RectF frame = new RectF(mag.puzzle.getSlots().get(index).rect);
        inverse.mapRect(frame);
        Bitmap photo = mag.photoAt(index);
        Rect crop = new Rect();
        frame.round(crop);
        if (!crop.intersect(0, 0, photo.getWidth(), photo.getHeight())) {
            return null;
        }
        return crop;
    }

    /** Slot index's rect in this view's coordinates. */
    public Rect getDisplayRect(int index) {
        Rect out = new Rect();
        // Bounds are checked against getPhotoCount, and an out-of-range index gives an empty Rect
        // rather than null.
        if (mag.puzzle != null && index >= 0 && index < mag.puzzle.getPhotoCount()) {
            RectF rect = new RectF(mag.puzzle.getSlots().get(index).rect);
            pageMatrix().mapRect(rect);
            rect.round(out);
        }
        return out;
    }

    /** A page rect in this view's coordinates. */
    Rect toView(RectF pageRect) {
        RectF rect = new RectF(pageRect);
        pageMatrix().mapRect(rect);
        Rect out = new Rect();
        rect.round(out);
        return out;
    }

    /** View pixels per page pixel. */
    float pageScale() {
        // The page matrix is a uniform scale plus a shift, so mapping a radius of 1 gives the
        // scale s itself.
        return pageMatrix().mapRadius(1f);
    }

    private int slotAt(float x, float y) {
        if (mag.puzzle == null) {
            return -1;
        }
        Matrix inverse = new Matrix();
        pageMatrix().invert(inverse);
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        List<PuzzleInfo.Slot> slots = mag.puzzle.getSlots();
        // Searched from the last slot down so that where slots overlap, the one drawn last, on
        // top, wins.
        for (int i = slots.size() - 1; i >= 0; i--) {
            if (slots.get(i).rect.contains(pt[0], pt[1])) {
                return i;
            }
        }
        return -1;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downIndex = slotAt(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                moved = false;
                // Returning false for a press outside every slot leaves the rest of that gesture
                // to other views.
                return downIndex != -1;
            case MotionEvent.ACTION_MOVE:
                // Drags that start on an empty slot are consumed but change nothing.
                if (downIndex == -1 || mag.photoMatrix(downIndex) == null) {
                    return true;
                }
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                // Below the slop lastX/lastY stay at the press point, so the first real move
                // carries the whole distance travelled.
                if (!moved && Math.hypot(dx, dy) < touchSlop) {
                    return true;
                }
                moved = true;
                float scale = pageMatrix().mapRadius(1f);
                float[] offset = mag.offsets.get(downIndex);
                // Dividing by the scale turns view pixels into page pixels: at s = 0.5 a 10 px
                // drag adds 20. photoMatrix clamps the stored offset on the next draw.
                offset[0] += dx / scale;
                offset[1] += dy / scale;
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (downIndex == -1) {
                    return true;
                }
                int upIndex = slotAt(event.getX(), event.getY());
                // A gesture that never passed the slop is a tap on the pressed slot, wherever the
                // finger lifts.
                if (!moved) {
                    mag.selectedIndex = downIndex;
                    invalidate();
                    if (mag.listener != null) {
                        mag.listener.onPhotoClick(mag.photoMatrix(downIndex) != null, downIndex, getDisplayRect(downIndex));
                    }
                } else if (upIndex != -1 && upIndex != downIndex) {
                    mag.swap(downIndex, upIndex);
                } else if (mag.listener != null) {
                    mag.listener.onPhotoMove();
                }
                downIndex = -1;
                return true;
            default:
                return true;
        }
    }
}
