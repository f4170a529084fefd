package org.obvivex.instatextview.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * One text of the text layer: its words, typeface, colour and size, and how it draws itself.
 */
public class TextDrawer {
    /** The colours f0 chooses from. */
    private static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN};

    private final Context context;
    private String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextDrawer(Context context, String text) {
        this.context = context;
        this.text = text;
        paint.setTextAlign(Paint.Align.CENTER);
        R(33);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** Sets the typeface. */
    public void e0(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    /** Sets the colour by its index in the palette. */
    public void f0(int colorIndex) {
        paint.setColor(COLORS[Math.floorMod(colorIndex, COLORS.length)]);
    }

    /** Sets the text size in sp. */
    public void R(int sizeSp) {
        paint.setTextSize(sizeSp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public float getTextHeight() {
        return paint.getFontSpacing();
    }

    /** Draws the text centred on x with its baseline at y, scaled by scale. */
    public void draw(Canvas canvas, float x, float y, float scale) {
        if (text == null || text.isEmpty()) return;
        canvas.save();
        canvas.scale(scale, scale, x, y);
        canvas.drawText(text, x, y, paint);
        canvas.restore();
    }
}
