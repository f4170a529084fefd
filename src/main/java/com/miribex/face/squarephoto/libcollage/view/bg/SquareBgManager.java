/*
 * Base for background providers whose items come from app assets. loadItems hands over to
 * initData, which is empty here. Subclasses override initData to call addItem with items built by
 * initAssetItem.
 */
package com.miribex.face.squarephoto.libcollage.view.bg;

import android.content.Context;

import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;

import app.background2.BgProviderBase;

/** The asset background list under the names the collage's managers use; subclasses add theirs in initData. */
public class SquareBgManager extends BgProviderBase {

    public SquareBgManager(Context context) {
        super(context);
    }

    @Override
    protected void loadItems() {
        initData();
    }

    protected void initData() {
    }

    protected void addItem(WBRes res) {
        addRes(res);
    }

    /**
     * Builds an item whose icon and full image both load from assets, fitted with SCALE.
     */
    protected WBImageRes initAssetItem(String name, String iconFile, String imageFile, int nameRes) {
        WBImageRes res = new WBImageRes();
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(iconFile);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setImageFileName(imageFile);
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setScaleType(WBImageRes.FitType.SCALE);
        return res;
    }
}
