package org.obvivex.sysresource.resource.widget;

import android.content.Context;

import com.miribex.face.squarephoto.libcollage.view.bg.LocalWBScrollBarArrayAdapter;

import org.obvivex.sysresource.resource.WBRes;

import java.util.HashSet;
import java.util.Set;

/**
 * A resource strip's adapter that also knows which items are downloading. i: show names,
 * g: item and image sizes, k: select, s/r/q: download started / done / failed, c: release.
 */
public class a_2 extends LocalWBScrollBarArrayAdapter {
    private final Set<Integer> downloading = new HashSet<>();
    private boolean showNames;

    public a_2(Context context, WBRes[] items) {
        super(context, items);
    }

    public void i(boolean showNames) {
        this.showNames = showNames;
    }

    public void g(int itemWidth, int imageWidth, int imageHeight) {
        setImageBorderViewLayout(itemWidth, imageWidth, imageHeight);
    }

    public void k(int position) {
        setSelectPosition(position);
    }

    public void s(int position) {
        downloading.add(position);
        notifyDataSetChanged();
    }

    public void r(int position) {
        downloading.remove(position);
        setSelectPosition(position);
    }

    public void q(int position) {
        downloading.remove(position);
        notifyDataSetChanged();
    }

    public boolean isDownloading(int position) {
        return downloading.contains(position);
    }

    public void c() {
        downloading.clear();
        dispose();
    }
}
