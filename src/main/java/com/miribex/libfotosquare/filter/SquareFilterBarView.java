/*
 * Builds the filter picker: a strength slider on top, with a horizontal row below it holding one
 * thumbnail for each GPUFilterType. Each thumbnail shows the preview run through that filter.
 * While the user drags, progress is reported continuously; when the drag ends, the final value is
 * reported. A tap on a thumbnail marks it as selected and reports a ColorFilterRes for that type.
 * All thumbnails are filtered once, in the constructor, so construction time grows with the number
 * of filter types.
 */
package com.miribex.libfotosquare.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.obvivex.instafilter.filter.gpu.GPUFilterType;
import org.obvivex.sysresource.resource.WBRes;

import filter.ColorFilterRes;
import filterfactory.BitmapFilters;

/**
 * The square editor's filter bar: a strength slider over one thumbnail per filter, each the
 * preview picture with that filter applied.
 */
public class SquareFilterBarView extends LinearLayout {

    public interface OnFilterBarViewListener {
        void onProgressChanging(int progress);

        void onProgressChanged(int progress);

        /** A filter was chosen: its resource, name, position, and the index that setCurrentType takes. */
        void resourceFilterChanged(WBRes res, String name, int position, int preset);
    }

    private final SeekBar seekBar;
    private final LinearLayout row;
    private OnFilterBarViewListener listener;
    /**
     * The index most recently passed to setCurrentType, whether from a tap or from code.
     */
    private int currentType = 0;

    public SquareFilterBarView(Context context, Bitmap preview) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFF303134);
        seekBar = new SeekBar(context);
        // Strength is a percentage: the range is 0..100 and it starts at full.
        seekBar.setMax(100);
        seekBar.setProgress(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
                // Only drags by the user are reported; setProgress from code stays silent here.
                if (fromUser && listener != null) listener.onProgressChanging(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar s) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar s) {
                // Called when the finger lifts, with the last value, even when the listener saw no
                // change while dragging.
                if (listener != null) listener.onProgressChanged(s.getProgress());
            }
        });
        addView(seekBar);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        row = new LinearLayout(context);
        scroll.addView(row);
        addView(scroll);
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        GPUFilterType[] types = GPUFilterType.values();
        // Thumbnails follow the enum's order, so a position here is also an index into
        // GPUFilterType.values().
        for (int i = 0; i < types.length; i++) {
            // A new resource per type, captured by that item's click handler, so each tap reports
            // the same object every time.
            final ColorFilterRes res = new ColorFilterRes();
            res.setName(types[i].name());
            res.setFilterType(types[i]);
            final int position = i;
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER);
            ImageView thumb = new ImageView(context);
            // A null preview leaves only the grey background, but the name and the tap still work.
            if (preview != null) thumb.setImageBitmap(BitmapFilters.filter(context, preview, types[i]));
            thumb.setBackgroundColor(0xFF9E9E9E);
            item.addView(thumb, new LayoutParams(size, size));
            TextView name = new TextView(context);
            name.setText(types[i].name());
            name.setTextColor(Color.WHITE);
            item.addView(name);
            item.setOnClickListener(v -> {
                setCurrentType(position);
                // The position is passed twice: once as the position and once as the index that
                // setCurrentType expects.
                if (listener != null) listener.resourceFilterChanged(res, res.getName(), position, position);
            });
            row.addView(item);
        }
        setCurrentType(0);
        // The first item, no filter, has no strength: the slider waits for a filter that has one.
        setSeekBarVisible(false);
    }

    /** Marks the filter at index as chosen. */
    public void setCurrentType(int index) {
        currentType = index;
        // An index out of range unselects every item.
        for (int i = 0; i < row.getChildCount(); i++) row.getChildAt(i).setSelected(i == index);
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public void setSeekBarVisible(boolean visible) {
        seekBar.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /** Whether the strength slider is shown. */
    public boolean getSeekBarStatus() {
        return seekBar.getVisibility() == VISIBLE;
    }

    public void setOnFilterBarViewListener(OnFilterBarViewListener listener) {
        this.listener = listener;
    }

    /**
     * After this, taps and slider changes reach no listener, and the thumbnails are removed.
     */
    public void dispose() {
        listener = null;
        row.removeAllViews();
    }
}
