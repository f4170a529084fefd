/*
 * Turns each mode of a BaseModeAdapter into a white text label in a scrolling row. The chosen
 * position is kept across setAdapter calls and applied again to the new labels, so refilling the
 * row keeps the same position marked. A tap first marks the tapped label. It then calls the public
 * modeClickListener, if set, with the id and name the adapter gives for that position.
 */
package org.obvivex.sysresource.resource.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import modes.BaseModeAdapter;

/**
 * A scrolling row of an adapter's modes; a tap marks the mode and reports its view, id and name.
 */
public class ResImageLayout extends HorizontalScrollView {

    /** Told the tapped mode's view, id and name. */
    public interface OnModeClickListener {
        void onModeClick(View v, int modeId, String name);
    }

    public OnModeClickListener modeClickListener;
    private final LinearLayout row;
    /**
     * Starts at 0, so after the first setAdapter the first label is marked.
     */
    private int selected;

    public ResImageLayout(Context context) {
        this(context, null);
    }

    public ResImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    /** The position marked as chosen. */
    public void setSelectImageLocation(int position) {
        selected = position;
        // Only the selected state changes; a position outside the row leaves every label unmarked.
        for (int i = 0; i < row.getChildCount(); i++) row.getChildAt(i).setSelected(i == position);
    }

    public void setAdapter(final BaseModeAdapter adapter) {
        row.removeAllViews();
        float d = getResources().getDisplayMetrics().density;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView item = new TextView(getContext());
            item.setText(adapter.getModeName(i));
            item.setGravity(Gravity.CENTER);
            item.setTextColor(Color.WHITE);
            // The item height comes from the adapter in dp; for example, 40dp at density 2 is 80
            // pixels.
            item.setMinHeight((int) (adapter.getItemHeightDp() * d));
            item.setPadding((int) (8 * d), 0, (int) (8 * d), 0);
            item.setOnClickListener(v -> {
                setSelectImageLocation(position);
                // Id and name are asked of the adapter at tap time, not when the label was made.
                if (modeClickListener != null) modeClickListener.onModeClick(v, adapter.getModeId(position), adapter.getModeName(position));
            });
            row.addView(item);
        }
        setSelectImageLocation(selected);
    }
}
