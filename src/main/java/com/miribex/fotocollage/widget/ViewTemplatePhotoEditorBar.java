/*
 * Builds its whole interface in code: a vertical column holding a horizontally scrolling row of
 * filter buttons, one for each GPUFilterType constant, above a row of tool buttons. Each button
 * forwards its click to the current listener. Every callback checks for null first, so clicks
 * before setOnPhotoEditorBarListener or after dispose do nothing. imageUri is stored but never
 * read in this class.
 */
package com.miribex.fotocollage.widget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.obvivex.instafilter.filter.gpu.GPUFilterType;
import org.obvivex.sysresource.resource.WBRes;

import filter.ColorFilterRes;

/**
 * Stores an image Uri and a listener for a template photo editor bar. Both setters only assign the
 * value and accept null.
 * The bar edits the selected photo: a row of filters, then rotate, mirror, flip and done.
 */
public class ViewTemplatePhotoEditorBar extends RelativeLayout {
    /**
     * Null until set and cleared again by dispose. Every button reads it at click time, not when
     * the button is built.
     */
    private OnPhotoEditorBarListener listener;
    Uri imageUri;

    public interface OnPhotoEditorBarListener {
        void resourceFilterChanged(WBRes res, String category, int selIndex, int selFilterValue);

        void onRotateLeftClicked();

        void onReversalClicked();

        void onUpdownClicked();

        void onRotateBackClicked();

        void onFilterBarDisappear();
    }

    public ViewTemplatePhotoEditorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        LinearLayout filters = new LinearLayout(context);
        GPUFilterType[] types = GPUFilterType.values();
        // Names follow the enum order: index 0 is "Original" and later ones are "F" plus the
        // index, so three types give Original, F1 and F2.
        for (int i = 0; i < types.length; i++) {
            ColorFilterRes res = new ColorFilterRes();
            res.setContext(context);
            res.setName(i == 0 ? "Original" : "F" + i);
            res.setFilterType(types[i]);
            // Copied into a final local so the lambda can capture it, and passed on as selIndex.
            final int index = i;
            filters.addView(button(res.getName(), v -> {
                if (listener != null) {
                    // Every filter button reports the category "filter" and the fixed value 100.
                    listener.resourceFilterChanged(res, "filter", index, 100);
                }
            }));
        }
        // A HorizontalScrollView takes a single child, so the whole filter row is wrapped in it
        // and can scroll when it is wider than the screen.
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.addView(filters);
        column.addView(scroll);
        LinearLayout tools = new LinearLayout(context);
        tools.addView(button("Rotate", v -> {
            if (listener != null) listener.onRotateLeftClicked();
        }));
        tools.addView(button("Rotate back", v -> {
            if (listener != null) listener.onRotateBackClicked();
        }));
        tools.addView(button("Mirror", v -> {
            if (listener != null) listener.onReversalClicked();
        }));
        tools.addView(button("Flip", v -> {
            if (listener != null) listener.onUpdownClicked();
        }));
        tools.addView(button("Done", v -> {
            if (listener != null) listener.onFilterBarDisappear();
        }));
        column.addView(tools);
        addView(column);
    }

    private TextView button(String text, View.OnClickListener click) {
        TextView b = new TextView(getContext());
        // Converts 10 dp to pixels, and the cast truncates: at density 2.0 this gives 20 px, and
        // at 1.5 it gives 15 px.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        b.setPadding(pad, pad, pad, pad);
        b.setGravity(Gravity.CENTER);
        b.setTextColor(Color.WHITE);
        b.setText(text);
        b.setOnClickListener(click);
        return b;
    }

    /**
     * Image Uri Setter
     *
     * @param imageUri Uri of image to set
     */
    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }


    /**
     * Set Photo Editor Bar Listener
     *
     * @param listener OnPhotoEditorBarListener
     */
    public void setOnPhotoEditorBarListener(OnPhotoEditorBarListener listener) {
        this.listener = listener;
    }

    /**
     * After this call every button still responds to taps but does nothing until a new listener is
     * set.
     */
    public void dispose() {
        listener = null;
    }
}
