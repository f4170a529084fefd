/*
 * Builds a scrollable row of ratio labels, one TextView per RATIOS entry, and reports the tapped
 * ratio string to the panel's listener.
 */
package com.miribex.face.squarephoto.libcollage.view.ratio;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of aspect ratios; a tap applies "w:h". */
public class RatioView extends BaseBottomView<String> {
    static final String[] RATIOS = {"1:1", "4:5", "3:4", "2:3", "9:16", "4:3", "3:2", "16:9"};

    public RatioView(Context context) {
        super(context);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        LinearLayout row = new LinearLayout(context);
        // This is 12 dp in pixels; at density 3.0 it gives 36 px of padding on each side.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (String ratio : RATIOS) {
            TextView item = new TextView(context);
            item.setText(ratio);
            item.setTextColor(Color.WHITE);
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad, pad, pad, pad);
            // Each lambda captures its own ratio. onSelected runs before onApply with the same
            // string, and a tap with no listener does nothing.
            item.setOnClickListener(v -> {
                if (closeListener != null) {
                    closeListener.onSelected(ratio);
                    closeListener.onApply(ratio);
                }
            });
            row.addView(item);
        }
        scroll.addView(row);
        addView(scroll);
    }
}
