/*
 * Draws one TextDrawer at the view's top left corner. Setting a drawer or a colour triggers a
 * redraw, and with no drawer nothing is drawn.
 */
package org.obvivex.systext.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import org.obvivex.systext.draw.TextDrawer;

/**
 * Shows one text as its drawer draws it; the colour panel recolours it.
 */
public class TextFixedView extends View {
    private TextDrawer textDrawer;

    public TextFixedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextDrawer getTextDrawer() {
        return textDrawer;
    }

    public void setTextDrawer(TextDrawer textDrawer) {
        this.textDrawer = textDrawer;
        invalidate();
    }

    public void setTextColor(int color) {
        // Without a drawer the colour is dropped, not kept for a later drawer.
        if (textDrawer != null) textDrawer.setTextColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (textDrawer != null) textDrawer.draw(canvas, 0, 0);
    }
}
