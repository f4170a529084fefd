/*
 * Hosts a GridView of photos backed by PhotoGridAdapter and relays grid clicks and per-cell remove
 * actions to an ActionListener set by the host. The thumbnail width comes through newInstance's
 * arguments and is read in onCreate; onCreateView builds the grid, creates an adapter if none
 * exists and sizes cells. setItems replaces the adapter with a new one each call, so selection
 * held in the old one is lost. setSelectedPaths, removeByPath and onItemSelected work on the
 * current adapter and need one to exist.
 */
package com.miribex.fotocollage.mag.theme;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import util.DensityUtil;

import com.miribex.face.squarephoto.libcollage.R;

import java.util.List;

import org.obvivex.lib.service.ImageMediaItem;

public class PhotoGridFragment extends Fragment implements AdapterView.OnItemClickListener {
    private GridView gridView;
    private PhotoGridAdapter adapter;
    /**
     * Set by setContext or, if still null, from getActivity in onCreateView; used for screen
     * metrics and to build the adapter in setItems.
     */
    private Context context;
    private ActionListener listener;
    /**
     * Chooses between the three-column compact layout and sizing and the thumbWidth-based ones.
     */
    private boolean compact = false;
    private int thumbWidth = 0;

    public PhotoGridFragment() {

    }

    /**
     * This is the method registered on the GridView in onCreateView; it fetches the item at the
     * clicked position and passes it with the clicked cell to onSelect.
     */
    private void onGridItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (listener != null) {
            ImageMediaItem item = (ImageMediaItem) adapter.getItem(position);
            listener.onSelect(item, v);
        }
    }

    /*********************************************
     * 功能描述:传递数据
     ********************************************/
    public static PhotoGridFragment newInstance(int thumbPicWidth) {
        // Stores the width under thumbPicWidth, which onCreate reads back.
        PhotoGridFragment f = new PhotoGridFragment();
        Bundle args = new Bundle();
        args.putInt("thumbPicWidth", thumbPicWidth);
        f.setArguments(args);
        return f;
    }

    /**
     * v must be a PhotoItemGridView or the cast throws. The adapter must already exist.
     */
    public void onItemSelected(ImageMediaItem item, View v) {
        // Adds the path to the adapter's selection, duplicates allowed, and then marks this cell
        // as selected.
        addPath(item.getPath());
        PhotoItemGridView photoItemGridView = (PhotoItemGridView) v;
        photoItemGridView.setSelectPic();
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.refreshViews();
        }
    }

    /**
     * Clears images in the old adapter's cells before replacing it. If called before onCreateView,
     * gridView is null: the new adapter is kept unsized, and onCreateView later reuses it, sizes
     * it and attaches it.
     */
    public void setItems(List<ImageMediaItem> items, boolean cameraAvailable) {

        refreshAdapter();
        this.items = items;

        adapter = new PhotoGridAdapter(context);
        adapter.setGridView(gridView);
        EmptyDataObserver observer = new EmptyDataObserver();
        adapter.registerDataSetObserver(observer);
        adapter.setItems(items);
        if (gridView != null) {
            gridView.setAdapter(adapter);
            int itemSize = 0;
            int space = 0;
            int all = 0;
            // Compact: three columns with 10 px gaps on a 1080 wide screen give (1080 - 30) / 3 =
            // 350, and a 1920 tall screen gives 3 * (1920 / 350 + 2) + 3 = 24. Otherwise the size
            // is thumbWidth, at least 90, and the second value is (1080 / 80 + 1) * (1920 / 80 +
            // 1) = 14 * 25 = 350.
            if (compact) {
                space = 10;
                itemSize = (DensityUtil.getScreenWidth(context) - space * 3) / 3;
                all = 3 * (DensityUtil.getScreenHeight(context) / itemSize + 2) + 3;
            } else {
                space = 0;
                itemSize = thumbWidth < 90 ? 90 : thumbWidth;
                all = (DensityUtil.getScreenWidth(context) / 80 + 1) * (DensityUtil.getScreenHeight(context) / 80 + 1);
            }
            adapter.setItemSize(itemSize, all);
        }
        adapter.setItemListener(new ListenerBridge());
    }

    /**
     * Registered on each new adapter but reacts to no change.
     */
    class EmptyDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
        }

        public void onInvalidated() {
        }
    }


    /**
     * Forwards adapter remove actions to the fragment's listener, read at call time so a listener
     * set later still receives them.
     */
    class ListenerBridge implements PhotoGridAdapter.ItemActionListener {

        @Override
        public void onAction(ImageMediaItem item, PhotoItemGridView view) {
            if (listener != null) {
                listener.onAction(item, view);
            }
        }

    }

    public interface ActionListener {
        void onSelect(ImageMediaItem item, View v);

        void onAction(ImageMediaItem item, PhotoItemGridView view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);

        try {
            // getArguments is null when the public constructor was used instead of newInstance;
            // the exception is caught, thumbWidth stays 0, and the sizing code raises it to 90.
            thumbWidth = getArguments().getInt("thumbPicWidth");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root,
                             Bundle savedInstanceState) {
        if (context == null) {
            context = getActivity();
        }
        View layout;
        if (compact) {
            layout = inflater.inflate(2131558759, root, false);
        } else {
            layout = inflater.inflate(R.layout.mag_photo_grid, root, false);
        }

        gridView = (GridView) layout.findViewById(R.id.gridView);
        gridView.setOnItemClickListener(this::onGridItemClick);
        // Reuses an adapter made by an earlier setItems so its items survive; otherwise starts
        // with an empty one.
        if (adapter == null) {
            adapter = new PhotoGridAdapter(getActivity());
            adapter.registerDataSetObserver(new EmptyDataObserver());
        }
        adapter.setGridView(gridView);
        int itemSize = 0;
        int space = 0;
        int all = 0;
        if (compact) {
            space = 10;
            itemSize = (DensityUtil.getScreenWidth(context) - space * 3) / 3;
            all = 3 * (DensityUtil.getScreenHeight(context) / itemSize + 2) + 3;
        } else {
            space = 0;
            itemSize = thumbWidth < 90 ? 90 : thumbWidth;
            all = (DensityUtil.getScreenWidth(context) / 80 + 1) * (DensityUtil.getScreenHeight(context) / 80 + 1);
        }
        adapter.setItemSize(itemSize, all);
        adapter.setItemListener(new ListenerBridge());
        gridView.setAdapter(adapter);
        return layout;
    }
    @Override
    public void onDestroy() {
        // Clears the cells' images before the fragment goes away.
        refreshAdapter();
        super.onDestroy();
    }

    /**
     * Throws if no adapter exists yet, that is before onCreateView or setItems.
     */
    private void addPath(String path) {
        adapter.addPath(path);
    }

    public ImageMediaItem removeByPath(String path) {
        return adapter.removeByPath(path);
    }

    public void setSelectedPaths(List<String> selectedPaths) {
        adapter.setSelectedPaths(selectedPaths);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    private List<ImageMediaItem> items;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
