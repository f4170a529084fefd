/*
 * Adds to the strip adapter a set of positions whose downloads are under way, so its views can ask
 * isDownloading. The caller marks a position when its download starts. It clears the mark with
 * markDownloaded or markDownloadFailed, and a success also selects that position.
 */
package org.obvivex.sysresource.resource.widget;

import android.content.Context;

import com.miribex.face.squarephoto.libcollage.view.bg.LocalWBScrollBarArrayAdapter;

import org.obvivex.sysresource.resource.WBRes;

import java.util.HashSet;
import java.util.Set;

/**
 * A resource strip's adapter that also knows which items are downloading.
 */
public class DownloadableResAdapter extends LocalWBScrollBarArrayAdapter {
    /**
     * Holds positions rather than items, so the marks stay correct only while the item array is
     * unchanged.
     */
    private final Set<Integer> downloading = new HashSet<>();
    private boolean showNames;

    public DownloadableResAdapter(Context context, WBRes[] items) {
        super(context, items);
    }

    public void setShowNames(boolean showNames) {
        this.showNames = showNames;
    }

    public void setItemSize(int itemWidth, int imageWidth, int imageHeight) {
        setImageBorderViewLayout(itemWidth, imageWidth, imageHeight);
    }

    public void select(int position) {
        setSelectPosition(position);
    }

    public void markDownloading(int position) {
        downloading.add(position);
        // Refreshes the views so the new mark shows.
        notifyDataSetChanged();
    }

    public void markDownloaded(int position) {
        // Removing a position that is not in the set does nothing.
        downloading.remove(position);
        setSelectPosition(position);
    }

    public void markDownloadFailed(int position) {
        downloading.remove(position);
        notifyDataSetChanged();
    }

    public boolean isDownloading(int position) {
        return downloading.contains(position);
    }

    public void release() {
        downloading.clear();
        // Runs after the marks are cleared, so no download marks remain.
        dispose();
    }
}
