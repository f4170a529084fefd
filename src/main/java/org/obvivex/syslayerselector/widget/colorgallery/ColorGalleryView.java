package org.obvivex.syslayerselector.widget.colorgallery;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import colorpicker.OnColorChangedListener;

/**
 * A scrolling strip of colour swatches: greys, then the hues at full and at half brightness.
 * A tap reports the swatch's colour.
 */
public class ColorGalleryView extends HorizontalScrollView {
    private final LinearLayout row;
    private OnColorChangedListener listener;

    public ColorGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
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
            swatch.setOnClickListener(v -> {
                if (listener != null) listener.onColorChanged(color);
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (width * d), (int) (Math.min(width, height) * d));
            lp.setMargins((int) (margin * d / 2), 0, (int) (margin * d / 2), 0);
            row.addView(swatch, lp);
        }
    }

    private static int[] colors() {
        int[] c = new int[30];
        for (int i = 0; i < 6; i++) c[i] = Color.rgb(i * 51, i * 51, i * 51);
        for (int i = 0; i < 12; i++) {
            c[6 + i] = Color.HSVToColor(new float[]{i * 30f, 1f, 1f});
            c[18 + i] = Color.HSVToColor(new float[]{i * 30f, 0.8f, 0.5f});
        }
        return c;
    }

    public void setListener(OnColorChangedListener listener) {
        this.listener = listener;
    }
}
