/*
 * Shows a provider's items in a horizontal list and reports taps. setManager copies the items into
 * an array, builds a LocalWBScrollBarArrayAdapter over it and wires clicks. dispose empties that
 * adapter and drops the listener. The array and adapter are captured by the click handler, so a
 * later setManager call replaces both.
 */
package com.miribex.face.squarephoto.libcollage.view.template;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.miribex.face.squarephoto.libcollage.view.bg.LocalWBScrollBarArrayAdapter;

import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysresource.resource.widget.WBHorizontalListView;

import resource.ResourceProvider;

/** A strip of the templates that fit the photos; a tap applies one. */
public class ViewTemplateHorizonList extends FrameLayout {

    public interface OnTemplateChangedListener {
        void onTemplateChanged(android.graphics.Bitmap icon, WBRes res);
    }

    private final WBHorizontalListView list;
    private LocalWBScrollBarArrayAdapter adapter;
    private OnTemplateChangedListener listener;

    public ViewTemplateHorizonList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
        list = new WBHorizontalListView(context, null);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setManager(ResourceProvider manager) {
        // A null manager leaves the current adapter and items in place.
        if (manager == null) {
            return;
        }
        final WBRes[] items = new WBRes[manager.getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = manager.getRes(i);
            // Image items get this view's context before the adapter asks them for icons.
            if (items[i] instanceof WBImageRes) {
                ((WBImageRes) items[i]).setContext(getContext());
            }
        }
        adapter = new LocalWBScrollBarArrayAdapter(getContext(), items);
        // Items are 64 dp wide with 50 x 50 dp images, smaller than the adapter's 70/60/60
        // defaults.
        adapter.setImageBorderViewLayout(64, 50, 50);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            adapter.setSelectPosition(position);
            if (listener != null) {
                WBRes res = items[position];
                // Non-image items are reported with a null bitmap.
                listener.onTemplateChanged(res instanceof WBImageRes ? ((WBImageRes) res).getIconBitmap() : null, res);
            }
        });
    }

    public void setOnTemplateChangedListener(OnTemplateChangedListener l) {
        listener = l;
    }

    /**
     * Before setManager there is no adapter, so only the listener is cleared.
     */
    public void dispose() {
        if (adapter != null) {
            adapter.dispose();
        }
        listener = null;
    }
}
