/*
 * Builds the sticker panel in code: a top row holding a horizontally scrolling strip of numbered
 * tabs and a Close label, and below it a five-column RecyclerView. setData rebuilds one tab per
 * StickerGroup and calls show. show highlights the chosen tab and gives the grid a new
 * StickerAdapter for that group. Sticker taps and Close both go to the single
 * OnStickerCloseListener. current survives setData unless it falls outside the new list. The panel
 * is 260 dp tall, and 44 dp of that is left for the tab row.
 */
package com.miribex.fotocollage.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miribex.fotocollage.manager.resource.sticker.ImageRes;

import java.util.ArrayList;
import java.util.List;

import photo.media.StickerGroup;

/** The sticker panel: a tab per sticker group, the chosen group's stickers in a grid, and Close. */
public class StickerView extends LinearLayout {

    public interface OnStickerCloseListener {
        void onClose();

        void onItemClick(ImageRes res);
    }

    /** Told when a sticker download starts and ends. */
    public interface OnStickerDownLoadListener {
        void onDownloadFinish();

        void onDownloadStart();
    }

    private OnStickerDownLoadListener downLoadListener;
    private final LinearLayout tabs;
    private final RecyclerView grid;
    private List<StickerGroup> groups = new ArrayList<>();
    private OnStickerCloseListener listener;
    /**
     * Index of the group on show. setData resets it to 0 when the new list is too short for it.
     */
    private int current;

    public StickerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.DKGRAY);
        LinearLayout top = new LinearLayout(context);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        tabs = new LinearLayout(context);
        scroll.addView(tabs);
        // Width 0 with weight 1 gives the tab strip all the width that Close doesn't need, so
        // Close stays visible on the right however many tabs there are.
        top.addView(scroll, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView close = tab("Close");
        close.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            }
        });
        top.addView(close);
        addView(top);
        grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, 5));
        // The grid gets the 260 dp panel minus 44 dp for the tab row; at density 2.0 that is 520 -
        // 88 = 432 px.
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, getTargetHeight() - dp(44)));
        // The whole panel asks for the full 260 dp height, as FrameLayout params.
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, getTargetHeight()));
    }

    private int dp(int v) {
        // Truncates to an int; for example, 12 dp at density 2.625 gives 31 px, not 31.5.
        return (int) (v * getResources().getDisplayMetrics().density);
    }

    private TextView tab(String text) {
        TextView t = new TextView(getContext());
        t.setText(text);
        t.setTextColor(Color.WHITE);
        t.setGravity(Gravity.CENTER);
        t.setPadding(dp(12), dp(12), dp(12), dp(12));
        return t;
    }

    public int getTargetHeight() {
        return dp(260);
    }

    public void setOnCloseListener(OnStickerCloseListener l) {
        listener = l;
    }

    public void setOnStickerDownLoadListener(OnStickerDownLoadListener l) {
        downLoadListener = l;
    }

    public void setData(List<StickerGroup> data) {
        // A null list is treated as empty, which leaves no tabs, and show then clears the grid's
        // adapter.
        groups = data == null ? new ArrayList<>() : data;
        if (current >= groups.size()) {
            current = 0;
        }
        tabs.removeAllViews();
        for (int i = 0; i < groups.size(); i++) {
            // Tabs are numbered from 1 by position, not labelled with group names.
            TextView t = tab(String.valueOf(i + 1));
            // A final copy of i is needed for the lambda, because the loop variable changes.
            final int index = i;
            t.setOnClickListener(v -> show(index));
            tabs.addView(t);
        }
        // Runs even when current is unchanged, so the grid gets an adapter built from the new
        // data.
        show(current);
    }

    private void show(int index) {
        current = index;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Highlights the chosen tab and clears the others. This runs before the range check,
            // so an out-of-range index just clears every highlight.
            tabs.getChildAt(i).setBackgroundColor(i == index ? 0xFFFF4081 : Color.TRANSPARENT);
        }
        if (index >= groups.size()) {
            grid.setAdapter(null);
            return;
        }
        // A new adapter is built on every switch; notifyDataSetChanged below only refreshes
        // whichever adapter is current.
        StickerAdapter adapter = new StickerAdapter(getContext(), groups.get(index));
        adapter.setOnStickerClickListener(res -> {
            if (listener != null) {
                listener.onItemClick(res);
            }
        });
        grid.setAdapter(adapter);
    }

    public void notifyDataSetChanged() {
        // Does nothing when no group is shown and the grid has no adapter.
        if (grid.getAdapter() != null) {
            grid.getAdapter().notifyDataSetChanged();
        }
    }
}
