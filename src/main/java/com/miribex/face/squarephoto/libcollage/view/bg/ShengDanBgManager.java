package com.miribex.face.squarephoto.libcollage.view.bg;

import android.content.Context;

import com.miribex.face.squarephoto.libcollage.R;

/** The holiday backgrounds, bg/shengdan/1..8. */
public class ShengDanBgManager extends SquareBgManager {
    public ShengDanBgManager(Context context) {
        super(context);
    }

    @Override
    protected void initData() {
        for (int i = 1; i <= 8; i++) {
            addItem(initAssetItem("S" + i, "bg/shengdan/" + i + ".webp", "bg/shengdan/" + i + ".webp", R.string.MosaicText));
        }
    }
}
