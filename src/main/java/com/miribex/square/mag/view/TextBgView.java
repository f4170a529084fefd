/*
 * Paints a white fill over one rectangle of the view and nothing else; each new rectangle triggers
 * a redraw.
 */
package com.miribex.square.mag.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

/** A white highlight over a text block's rect (view coordinates). */
public class TextBgView extends View {
    /**
     * Null until setViewRect is called; onDraw then draws nothing.
     */
    private Rect viewRect;

    public TextBgView(Context context) {
        super(context);
    }

    public void setViewRect(Rect rect) {
        viewRect = rect;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewRect != null) {
            canvas.save();
            // The clip limits drawColor, which would otherwise fill the whole canvas, to the rect;
            // save and restore keep the clip from lasting past this draw.
            canvas.clipRect(viewRect);
            canvas.drawColor(Color.WHITE);
            canvas.restore();
        }
    }
}
