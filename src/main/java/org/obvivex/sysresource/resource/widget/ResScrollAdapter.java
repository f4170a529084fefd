/*
 * Gives the strip adapter typed and renamed entry points. Items come back as WBRes, and
 * setImageSize and setSelectedPosition pass on to the base adapter's layout and selection calls.
 */
package org.obvivex.sysresource.resource.widget;

import android.content.Context;

import com.miribex.face.squarephoto.libcollage.view.bg.LocalWBScrollBarArrayAdapter;

import org.obvivex.sysresource.resource.WBRes;

/**
 * A resource strip's adapter, under the names the filter selector uses.
 */
public class ResScrollAdapter extends LocalWBScrollBarArrayAdapter {

    public ResScrollAdapter(Context context, WBRes[] items) {
        super(context, items);
    }

    @Override
    public WBRes getItem(int position) {
        // Cast for callers, because the adapter is built from a WBRes array.
        return (WBRes) super.getItem(position);
    }

    /** Image size in dp; the item is 10dp wider. */
    public void setImageSize(int width, int height) {
        // Example: 60 by 60 gives items 70dp wide, each holding a 60x60 image.
        setImageBorderViewLayout(width + 10, width, height);
    }

    public void setSelectedPosition(int position) {
        setSelectPosition(position);
    }
}
