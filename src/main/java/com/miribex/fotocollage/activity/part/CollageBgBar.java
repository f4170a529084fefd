/*
 * Background picker bar that inflates seven swatches and forwards taps to a BgListener. Swatches 5
 * to 7 map to the white, black and blur callbacks. Swatches 1 to 4 show GradientSwatches gradients
 * as their backgrounds and, when tapped, pass the result of a fresh call to the same
 * GradientSwatches method to gradientClick. Taps before a listener is set are ignored.
 */
package com.miribex.fotocollage.activity.part;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miribex.face.squarephoto.libcollage.R;

import gradients.GradientSwatches;

public class CollageBgBar extends RelativeLayout{

    public interface BgListener {
        void whiteClick();
        void blackClick();
        void blurClick();
        void gradientClick(GradientDrawable gradient);
    }

    /**
     * Only the four gradient swatches are kept as fields; the other three are wired by id and not
     * stored.
     */
    private ImageView colorSwatch1, colorSwatch2, colorSwatch3, colorSwatch4;
    private BgListener listener;

    public CollageBgBar(Context context, AttributeSet attrs){
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_bg_bar, this, true);
        colorSwatch1 = findViewById(R.id.imageView_swatch1);
        colorSwatch2 = findViewById(R.id.imageView_swatch2);
        colorSwatch3 = findViewById(R.id.imageView_swatch3);
        colorSwatch4 = findViewById(R.id.imageView_swatch4);
        // Each swatch previews the gradient its tap will send.
        colorSwatch1.setBackgroundDrawable(GradientSwatches.firstGradient());
        colorSwatch2.setBackgroundDrawable(GradientSwatches.secondGradient());
        colorSwatch3.setBackgroundDrawable(GradientSwatches.thirdGradient());
        colorSwatch4.setBackgroundDrawable(GradientSwatches.fourthGradient());
        findViewById(R.id.imageView_swatch5).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.whiteClick();
                }
            }
        });
        findViewById(R.id.imageView_swatch6).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.blackClick();
                }
            }
        });
        findViewById(R.id.imageView_swatch7).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.blurClick();
                }
            }
        });
        colorSwatch1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Calls firstGradient() again rather than passing the swatch's background, so
                    // the listener gets a separate call's result from the one drawn on the swatch.
                    listener.gradientClick(GradientSwatches.firstGradient());
                }
            }
        });
        colorSwatch2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.gradientClick(GradientSwatches.secondGradient());
                }
            }
        });
        colorSwatch3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.gradientClick(GradientSwatches.thirdGradient());
                }
            }
        });
        colorSwatch4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.gradientClick(GradientSwatches.fourthGradient());
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; null stops taps from being forwarded, since every click
     * checks for it.
     */
    public void setListener(BgListener listener) {
        this.listener = listener;
    }
}
