package org.obvivex.syslayerselector.widget.colorgallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import org.obvivex.syslayerselector.color.ColorPalette;

import colorpicker.OnColorChangedListener;

/**
 * A horizontal strip of the palette's colours. A tap picks a colour; the listener is also told the
 * colour pointed to when it is set.
 */
public class ColorGalleryView extends HorizontalScrollView {
    private final LinearLayout row;
    private OnColorChangedListener listener;
    private int pointTo;

    public ColorGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
        setGalleryItemSize(36, 60, 6, true);
    }

    /** Item width and height and the gap between items, in dp. */
    public void setGalleryItemSize(int width, int height, int margin, boolean dp) {
        float d = dp ? getResources().getDisplayMetrics().density : 1f;
        row.removeAllViews();
        for (int i = 0; i < ColorPalette.colorCount; i++) {
            final int color = ColorPalette.getColor(i);
            View swatch = new View(getContext());
            swatch.setBackgroundColor(color);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (width * d), (int) (height * d));
            lp.setMargins((int) (margin * d / 2), 0, (int) (margin * d / 2), 0);
            final int index = i;
            swatch.setOnClickListener(v -> {
                pointTo = index;
                if (listener != null) {
                    listener.onColorChanged(color);
                }
            });
            row.addView(swatch, lp);
        }
    }

    public void setListener(OnColorChangedListener l) {
        listener = l;
        post(() -> {
            if (listener != null) {
                listener.onColorChanged(ColorPalette.getColor(pointTo));
            }
        });
    }

    public void setPointTo(int index) {
        pointTo = Math.max(0, Math.min(index, ColorPalette.colorCount - 1));
    }
}
