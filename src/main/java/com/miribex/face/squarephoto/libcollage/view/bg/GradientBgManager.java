/*
 * Fills the SquareBgManager list with gradient backgrounds read from assets, one per number 1
 * through 14.
 */
package com.miribex.face.squarephoto.libcollage.view.bg;

import android.content.Context;

import com.miribex.face.squarephoto.libcollage.R;

public class GradientBgManager extends SquareBgManager {

    public GradientBgManager(Context context) {
        super(context);
    }

    @Override
    protected void initData() {
        for (int i = 1; i <= 14; i++) {
            // For i = 3 this adds "P3" with the paths bg/gradient/P3.webp and bg/gradient/3.webp.
            addItem(initAssetItem("P" + String.valueOf(i), "bg/gradient/P" + String.valueOf(i) + ".webp", "bg/gradient/" + String.valueOf(i) + ".webp",
                    R.string.MosaicText));
        }
    }
}
