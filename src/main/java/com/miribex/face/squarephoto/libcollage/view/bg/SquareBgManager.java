package com.miribex.face.squarephoto.libcollage.view.bg;

import android.content.Context;

import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;

import java.util.ArrayList;
import java.util.List;

import resource.ResourceProvider;

/** A list of background images from the assets; subclasses add theirs in initData. */
public class SquareBgManager implements ResourceProvider {
    protected final Context context;
    private final List<WBRes> items = new ArrayList<>();

    public SquareBgManager(Context context) {
        this.context = context;
        initData();
    }

    protected void initData() {
    }

    protected void addItem(WBRes res) {
        items.add(res);
    }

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

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public WBRes getRes(int index) {
        return items.get(index);
    }
}
