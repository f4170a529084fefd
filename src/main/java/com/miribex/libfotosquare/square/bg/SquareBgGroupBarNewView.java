package com.miribex.libfotosquare.square.bg;

import android.content.Context;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.obvivex.sysresource.resource.WBRes;

/**
 * The background groups of the square editor, by index: 0 white, 1 black, 2 colours, 3 gradients,
 * 4 images, 5 shengdan, 6 youhua.
 */
public class SquareBgGroupBarNewView extends HorizontalScrollView {

    public interface OnBgGroupClickedListener {
        void onGroupClicked(WBRes res, int index);
    }

    private static final String[] GROUPS = {"white", "black", "color", "gradient", "image", "shengdan", "youhua"};
    private static final int[] SWATCHES = {0xFFFFFFFF, 0xFF000000, 0xFFE53935, 0xFF8E24AA, 0xFF43A047, 0xFFD32F2F, 0xFF1E88E5};
    private OnBgGroupClickedListener listener;

    public SquareBgGroupBarNewView(Context context) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        int size = (int) (60 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < GROUPS.length; i++) {
            final WBRes res = new WBRes();
            res.setName(GROUPS[i]);
            final int index = i;
            TextView item = new TextView(context);
            item.setText(GROUPS[i]);
            item.setGravity(Gravity.CENTER);
            item.setBackgroundColor(SWATCHES[i]);
            item.setTextColor(i == 0 ? 0xFF000000 : 0xFFFFFFFF);
            item.setOnClickListener(v -> {
                if (listener != null) listener.onGroupClicked(res, index);
            });
            row.addView(item, new LinearLayout.LayoutParams(size, size));
        }
        addView(row);
    }

    public void setOnBgGroupClickedListener(OnBgGroupClickedListener listener) {
        this.listener = listener;
    }

    public void dispose() {
        listener = null;
        removeAllViews();
    }
}
