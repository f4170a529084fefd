/*
 * Shows a strip of adjustment modes in a ResImageLayout and forwards mode taps to an outside
 * listener. Construction inflates the layout and installs the tap forwarder, but no items exist
 * until showModes builds an adapter.
 */
package com.miribex.libfotosquare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.miribex.libfotosquare.R;

import org.obvivex.sysresource.resource.view.ResImageLayout;

import modes.BaseModeAdapter;

import tools.AdjustModeAdapter;

public class AdjustModeBar extends RelativeLayout {

    private Context context;

    private BaseModeAdapter adapter;
    private ResImageLayout imageLayout;

    public ResImageLayout.OnModeClickListener itemClickListener;


    public AdjustModeBar(Context context) {
        super(context);

        initView(context);
    }

    private void initView(Context context) {

        LayoutInflater inflater =
                (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.l, this, true);
        this.context = context;

        imageLayout = (ResImageLayout) findViewById(R.id.l);
        imageLayout.modeClickListener = new ItemClickForwarder();
    }

    /**
     * Releases any previous adapter before creating a new one, so repeated calls keep only one
     * live adapter. Each call resets the selection to the first mode and makes the bar visible.
     */
    public void showModes() {
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        adapter = new AdjustModeAdapter(context);

        adapter.setItemSize(28, 28);

        imageLayout.setSelectImageLocation(0);
        imageLayout.setAdapter(adapter);

        this.setVisibility(VISIBLE);
    }

    public AdjustModeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Runs the internal hook first, then passes the view, index and name through unchanged; taps
     * are dropped while no listener is set.
     */
    private class ItemClickForwarder implements ResImageLayout.OnModeClickListener {

        @Override
        public void onModeClick(View v, int index, String name) {
            onItemPicked();

            if (itemClickListener != null) {
                itemClickListener.onModeClick(v, index, name);
            }
        }

    }

    private void onItemPicked() {

    }

    public void setItemClickListener(ResImageLayout.OnModeClickListener listener) {
        itemClickListener = listener;
    }
}
