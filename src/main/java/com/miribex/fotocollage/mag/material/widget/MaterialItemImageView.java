/*
 * Image view that, once a drawable is set, keeps its measured width and replaces the height with
 * that width times the drawable's height-to-width ratio.
 */
package com.miribex.fotocollage.mag.material.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import org.obvivex.sysutillib.onlineImage.ImageViewOnline;

public class MaterialItemImageView extends ImageViewOnline {
    public MaterialItemImageView(Context context) {
        this(context, null);
    }

    public MaterialItemImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialItemImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getDrawable() != null) {
            // Keep the drawable's aspect ratio for the measured width
            float aspectRatio = (float) getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth();

            if (getMeasuredWidth() >= 0) {
                setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * aspectRatio));
            }
        }
    }
}
