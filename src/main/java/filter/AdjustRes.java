/*
 * Each call builds a new icon bitmap by filtering the source picture with this item's filter type;
 * with no source set, the base class icon is used.
 */
package filter;

import android.graphics.Bitmap;

import filterfactory.BitmapFilters;

/**
 * A filter whose icon is the given picture filtered by it.
 */
public class AdjustRes extends ColorFilterRes {
    private Bitmap srcBitmap;

    public void setSrcBitmap(Bitmap srcBitmap) {
        this.srcBitmap = srcBitmap;
    }

    @Override
    public Bitmap getIconBitmap() {
        return srcBitmap == null ? super.getIconBitmap() : BitmapFilters.filter(getContext(), srcBitmap, getFilterType());
    }
}
