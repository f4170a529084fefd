/*
 * Adds a single asset background, "Y1", whose icon and full image are the same file.
 */
package com.miribex.face.squarephoto.libcollage.view.bg;

import android.content.Context;

import com.miribex.face.squarephoto.libcollage.R;

/** The painting backgrounds: the one the assets hold, bg/youhua/icon.webp. */
public class YouYuaBgManager extends SquareBgManager {
    public YouYuaBgManager(Context context) {
        super(context);
    }

    @Override
    protected void initData() {
        addItem(initAssetItem("Y1", "bg/youhua/icon.webp", "bg/youhua/icon.webp", R.string.MosaicText));
    }
}
