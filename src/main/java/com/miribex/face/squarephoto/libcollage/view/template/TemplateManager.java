/*
 * Narrows the provider's full template list to those with a given cell count. The result is kept
 * in matching and served through the overridden getCount and getRes.
 */
package com.miribex.face.squarephoto.libcollage.view.template;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.collage.template.CollageTemplate;
import app.collage.template.CollageTemplateProvider;

/**
 * The collage templates for a given photo count: those with one cell per photo (the templates stop
 * at nine cells, so more photos get the nine-cell ones).
 */
public class TemplateManager extends CollageTemplateProvider {
    private final List<CollageTemplate> matching = new ArrayList<>();

    public TemplateManager(Context context, int imageCount) {
        super(context, imageCount);
        filter(imageCount);
    }

    public TemplateManager(Context context, int imageCount, int w, int h) {
        super(context, imageCount, w, h);
        filter(imageCount);
    }

    private void filter(int imageCount) {
        // Clamps the count to 1..9: 12 photos ask for 9-cell templates, and 0 photos for 1-cell
        // ones.
        int cells = Math.max(1, Math.min(imageCount, 9));
        // The super calls read the provider's full list, whereas the overrides below read
        // matching.
        for (int i = 0; i < super.getCount(); i++) {
            CollageTemplate t = super.getRes(i);
            if (t.getCollageInfo().size() == cells) {
                matching.add(t);
            }
        }
    }

    @Override
    public CollageTemplate getRes(int index) {
        // With no matches this returns null for any index; otherwise index must lie in
        // 0..getCount()-1.
        return matching.isEmpty() ? null : matching.get(index);
    }

    @Override
    public int getCount() {
        return matching.size();
    }
}
