/*
 * Holds a text block's style and rect, draws the block on screen, renders the same drawing into a
 * standalone bitmap, and turns taps inside the rect into clicks on the parent. Setters only store
 * values. Those that change the text, size, colour or typeface call invalidate. The max length,
 * stroke, align and shadow setters take effect on the next redraw. onDraw is shared by the screen
 * and getTextBitmap, which scales and shifts a fresh canvas so the rect lands at its origin.
 */
package com.miribex.square.mag.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a text block inside its rect (view coordinates), one line per line of the text, aligned
 * and centred vertically. A tap inside the rect clicks the parent.
 */
public class TextContentView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect viewRect;
    private String text = "";
    /**
     * Text beyond this many characters is cut before it is split into lines; the default shows all
     * of it.
     */
    private int maxLength = Integer.MAX_VALUE;
    /**
     * 0 is left and 2 is right; any other value centres.
     */
    private int align = 1;
    private boolean shadow;
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private int shadowColor;

    public TextContentView(Context context) {
        super(context);
    }

    public void setViewRect(Rect rect) {
        viewRect = rect;
        invalidate();
    }

    public void setTextString(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setTextSize(float size) {
        paint.setTextSize(size);
        invalidate();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setTextMaxLength(int length) {
        maxLength = length;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidate();
    }

    public void setStrokeWidth(float width) {
        paint.setStrokeWidth(width);
        // A positive width strokes the glyph outlines as well as filling them, which thickens the
        // text; 0 or less goes back to a plain fill.
        paint.setStyle(width > 0 ? Paint.Style.FILL_AND_STROKE : Paint.Style.FILL);
    }

    /** 0 left, 1 centre, 2 right. */
    public void setAlign(int align) {
        this.align = align;
    }

    public void setIsShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public void setShadowRadius(float radius) {
        shadowRadius = radius;
    }

    public void setShadowOffset(float dx, float dy) {
        shadowDx = dx;
        shadowDy = dy;
    }

    public void setShadowColor(int color) {
        shadowColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewRect == null) {
            return;
        }
        if (shadow) {
            // The radius is kept at 0.1 or more because a radius of 0 removes the shadow layer in
            // Paint.
            paint.setShadowLayer(Math.max(shadowRadius, 0.1f), shadowDx, shadowDy, shadowColor);
        } else {
            paint.clearShadowLayer();
        }
        String shown = text.length() > maxLength ? text.substring(0, maxLength) : text;
        String[] lines = shown.split("\n");
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        // Centres the block: its top sits half the total height above the rect's centre, and
        // subtracting the negative ascent moves down to the first baseline. For example, centre
        // 100, line height 20 and two lines give a top of 80; with ascent -16 the first baseline
        // is 96.
        float y = viewRect.exactCenterY() - lineHeight * lines.length / 2 - fm.ascent;
        paint.setTextAlign(align == 0 ? Paint.Align.LEFT : align == 2 ? Paint.Align.RIGHT : Paint.Align.CENTER);
        // The anchor matches the Paint alignment: drawText starts a left-aligned line at x, ends a
        // right-aligned one at x, and centres the rest on x.
        float x = align == 0 ? viewRect.left : align == 2 ? viewRect.right : viewRect.exactCenterX();
        canvas.save();
        // Lines that don't fit are clipped to the rect instead of spilling over the view.
        canvas.clipRect(viewRect);
        for (String line : lines) {
            canvas.drawText(line, x, y, paint);
            y += lineHeight;
        }
        canvas.restore();
    }

    /** The text block alone, scale times its size on screen; null before it has a rect. */
    public Bitmap getTextBitmap(float scale) {
        // An empty rect would ask createBitmap for a zero size, which it rejects.
        if (viewRect == null || viewRect.isEmpty()) {
            return null;
        }
        // For example, a 200x50 rect at scale 2 gives a 400x100 bitmap; max(1, ...) keeps tiny
        // scales from rounding a side down to 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(viewRect.width() * scale)),
                Math.max(1, Math.round(viewRect.height() * scale)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        // Together with the scale, a point p maps to scale times (p minus the rect's top-left), so
        // the rect fills the bitmap exactly.
        canvas.translate(-viewRect.left, -viewRect.top);
        // Reuses the on-screen drawing, with its clip and shadow, on the bitmap's canvas.
        onDraw(canvas);
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches outside the rect are not consumed, so the event passes on.
        if (viewRect == null || !viewRect.contains((int) event.getX(), (int) event.getY())) {
            return false;
        }
        // Returning true for DOWN is what lets the later UP arrive here; the click fires only on
        // UP inside the rect.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            ((View) getParent()).performClick();
        }
        return true;
    }
}
