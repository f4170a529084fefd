/*
 * Builds a grid cell as a frame holding a centre-cropped thumbnail that fills it and a small
 * square badge pinned to the top end corner. When the owner wants cells sized from the grid, it
 * calls setGridView before setDataItem. It then calls one of the two badge methods to show or hide
 * the selection. It calls release when the cell is recycled or dropped, so Glide stops loading
 * into it.
 */
package org.obvivex.lib.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.obvivex.lib.sysphotoselector.R;
import org.obvivex.lib.service.ImageMediaItem;

/**
 * One grid cell: the photo's thumbnail and a badge while it is selected (the count in multi
 * select, a tick in single select).
 */
public class CommonPhotoItemView extends FrameLayout {

    private final ImageView imageView;
    private final TextView badge;
    /**
     * Only setDataItem reads this, for its column width; it stays null until setGridView is
     * called.
     */
    private GridView gridView;

    public CommonPhotoItemView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundResource(R.color.pick_thumb_empty);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        badge = new TextView(context);
        badge.setGravity(Gravity.CENTER);
        badge.setTextColor(getResources().getColor(R.color.pick_badge_text));
        badge.setBackgroundResource(R.color.pick_badge);
        badge.setVisibility(INVISIBLE);
        // 24dp in pixels; at density 2 the badge is 48 by 48 pixels.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        addView(badge, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
        // These are raw pixels, not dp, so the gap looks smaller on dense screens.
        setPadding(2, 2, 2, 2);
    }

    public void setGridView(GridView gridView) {
        this.gridView = gridView;
    }

    /**
     * A size of 0 takes the grid's column width.
     */
    public void setDataItem(ImageMediaItem item, int w, int h) {
        // With w at 0 and a grid whose columns are 240 pixels wide, the cell becomes 240 by 240
        // whatever h was. Without a grid the sizes stay as given.
        if (w <= 0 && gridView != null) {
            w = h = gridView.getColumnWidth();
        }
        setLayoutParams(new AbsListView.LayoutParams(w, h));
        // Glide needs a positive override size, so a size of 0 or less is raised to 1 pixel.
        Glide.with(imageView).load(item.getUri()).override(Math.max(w, 1), Math.max(h, 1)).centerCrop().into(imageView);
    }

    public void setMultiSelectViewVisable(boolean visible, int count) {
        badge.setText(String.valueOf(count));
        badge.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setSingleSelectViewVisable(boolean visible, int count) {
        // count is not used here; the badge always shows the same mark.
        badge.setText("\u2713");
        badge.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void release() {
        // Clears Glide's request for this view, then empties the image so no old bitmap stays
        // shown.
        Glide.with(getContext().getApplicationContext()).clear(imageView);
        imageView.setImageDrawable(null);
    }
}
