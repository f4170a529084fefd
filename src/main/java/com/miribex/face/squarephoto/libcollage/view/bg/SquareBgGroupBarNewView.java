/*
 * Shows a fixed strip of background groups built from asset icons and reports which one the user
 * taps. The constructor inflates the layout and wraps each group name with its icon in a
 * WBImageRes. It then hands these to a LocalWBScrollBarArrayAdapter whose highlight follows taps.
 */
package com.miribex.face.squarephoto.libcollage.view.bg;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.miribex.face.squarephoto.libcollage.R;

import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysresource.resource.widget.WBHorizontalListView;

/** The background groups: white, black, colour, gradient and three image groups, in that order. */
public class SquareBgGroupBarNewView extends FrameLayout {
    static final String[] GROUPS = {"White", "Black", "Color", "Gradient", "Image", "Holiday", "Painting"};
    /**
     * ICONS is indexed by the same position as GROUPS, so both arrays must keep the same length
     * and order.
     */
    static final String[] ICONS = {"bg/total/white.webp", "bg/total/black.webp",
            "bg/total/color.webp", "bg/gradient/icon.webp", "bg/total/image.webp", "bg/shengdan/icon.webp", "bg/youhua/icon.webp"};

    public interface OnBgGroupClickedListener {
        void onGroupClicked(WBRes res, int position);
    }

    private OnBgGroupClickedListener listener;

    public SquareBgGroupBarNewView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.collagesp_view_square_bg_new_bar, this, true);
        WBHorizontalListView list = findViewById(R.id.horizontalListView1);
        final WBRes[] items = new WBRes[GROUPS.length];
        for (int i = 0; i < GROUPS.length; i++) {
            WBImageRes res = new WBImageRes();
            res.setContext(context);
            res.setName(GROUPS[i]);
            res.setIconFileName(ICONS[i]);
            // Icons are read from the app's assets, so each ICONS entry is a path relative to the
            // assets root.
            res.setIconType(WBRes.LocationType.ASSERT);
            items[i] = res;
        }
        final LocalWBScrollBarArrayAdapter adapter = new LocalWBScrollBarArrayAdapter(context, items);
        adapter.setSelectBorderColor(ContextCompat.getColor(context, R.color.colorAccent));
        list.setAdapter(adapter);
        // A tap first moves the highlight, then tells the listener. The listener is read at tap
        // time, so one set after construction still receives later taps.
        list.setOnItemClickListener((parent, view, position, id) -> {
            adapter.setSelectPosition(position);
            if (listener != null) {
                listener.onGroupClicked(items[position], position);
            }
        });
    }

    public void setOnBgGroupClickedListener(OnBgGroupClickedListener l) {
        listener = l;
    }
}
