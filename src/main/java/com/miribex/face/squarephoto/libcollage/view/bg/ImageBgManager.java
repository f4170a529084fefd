/*
 * Supplies the background list that ImageBgBarView uses for the "image" group: fifteen pictures
 * loaded from the bg/total asset folder, added in fixed order.
 */
package com.miribex.face.squarephoto.libcollage.view.bg;

import android.content.Context;

import com.miribex.face.squarephoto.libcollage.R;

public class ImageBgManager extends SquareBgManager {

    public ImageBgManager(Context context) {
        super(context);
    }

    @Override
    protected void initData() {

        // Each entry pairs name Pn with the asset paths bg/total/Pn.webp and bg/total/n.webp, and
        // all of them reuse R.string.MosaicText; P1, for instance, uses bg/total/P1.webp and
        // bg/total/1.webp.
        addItem(initAssetItem("P1", "bg/total/P1.webp", "bg/total/1.webp",
                R.string.MosaicText));
        addItem(initAssetItem("P2", "bg/total/P2.webp", "bg/total/2.webp",
                R.string.MosaicText));
        addItem(initAssetItem("P3", "bg/total/P3.webp", "bg/total/3.webp",
                R.string.MosaicText));
        addItem(initAssetItem("P4", "bg/total/P4.webp", "bg/total/4.webp",
                R.string.MosaicText));
        addItem(initAssetItem("P5", "bg/total/P5.webp", "bg/total/5.webp",
                R.string.MosaicText));
        addItem(initAssetItem("P6", "bg/total/P6.webp", "bg/total/6.webp",
                R.string.MosaicText));
        addItem(initAssetItem("P7", "bg/total/P7.webp", "bg/total/7.webp",
                R.string.MosaicText));
        addItem(initAssetItem("P8", "bg/total/P8.webp", "bg/total/8.webp",
                R.string.MosaicText));
        addItem(initAssetItem("P9", "bg/total/P9.webp", "bg/total/9.webp",
                R.string.MosaicText));
        addItem(initAssetItem("P10", "bg/total/P10.webp", "bg/total/10.webp",
                R.string.MosaicText));
        addItem(initAssetItem("P11", "bg/total/P11.webp", "bg/total/11.webp",
                R.string.MosaicText));
        addItem(initAssetItem("P12", "bg/total/P12.webp", "bg/total/12.webp",
                R.string.MosaicText));
        addItem(initAssetItem("P13", "bg/total/P13.webp", "bg/total/13.webp",
                R.string.MosaicText));
        addItem(initAssetItem("P14", "bg/total/P14.webp", "bg/total/14.webp",
                R.string.MosaicText));
        // Fifteen entries here against fourteen in GradientBgManager, so the strip is one item
        // longer for this group.
        addItem(initAssetItem("P15", "bg/total/P15.webp", "bg/total/15.webp",
                R.string.MosaicText));

    }
}
