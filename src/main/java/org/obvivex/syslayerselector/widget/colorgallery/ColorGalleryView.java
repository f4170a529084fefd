/*
 * Builds one swatch view per palette colour in a row inside a horizontal scroll. Each swatch
 * reports its own colour on tap to the OnColorChangedListener. pointed remembers the last index
 * given to setPointTo, so a listener set later hears that colour at once. setGalleryItemSize can
 * be called again at any time; it throws the old swatches away and rebuilds them.
 */
package org.obvivex.syslayerselector.widget.colorgallery;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import colorpicker.OnColorChangedListener;

import org.obvivex.syslayerselector.color.ColorPalette;

/**
 * A scrolling strip of colour swatches, the ColorPalette's colours in order.
 * A tap reports the swatch's colour.
 */
public class ColorGalleryView extends HorizontalScrollView {
    private final LinearLayout row;
    private OnColorChangedListener listener;
    /**
     * -1 means no swatch has been pointed to yet.
     */
    private int pointed = -1;

    public ColorGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
        // Default swatches are 36dp wide and min(36, 60) = 36dp tall, with 3dp on each side.
        setGalleryItemSize(36, 60, 6, true);
    }

    /** Swatches width x height dp with margin dp between them; round shows them as circles. */
    public void setGalleryItemSize(int width, int height, int margin, boolean round) {
        row.removeAllViews();
        float d = getResources().getDisplayMetrics().density;
        for (final int color : colors()) {
            View swatch = new View(getContext());
            if (round) {
                android.graphics.drawable.GradientDrawable g = new android.graphics.drawable.GradientDrawable();
                g.setShape(android.graphics.drawable.GradientDrawable.OVAL);
                g.setColor(color);
                g.setStroke(1, Color.GRAY);
                swatch.setBackground(g);
            } else {
                swatch.setBackgroundColor(color);
            }
            // Each listener captures its own colour, so a tap needs no lookup.
            swatch.setOnClickListener(v -> {
                if (listener != null) listener.onColorChanged(color);
            });
            // Height is the smaller of width and height, so swatches are never taller than wide.
            // For example, 40 by 30 gives 40x30dp, and 36 by 60 gives 36x36dp.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (width * d), (int) (Math.min(width, height) * d));
            // Half the margin goes on each side, so neighbouring swatches end up margin dp apart.
            lp.setMargins((int) (margin * d / 2), 0, (int) (margin * d / 2), 0);
            row.addView(swatch, lp);
        }
    }

    private static int[] colors() {
        int[] c = new int[ColorPalette.colorCount];
        for (int i = 0; i < c.length; i++) c[i] = ColorPalette.getColor(i);
        return c;
    }

    /** Scrolls to swatch index and makes its colour the pointed one, reported to the listener. */
    public void setPointTo(int index) {
        // Indexes past the end are clamped to the last swatch.
        pointed = Math.min(index, row.getChildCount() - 1);
        // Posted because getLeft is only known after layout.
        post(() -> scrollTo(row.getChildAt(pointed).getLeft(), 0));
        if (listener != null) listener.onColorChanged(ColorPalette.getColor(pointed));
    }

    public void setListener(OnColorChangedListener listener) {
        this.listener = listener;
        if (pointed >= 0 && listener != null) listener.onColorChanged(ColorPalette.getColor(pointed));
    }
}
