/*
 * Keeps the chosen photos in a list and a row of thumbnails in the same order, so a thumbnail's
 * position in the row is also its item's index in the list. Every add and removal is mirrored into
 * the shared SelectionManager by media id. setSelectedItems rebuilds the list, the row and the
 * manager from scratch, and release clears the manager and drops the listener. Adding is bounded
 * by max. Removing happens only through a tap on a thumbnail, which then tells the listener which
 * item went.
 */
package org.obvivex.lib.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.sysphotoselector.R;
import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.sysphotoselector.SelectionManager;

/**
 * The strip of chosen photos under the grid. It holds at most max items; tapping a thumbnail
 * takes it out, and confirm() hands the selection to the listener.
 */
public class PhotoChooseBarView extends HorizontalScrollView {

    public interface OnChooseClickListener {
        void onUrisChosen(List<Uri> uris);

        void onSelectionDone(List<Uri> uris, List<ImageMediaItem> items);

        void onItemRemoved(ImageMediaItem item);
    }

    private final LinearLayout strip;
    private final List<ImageMediaItem> items = new ArrayList<>();
    private OnChooseClickListener listener;
    /**
     * Checked only when adding; lowering it with setMax keeps the items already held.
     */
    private int max = 20;

    public PhotoChooseBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new LinearLayout(context);
        addView(strip);
    }

    public void setOnChooseClickListener(OnChooseClickListener listener) {
        this.listener = listener;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Refuses the item once max items are held.
     */
    public boolean addItem(final ImageMediaItem item) {
        // Example: with max 20 and 20 held, the item is neither listed, shown nor registered with
        // SelectionManager.
        if (items.size() >= max) {
            return false;
        }
        items.add(item);
        SelectionManager.getInstance().add(item.getMediaId());
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        final ImageView thumb = new ImageView(getContext());
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumb.setBackgroundResource(R.color.pick_thumb_empty);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.setMargins(4, 4, 4, 4);
        strip.addView(thumb, lp);
        // Loads at the thumbnail's own pixel size of 56dp, so Glide keeps no bigger bitmap than
        // the strip shows.
        Glide.with(thumb).load(item.getUri()).override(size, size).centerCrop().into(thumb);
        thumb.setOnClickListener(v -> {
            // Looked up at tap time rather than captured when added, because earlier removals
            // shift the positions. This index matches the list only because both are changed
            // together here.
            int index = strip.indexOfChild(thumb);
            strip.removeView(thumb);
            items.remove(index);
            SelectionManager.getInstance().remove(item.getMediaId());
            if (listener != null) {
                listener.onItemRemoved(item);
            }
        });
        // Posted so the scroll runs after the new thumbnail is laid out and the row's width
        // includes it.
        post(() -> fullScroll(FOCUS_RIGHT));
        return true;
    }

    /**
     * Replaces the selection with the given items; null entries are skipped.
     */
    public void setSelectedItems(List<ImageMediaItem> selected) {
        strip.removeAllViews();
        items.clear();
        // Cleared as well so ids from the old selection don't stay registered; addItem then
        // registers each kept item again.
        SelectionManager.getInstance().clear();
        for (ImageMediaItem item : selected) {
            if (item != null) {
                // Items beyond max are dropped, since addItem refuses them.
                addItem(item);
            }
        }
    }

    /**
     * Hands on the chosen photos' Uris; does nothing while none is chosen.
     */
    public void confirm() {
        if (items.isEmpty() || listener == null) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        for (ImageMediaItem item : items) {
            uris.add(item.getUri());
        }
        listener.onUrisChosen(uris);
        // Both calls get the same Uri list. The items go as a copy, so later changes to the strip
        // do not alter what the listener holds.
        listener.onSelectionDone(uris, new ArrayList<>(items));
    }

    public void release() {
        for (int i = 0; i < strip.getChildCount(); i++) {
            // Stops Glide loads for each thumbnail; the thumbnails and the item list themselves
            // stay.
            Glide.with(getContext().getApplicationContext()).clear(strip.getChildAt(i));
        }
        SelectionManager.getInstance().clear();
        listener = null;
    }
}
