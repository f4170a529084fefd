/*
 * Builds a GridView and a PhotoGridAdapter in onCreateView from settings held in fields.
 * newInstance, setOffset, setColumnCount, setContext and setListener therefore take effect only if
 * called before the view is created. loadItems keeps the list for that first build; once the
 * adapter exists and reload is true, it swaps the list into the adapter and scrolls to the top. A
 * tap looks the item up in the held list by its grid position.
 */
package org.obvivex.lib.sysphotoselector;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import java.util.List;

import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.sysphotoselector.adapter.PhotoGridAdapter;

/**
 * The photo grid of one album. A tap hands the photo to the listener and refreshes the
 * selection badges.
 */
public class PhotoSelectFragment extends Fragment {

    public interface PhotoSelectCallback {
        void onItemChosen(ImageMediaItem item, View view);
    }

    /**
     * Used for both the width and the height of each cell, so cells are square.
     */
    private int cellWidth;
    private int columnCount = 4;
    private int offsetX;
    private int offsetY;
    private Context context;
    private PhotoSelectCallback listener;
    private List<ImageMediaItem> items;
    private PhotoGridAdapter adapter;
    private GridView gridView;

    public static PhotoSelectFragment newInstance(int cellWidth) {
        PhotoSelectFragment fragment = new PhotoSelectFragment();
        fragment.cellWidth = cellWidth;
        return fragment;
    }

    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    public void setColumnCount(int count) {
        columnCount = count;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setListener(PhotoSelectCallback listener) {
        this.listener = listener;
    }

    /**
     * Shows the album's photos; reload is true when the grid already exists.
     */
    public void loadItems(List<ImageMediaItem> items, boolean reload) {
        this.items = items;
        // On a first load, or before the view exists, the list is only stored, and onCreateView
        // hands it to the adapter.
        if (reload && adapter != null) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            gridView.setSelection(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (context == null) {
            // Falls back to the hosting activity when no context was set.
            context = getActivity();
        }
        gridView = new GridView(context);
        gridView.setNumColumns(columnCount);
        gridView.setPadding(offsetX, offsetY, 0, 0);
        adapter = new PhotoGridAdapter(context, 1);
        adapter.setGridView(gridView);
        adapter.setItemSize(cellWidth, cellWidth);
        adapter.setItems(items);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onItemChosen(items.get(position), view);
            }
            // Redraws all cells after the listener has run, so changes it made to the selection
            // show.
            adapter.notifyDataSetChanged();
        });
        return gridView;
    }

    public void release() {
        if (adapter != null) {
            adapter.releaseViews();
        }
    }
}
