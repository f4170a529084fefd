/*
 * Abstract FrameLayout for a horizontal strip of resources. A subclass builds the list view and
 * its adapter in setDataAdapter, handles taps through the inherited onItemClick, and reports a
 * choice to the stored listener.
 */
package org.obvivex.instafilter.activity.part;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysresource.resource.widget.ResScrollAdapter;
import org.obvivex.sysresource.resource.widget.WBHorizontalListView;

import resource.ResourceProvider;

/**
 * A strip of filters to pick from; the subclass fills it from a ResourceProvider and reports a
 * picked one to the listener.
 */
public abstract class FilterViewScrollSelectorBase extends FrameLayout implements AdapterView.OnItemClickListener {

    public interface OnResourceChangedListener {
        /**
         * Receives the chosen resource, its name, a count and the position that was tapped.
         */
        void resourceChanged(WBRes res, String name, int count, int position);
    }

    /**
     * Left null here; the subclass creates these two before use.
     */
    protected WBHorizontalListView scrollView;
    protected ResScrollAdapter scrollDataAdapter;
    /**
     * May be null, so a subclass checks it before reporting.
     */
    protected OnResourceChangedListener mResListener;

    public FilterViewScrollSelectorBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWBOnResourceChangedListener(OnResourceChangedListener listener) {
        mResListener = listener;
    }

    /**
     * Meant to build or replace the strip's contents from the provider.
     */
    public abstract void setDataAdapter(ResourceProvider provider);
}
