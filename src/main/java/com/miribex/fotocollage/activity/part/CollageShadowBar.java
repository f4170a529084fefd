/*
 * Wraps a single shadow seek bar and passes every progress change, whether from a drag or from
 * code, to a ShadowListener as a plain int. Drag start and end are ignored, and changes made
 * before a listener is set are dropped.
 */
package com.miribex.fotocollage.activity.part;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.miribex.face.squarephoto.libcollage.R;

public class CollageShadowBar extends RelativeLayout {

    public interface ShadowListener {
        void shadowChanged(int value);
    }

    private ShadowListener listener;

    public CollageShadowBar(Context context, AttributeSet attrs){
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_shadow_bar, this, true);
        // The bar is held only by its anonymous listener; no field keeps it, so its value cannot
        // be set from outside.
        SeekBar shadowBar = findViewById(R.id.seekBarShadow);
        shadowBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.shadowChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void setListener(ShadowListener listener) {
        this.listener = listener;
    }
}
