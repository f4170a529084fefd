/*
 * Builds a vertical panel of four labelled sliders, each with a range of 0 to 30, for a collage's
 * frame. A user's drag reports the slider's item id and its new value to adjustListener. The
 * set*Value methods move a slider from code without reporting anything.
 */
package com.miribex.libfotosquare.collage.adjust;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Sliders for a collage's frame: outer width (item 1), inner width (2), corner radius (3) and
 * rotation (4, 0..30 where 15 is straight).
 */
public class ViewTemplateAdjust extends LinearLayout {

    public interface OnAdjustListener {
        void onAdjust(int itemId, int value);
    }

    /**
     * Public and read at each change, so it can be set or replaced at any time after construction.
     */
    public OnAdjustListener adjustListener;
    private final SeekBar outer, inner, corner, rotation;

    public ViewTemplateAdjust(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFF303134);
        outer = addSlider("Outer", 1);
        inner = addSlider("Inner", 2);
        corner = addSlider("Corner", 3);
        rotation = addSlider("Rotate", 4);
    }

    /**
     * Each row splits its width 1:4 between the label and the bar. itemId is captured by the bar's
     * listener, so every change reports which slider moved.
     */
    private SeekBar addSlider(String label, final int itemId) {
        LinearLayout row = new LinearLayout(getContext());
        TextView name = new TextView(getContext());
        name.setText(label);
        name.setTextColor(Color.WHITE);
        row.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        SeekBar bar = new SeekBar(getContext());
        // The same 0..30 range applies to all four sliders. A value outside it is clamped by
        // SeekBar.
        bar.setMax(30);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // SeekBar passes fromUser false for setProgress, so the setters below never echo
                // their values back to the listener.
                if (fromUser && adjustListener != null) adjustListener.onAdjust(itemId, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        row.addView(bar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 4));
        addView(row);
        return bar;
    }

    public void setOuterValue(int value) {
        outer.setProgress(value);
    }

    public void setInnerValue(int value) {
        inner.setProgress(value);
    }

    public void setCornerValue(int value) {
        corner.setProgress(value);
    }

    public void setRotationValue(int value) {
        rotation.setProgress(value);
    }
}
