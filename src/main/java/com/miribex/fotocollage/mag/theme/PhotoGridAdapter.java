/*
 * Backs a GridView of ImageMediaItem photos, building each cell as a PhotoItemGridView and marking
 * cells whose path is in selectedPaths with how many times that path was selected. Every cell
 * handed out is remembered in the views map, so selection changes and refreshViews can reach live
 * cells without a rebind. A cell's remove callback drops one copy of its path, then forwards the
 * item and view to the ItemActionListener.
 */
package com.miribex.fotocollage.mag.theme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.miribex.fotocollage.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.obvivex.lib.service.ImageMediaItem;

public class PhotoGridAdapter extends BaseAdapter {

    private final Context context;
    List<ImageMediaItem> items;

    private LayoutInflater inflater;
    private GridView gridView = null;
    private int itemWidth = 0;
    private int itemHeight = 0;
    private AbsListView.LayoutParams layoutParams;
    /**
     * Used as an identity set of every PhotoItemGridView given out by getView; entries are added
     * once and never removed, so it holds recycled and current cells alike.
     */
    HashMap<PhotoItemGridView, PhotoItemGridView> views = new HashMap<>();

    /**
     * Selected paths in selection order with duplicates allowed; Collections.frequency over it
     * gives the number shown on a cell, so [a, b, a] gives 2 for a.
     */
    private List<String> selectedPaths = new ArrayList<>();

    public PhotoGridAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Removes only the first occurrence, so [a, b, a] becomes [b, a] and a's count drops to 1;
     * cells are not redrawn here.
     */
    private void removePath(String path) {
        for (int i = 0; i < selectedPaths.size(); i++) {
            if (path.equals(selectedPaths.get(i))) {
                selectedPaths.remove(i);
                break;
            }
        }
        refreshRemovable();
    }

    private void refreshRemovable() {
        Iterator<PhotoItemGridView> it = views.keySet().iterator();
        if (selectedPaths.size() == 1) {
            while (it.hasNext()) {
                PhotoItemGridView v = it.next();
                v.setRemovable(true);
            }
        } else {
            while (it.hasNext()) {
                PhotoItemGridView v = it.next();
                v.setRemovable(true);
            }
        }
    }

    public void addPath(String path) {
        selectedPaths.add(path);
        refreshRemovable();
    }

    private ItemActionListener itemListener;

    /**
     * Clears the image of every tracked cell and calls clearCache on just the first one visited;
     * HashMap iteration order is unspecified, so which cell that is can vary.
     */
    public void refreshViews() {
        boolean cacheCleaned = false;
        Iterator<PhotoItemGridView> it = views.keySet().iterator();
        while (it.hasNext()) {
            PhotoItemGridView v = it.next();
            v.clearImage();
            if (!cacheCleaned) {
                v.clearCache();
                cacheCleaned = true;
            }
        }
    }

    /**
     * Drops the first occurrence of path, then resets selection on each tracked cell currently
     * holding that path and returns the last such cell's item, or null when none matches.
     */
    public ImageMediaItem removeByPath(String path) {
        ImageMediaItem ret = null;

        if (selectedPaths.contains(path)) {
            selectedPaths.remove(path);
        }

        Iterator<PhotoItemGridView> it = views.keySet().iterator();
        while (it.hasNext()) {
            PhotoItemGridView v = it.next();
            if (v.getItem()!=null && v.getItem().getPath()!=null && v.getItem().getPath().equals(path)) {
                v.resetSelect();
                ret = v.getItem();
            }
        }
        return ret;
    }

    /**
     * Copies into the adapter's own list, so later changes to the argument don't affect it; no
     * cells are redrawn.
     */
    public void setSelectedPaths(List<String> selectedPaths) {
        this.selectedPaths.clear();
        this.selectedPaths.addAll(selectedPaths);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ImageMediaItem item = items.get(position);

        if (convertView == null) {
            convertView = new PhotoItemGridView(context);
        }

        PhotoItemGridView itemView = (PhotoItemGridView) convertView;
        // A fresh listener is set on each bind so onRemove acts on the item now shown, not the one
        // the recycled view held before.
        itemView.setOnPhotoGridItemListener(new PhotoItemGridView.PhotoGridItemListener() {
            @Override
            public void onRemove() {

                removePath(item.getPath());

                if (itemListener != null) {
                    itemListener.onAction(item, itemView);
                }
            }
        });
        if (views.get(itemView) == null)
            views.put(itemView, itemView);
        // The image tag and grid reference are applied only once setGridView has supplied a grid.
        if (gridView != null) {
            itemView.findViewById(R.id.PreviewImage).setTag("GridViewImageView" + item.getPath());
            itemView.setGridView(gridView);
        }

        itemView.setDataItem(item, itemWidth, itemHeight);

        // The count shown comes from how often the path appears in selectedPaths; unselected cells
        // get 0.
        if (selectedPaths.contains(item.getPath())) {
            itemView.setSelectBgVisible(Collections.frequency(selectedPaths, item.getPath()));
            if (selectedPaths.size() == 1) {
                itemView.setRemovable(true);
            }
        } else {
            itemView.setSelectBgVisible(0);
        }
        ImageView imageView = (ImageView) itemView.findViewById(R.id.PreviewImage);
        // The camera drawable replaces the preview only when the first item is flagged as the
        // camera item.
        if (position == 0 && imageView!=null && item.isCameraItem()) {
            imageView.setImageResource(R.drawable.mag_camera);
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {

        return 0;
    }

    /**
     * Both values are passed to every cell's setDataItem on its next bind; already drawn cells
     * keep the old values.
     */
    public void setItemSize(int width, int height) {
        this.itemWidth = width;
        this.itemHeight = height;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public int getViewTypeCount() {
        return 2;
    }

    public void setGridView(GridView gridView) {
        this.gridView = gridView;
    }

    public boolean hasStableIds() {
        return true;
    }

    public interface ItemActionListener {
        void onAction(final ImageMediaItem item, PhotoItemGridView view);
    }

    public void setItemListener(ItemActionListener listener) {
        this.itemListener = listener;
    }

    public void setItems(List<ImageMediaItem> items) {
        this.items = items;
    }

}
