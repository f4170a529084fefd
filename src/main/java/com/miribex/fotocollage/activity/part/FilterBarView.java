/*
 * Bare RelativeLayout subclass that stores a FilterBarListener with no methods and inflates
 * nothing; its only constructor is protected, so instances come from subclasses or the same
 * package.
 */
package com.miribex.fotocollage.activity.part;

import android.content.Context;
import android.widget.RelativeLayout;

public class FilterBarView extends RelativeLayout{

    public interface FilterBarListener {

    }

    private FilterBarListener listener;

    protected FilterBarView(Context context) {
        super(context);
    }

    public void setOnFilterBarViewListener(FilterBarListener listener) {
        this.listener = listener;
    }
}
