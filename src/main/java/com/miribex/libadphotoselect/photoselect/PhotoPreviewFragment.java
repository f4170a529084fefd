/*
 * Shows one album as a staggered RecyclerView grid built in onCreateView, using a
 * PhotoGalleryAdapter that also places the optional ad cell. Settings arrive before the view
 * exists: columns and adMode through newInstance, and the activity, ad view and photo list through
 * the host's setters. Taps come back from the adapter through onPhotoClick or onViewClick, and
 * both pass through pick. pick drops a tap when there is no listener or, in single select, when
 * SelectionManager already holds the photo. onResume and onPause resume and pause the adapter's
 * items, and release drops the adapter when the host is done.
 */
package com.miribex.libadphotoselect.photoselect;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.miribex.libadphotoselect.view.PhotoItemView;

import java.util.List;

import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.sysphotoselector.SelectionManager;

import util.DensityUtil;

/**
 * The photo grid of one album, with the ad cell that the ad mode asks for (1 none, 2 small,
 * 3 big). A tap hands the photo to the listener.
 */
public class PhotoPreviewFragment extends Fragment implements PhotoGalleryAdapter.OnPhotoClickListener {

    public interface PhotoSelectListener {
        void onPhotoSelected(ImageMediaItem item, View view);

        void onSelectionChanged(ImageMediaItem item);
    }

    /**
     * Defaults to 4; it also divides the screen width to size each cell.
     */
    private int columns = 4;
    /**
     * Defaults to 1, which means no ad cell.
     */
    private int adMode = 1;
    private boolean singleSelect;
    private PhotoSelectListener listener;
    private Activity activity;
    private ViewAdPhotoAd adView;
    private List<ImageMediaItem> photos;
    private PhotoGalleryAdapter adapter;
    private RecyclerView grid;

    /**
     * rows is the big ad's height in cells, which PhotoGalleryAdapter fixes at two.
     */
    public static PhotoPreviewFragment newInstance(int columns, int adMode, int rows) {
        PhotoPreviewFragment fragment = new PhotoPreviewFragment();
        fragment.columns = columns;
        fragment.adMode = adMode;
        return fragment;
    }

    /** In single select a photo already chosen is not handed on again. */
    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    public void setPhotoSelectListener(PhotoSelectListener listener) {
        this.listener = listener;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAdView(ViewAdPhotoAd adView) {
        this.adView = adView;
    }

    /** Shows the album's photos; reload is true when the grid already exists. */
    public void setPhotos(List<ImageMediaItem> photos, boolean reload) {
        // Kept even before the grid exists, so onCreateView can hand the list to the adapter.
        this.photos = photos;
        // Without reload, or before onCreateView, only the field changes, and an existing grid
        // keeps showing the old list.
        if (reload && adapter != null) {
            adapter.setPhotos(photos);
            // Scrolls back to the top, so the new album starts at its first photo.
            grid.scrollToPosition(0);
        }
    }

    /** Detaches the listener of the album left; the screen sets it again for the next one. */
    public void clearSelection() {
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity passed to setActivity takes precedence over getActivity.
        Context context = activity != null ? activity : getActivity();
        grid = new RecyclerView(context);
        grid.setLayoutManager(new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL));
        // Each cell is the screen width split evenly; for example, 1080 / 4 = 270 px, and integer
        // division drops any remainder.
        adapter = new PhotoGalleryAdapter(context, DensityUtil.getScreenWidth(context) / columns, 0);
        adapter.setMode(adMode);
        adapter.setAdView(adView);
        adapter.setListener(this);
        adapter.setPhotos(photos);
        grid.setAdapter(adapter);
        return grid;
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is null before onCreateView and after release, so lifecycle calls then do
        // nothing.
        if (adapter != null) {
            adapter.resumeItems();
        }
    }

    @Override
    public void onPause() {
        // Items are paused before super.onPause, the mirror order of onResume.
        if (adapter != null) {
            adapter.pauseItems();
        }
        super.onPause();
    }

    @Override
    public void onPhotoClick(ImageMediaItem item) {
        // No view comes with this path, so the listener receives null for the view.
        pick(item, null);
    }

    @Override
    public void onViewClick(View view) {
        // Throws ClassCastException if the adapter reports a view that is not a PhotoItemView.
        pick(((PhotoItemView) view).getDataItem(), view);
    }

    private void pick(ImageMediaItem item, View view) {
        // For example, after clearSelection every tap is dropped until the host sets a listener
        // again.
        if (item == null || listener == null
                || (singleSelect && SelectionManager.getInstance().isSelected(item.getMediaId()))) {
            return;
        }
        listener.onPhotoSelected(item, view);
    }

    public void release() {
        if (grid != null) {
            // The adapter is detached from the grid before the reference is dropped, so later
            // onResume or onPause calls no longer reach it.
            grid.setAdapter(null);
        }
        adapter = null;
    }
}
