/*
 * Horizontal filter picker built on FilterViewScrollSelectorBase. setDataAdapter wraps each
 * AdjustRes from a resource provider in a ResScrollAdapter shown in a WBHorizontalListView, giving
 * every item the current source bitmap, and taps are reported through the base class's resource
 * listener with the item count and position. centerSquareScaleBitmap reduces the source toward a
 * 130-pixel square thumbnail.
 */
package com.miribex.fotocollage.activity.part;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.miribex.face.squarephoto.libcollage.R;

import adapter.FilterAdapter;
import filter.AdjustRes;
import resource.ResourceProvider;

import org.obvivex.instafilter.activity.part.FilterViewScrollSelectorBase;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysresource.resource.widget.ResScrollAdapter;
import org.obvivex.sysresource.resource.widget.WBHorizontalListView;

public class ViewSelectorFilter extends FilterViewScrollSelectorBase {
    private Bitmap srcBitmap;
    FilterAdapter adapter;

    public ViewSelectorFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new FilterAdapter(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_selector_instagram, this, true);
        scrollView = (WBHorizontalListView) findViewById(R.id.scrollview);
        setDataAdapter(adapter);
    }

    // Scales the bitmap so its shorter edge matches edgeLength, then crops the centered square.
    public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
        // A null bitmap or a non-positive edge gives null.
        if (null == bitmap || edgeLength <= 0) {
            return null;
        }

        Bitmap result = bitmap;
        int widthOrg = bitmap.getWidth();
        int heightOrg = bitmap.getHeight();
        // A bitmap with either side at or below edgeLength is returned as is, not squared.
        if (widthOrg > edgeLength && heightOrg > edgeLength) {
            // Example: 400x300 with edgeLength 130 gives longerEdge = 130*400/300 = 173 by integer
            // division, a 173x130 scale, then a crop from x = (173-130)/2 = 21, y = 0.
            int longerEdge = edgeLength * Math.max(widthOrg, heightOrg) / Math.min(widthOrg, heightOrg);
            int scaledWidth =(widthOrg > heightOrg) ? longerEdge : edgeLength;
            int scaledHeight = (widthOrg > heightOrg) ? edgeLength : longerEdge;
            Bitmap scaledBitmap;
            try {
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
            } catch (Exception e) {
                return null;
            }
            int xTopLeft = (scaledWidth - edgeLength) / 2;
            int yTopLeft = (scaledHeight - edgeLength) / 2;
            try {
                result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength, edgeLength);
                scaledBitmap.recycle();
            } catch (Exception e) {
                return null;
            }
        }
        return result;
    }

    public void setSrcBitmap(Bitmap srcBitmap) {
        // Only items built by a later setDataAdapter call receive this thumbnail.
        this.srcBitmap = centerSquareScaleBitmap(srcBitmap, 130);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Looks the item up in the current adapter and passes an empty string as the second
        // argument, along with the count and position.
        WBRes res = scrollDataAdapter.getItem(position);
        if (mResListener != null) {
            mResListener.resourceChanged(res, "", scrollDataAdapter.getCount(), position);
        }
    }

    @Override
    public void setDataAdapter(ResourceProvider provider) {
        // Every provider item must be an AdjustRes, or the cast throws ClassCastException.
        int count = provider.getCount();
        AdjustRes[] array = new AdjustRes[count];
        for (int i = 0; i < count; i++) {
            array[i] = (AdjustRes) provider.getRes(i);
            array[i].setSrcBitmap(srcBitmap);
        }

        // The previous adapter is disposed before it is replaced.
        if (scrollDataAdapter != null)
            scrollDataAdapter.dispose();
        scrollDataAdapter = null;
        scrollDataAdapter = new ResScrollAdapter(getContext(), array);
        scrollDataAdapter.setImageSize(60, 45);
        scrollView.setAdapter(scrollDataAdapter);
        scrollView.setOnItemClickListener(this);
        // Position -1 matches no item, so nothing starts selected.
        scrollDataAdapter.setSelectedPosition(-1);
    }
}
