package com.miribex.fotocollage.activity.part;

import android.widget.RelativeLayout;

public class FilterBarView extends RelativeLayout{

    public interface FilterBarListener {

    }

    private FilterBarListener listener;

    /**
     * Protected, so only subclasses can create it.
     */
    protected FilterBarView() {
        super(null);
    }

    public void setOnFilterBarViewListener(FilterBarListener listener) {
        this.listener = listener;
    }
}
