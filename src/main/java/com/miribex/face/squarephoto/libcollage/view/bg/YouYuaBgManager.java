package com.miribex.face.squarephoto.libcollage.view.bg;

import android.content.Context;

import com.miribex.face.squarephoto.libcollage.R;

/** The painting backgrounds, bg/youhua/1..8. */
public class YouYuaBgManager extends SquareBgManager {
    public YouYuaBgManager(Context context) {
        super(context);
    }

    @Override
    protected void initData() {
        for (int i = 1; i <= 8; i++) {
            addItem(initAssetItem("Y" + i, "bg/youhua/" + i + ".webp", "bg/youhua/" + i + ".webp", R.string.MosaicText));
        }
    }
}
