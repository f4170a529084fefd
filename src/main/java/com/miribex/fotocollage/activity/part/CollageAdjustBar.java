/*
 * Compound view that inflates three seek bars for inner, outer and corner adjustments and forwards
 * their events to one listener, tagged with an AdjustMode. Live progress goes to onAdjustChanged
 * and the end of a drag to onAdjustFinished; while no listener is set, events are dropped.
 */
package com.miribex.fotocollage.activity.part;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.miribex.face.squarephoto.libcollage.R;

public class CollageAdjustBar extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {

    /**
     * Tells the listener which of the three bars produced an event.
     */
    public enum AdjustMode {
        INNER,
        OUTER,
        CORNER
    }

    public interface AdjustListener {
        void onAdjustChanged(int value, CollageAdjustBar.AdjustMode adjustMode);

        void onAdjustFinished(CollageAdjustBar.AdjustMode adjustMode);
    }

    private SeekBar innerBar, outerBar, cornerBar;
    private AdjustListener listener;

    public CollageAdjustBar(Context context, AttributeSet attrs){
        super(context, attrs);
        initViews();
    }

    private void initViews(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_adjust_bar, this, true);
        innerBar = findViewById(R.id.seekBarInner);
        innerBar.setOnSeekBarChangeListener(this);
        outerBar = findViewById(R.id.seekBarOuter);
        outerBar.setOnSeekBarChangeListener(this);
        cornerBar = findViewById(R.id.seekBarCorner);
        cornerBar.setOnSeekBarChangeListener(this);
    }

    /**
     * SeekBar.setProgress also fires onProgressChanged, and fromUser is not checked, so a
     * registered listener hears these values as changes.
     */
    public void setSeekBarValue(int inner, int outer, int corner) {
        innerBar.setProgress(inner);
        outerBar.setProgress(outer);
        cornerBar.setProgress(corner);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (listener != null) {
            if (seekBar == innerBar) {
                listener.onAdjustChanged(progress, AdjustMode.INNER);
            } else if (seekBar == outerBar) {
                listener.onAdjustChanged(progress, AdjustMode.OUTER);
            } else if (seekBar == cornerBar) {
                listener.onAdjustChanged(progress, AdjustMode.CORNER);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            if (seekBar == innerBar) {
                listener.onAdjustFinished(AdjustMode.INNER);
            } else if (seekBar == outerBar) {
                listener.onAdjustFinished(AdjustMode.OUTER);
            } else if (seekBar == cornerBar) {
                listener.onAdjustFinished(AdjustMode.CORNER);
            }
        }
    }

    public void setListener(CollageAdjustBar.AdjustListener listener) {
        this.listener = listener;
    }
}
