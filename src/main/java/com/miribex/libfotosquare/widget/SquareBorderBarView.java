/*
 * A horizontal list of borders built from a BorderManager. Tapping a border whose image is stored
 * locally reports it to the listener and selects it. Tapping one that is not stored starts a
 * download and only updates the item's download mark. setManager swaps the source and rebuilds the
 * adapter, and the view also holds a Mask through a getter and setter.
 */
package com.miribex.libfotosquare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import tools.Mask;

import com.miribex.libfotosquare.R;

import files.FileNames;

import org.obvivex.sysresource.border.res.WBBorderRes;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysresource.resource.widget.WBHorizontalListView;
import org.obvivex.sysresource.resource.widget.DownloadableResAdapter;

import borders.BorderAdapter;
import borders.BorderManager;

/**
 * 拼图界面底部边框工具栏
 */
public class SquareBorderBarView extends FrameLayout implements AdapterView.OnItemClickListener {
    String tag = "MirrorBorderBarView";

    private DownloadableResAdapter borderAdapter;
    private WBHorizontalListView borderList;
    private Mask mask;

    BorderManager borderManager;

    Context context;

    View contentView;

    /**
     * 边框工具 监听。
     */
    public interface BorderListener {
        void onBorderChanged(WBRes br);
    }

    public BorderListener borderListener;

    public SquareBorderBarView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater =
                (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.r, this, true);

        borderManager = new BorderManager(context);
        borderList = (WBHorizontalListView) findViewById(R.id.H);

        initBorderAdapter();

        contentView = findViewById(R.id.p0);
    }

    /**
     * Copies every resource from the manager into an array in manager order, so list positions
     * match the getRes indexes used in onItemClick.
     */
    private void initBorderAdapter() {
        int count = borderManager.getCount();
        WBRes[] res = new WBRes[count];
        for (int i = 0; i < count; i++) {
            res[i] = borderManager.getRes(i);
        }

        borderAdapter = new BorderAdapter(getContext(), res);
        borderAdapter.setShowNames(true);
        borderAdapter.setItemSize(70, 50, 50);

        borderList.setAdapter(borderAdapter);

        borderList.setOnItemClickListener(this);
    }

    /**
     * Releases and drops the adapter; the list view keeps the adapter it was given until
     * initBorderAdapter sets a new one.
     */
    public void releaseAdapter() {
        if (borderAdapter != null) {
            borderAdapter.release();
        }
        borderAdapter = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // getRes returns a WBRes; this cast throws if the manager yields another type at this
        // position.
        WBImageRes res = (WBBorderRes) borderManager.getRes(position);
        if (res != null && res.isImageResInLocal(context.getApplicationContext())) {
            if (borderListener != null) {
                borderListener.onBorderChanged(res);
            }
            if (borderAdapter != null) {
                borderAdapter.select(position);
            }
        } else {
            // Marks the item as downloading, sets the image file name, then starts the download.
            // The callbacks only change the adapter's marks, so the border is neither reported nor
            // selected until the user taps it again.
            borderAdapter.markDownloading(position);
            res.setImageFileName(FileNames.fileNameFor(position - 20));
            res.downloadImageOnlineRes(context.getApplicationContext(), new WBImageRes.OnImageDownloadListener() {

                @Override
                public void onImageDownloadFinish(String downloadurl) {
                    // The adapter field is read when the callback runs, so a null check is needed
                    // after releaseAdapter. If setManager has replaced the adapter, the new one
                    // gets the mark at this position.
                    if (borderAdapter != null) {
                        borderAdapter.markDownloaded(position);
                    }
                }

                @Override
                public void onImageDownloadFail() {
                    if (borderAdapter != null) {
                        borderAdapter.markDownloadFailed(position);
                    }
                }
            });

        }
    }

    /**
     * The adapter is rebuilt because positions in the old list index the old manager.
     */
    public void setManager(BorderManager manager) {
        borderManager = manager;
        releaseAdapter();
        initBorderAdapter();
    }

    public SquareBorderBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public Mask getOnMask() {
        return mask;
    }

    public void setOnMask(Mask mask) {
        this.mask = mask;
    }

    public void setOnBorderChangedListener(BorderListener l) {
        borderListener = l;
    }

}
