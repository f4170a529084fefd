/*
 * A horizontal strip of background thumbnails built from one resource provider, which reports taps
 * to a listener. The group name given to the constructor picks the provider; init then inflates
 * the layout, fills the adapter with every resource the provider holds and wires the click
 * handler. A tap passes the provider's resource at that position to the listener and moves the
 * adapter's selection border.
 */
package com.miribex.face.squarephoto.libcollage.view.bg;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.miribex.face.squarephoto.libcollage.R;

import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysresource.resource.widget.WBHorizontalListView;

import app.background2.ShengdanBgProvider;
import resource.ResourceProvider;

public class ImageBgBarView extends FrameLayout {

    private WBHorizontalListView toolView;
    private ResourceProvider manager;
    private OnSquareBgItemClickedListener mListener;
    /**
     * Null until setAdapter builds it, and null again after dispose.
     */
    private LocalWBScrollBarArrayAdapter scrollBarAdapter;

    public ImageBgBarView(Context context, String groupName) {
        super(context);
        init(groupName);
    }

    private void init(String groupName) {
        // Attaching to this view must come first, since the list is then looked up with
        // findViewById on it.
        LayoutInflater.from(getContext()).inflate(R.layout.collagesp_view_square_bg_new_bar, this, true);

        // Any other group name, null included, falls through to the gradient provider.
        if ("image".equals(groupName)) {
            manager = new ImageBgManager(getContext());
        } else if ("shengdan".equals(groupName)) {
            manager = new ShengdanBgProvider(getContext());
        } else if ("youhua".equals(groupName)) {
            manager = new YouYuaBgManager(getContext());
        } else {
            manager = new GradientBgManager(getContext());
        }

        toolView = (WBHorizontalListView) findViewById(R.id.horizontalListView1);

        // Runs after toolView is found because setAdapter hands the new adapter to it.
        setAdapter(manager);

        toolView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (manager == null) return;
                if (mListener != null) {
                    // The position indexes the provider directly, which matches the adapter
                    // because its array was filled from getRes in the same order.
                    mListener.onItemClicked(manager.getRes(position), position);
                }
                if (scrollBarAdapter != null) {
                    scrollBarAdapter.setSelectPosition(position);
                }
            }
        });

    }

    private void setAdapter(ResourceProvider resourceProvider) {
        // Only builds the adapter once; later calls leave the existing one in place.
        if (scrollBarAdapter == null) {
            // A provider with zero resources gives an empty array and so an empty strip.
            int len = resourceProvider.getCount();
            WBRes[] ress = new WBRes[len];
            for (int i = 0; i < len; i++) {
                ress[i] = resourceProvider.getRes(i);
            }
            scrollBarAdapter = new LocalWBScrollBarArrayAdapter(getContext(), ress);
            scrollBarAdapter.setSelectBorderColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            scrollBarAdapter.setImageBorderViewLayout(85, 70, 70);
            scrollBarAdapter.setImageViewScaleType(ImageView.ScaleType.CENTER_CROP);
            scrollBarAdapter.setTextViewColor(Color.WHITE);
            toolView.setAdapter(scrollBarAdapter);
        }
    }

    /**
     * After this, taps still reach the listener, but the selection border no longer moves because
     * the adapter is null.
     */
    public void dispose() {
        if (scrollBarAdapter != null) {
            scrollBarAdapter.dispose();
        }
        scrollBarAdapter = null;
    }

    public void setOnBgItemClickListener(OnSquareBgItemClickedListener listener) {
        mListener = listener;
    }

    public interface OnSquareBgItemClickedListener {
        void onItemClicked(WBRes wbRes, int position);
    }
}
