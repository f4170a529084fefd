/*
 * Checks that the filter strip reports a tapped tile through its resource listener. It is given a
 * 400x300 source bitmap and a FilterAdapter. The listener must pass the matching filter type, the
 * total count, the tapped position and a thumbnail icon. It writes into small arrays because a
 * lambda can only capture effectively final locals.
 */
package com.miribex.fotocollage.activity.part;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import adapter.FilterAdapter;
import filter.AdjustRes;

import com.miribex.face.squarephoto.libcollage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.instafilter.filter.gpu.GPUFilterType;
import org.obvivex.sysresource.resource.WBRes;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewSelectorFilterTest {

    @Test
    public void aTappedFilterIsReportedWithAThumbnailOfThePicture() {
        Application app = RuntimeEnvironment.getApplication();
        ViewSelectorFilter selector = new ViewSelectorFilter(app, null);
        selector.setSrcBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        selector.setDataAdapter(new FilterAdapter(app));
        final WBRes[] picked = new WBRes[1];
        final int[] where = new int[2];
        selector.setWBOnResourceChangedListener((res, name, count, position) -> {
            picked[0] = res;
            where[0] = count;
            where[1] = position;
        });
        // The tile strip is the scroll view's first child. Tile 2 is expected to map to
        // GPUFilterType.values()[2], so tiles follow the enum's order.
        ViewGroup strip = (ViewGroup) ((ViewGroup) selector.findViewById(R.id.scrollview)).getChildAt(0);
        strip.getChildAt(2).performClick();
        assertEquals(GPUFilterType.values()[2], ((AdjustRes) picked[0]).getFilterType());
        assertEquals(GPUFilterType.values().length, where[0]);
        assertEquals(2, where[1]);
        // The reported icon is 130 pixels wide, a scaled thumbnail rather than the 400-wide
        // source.
        assertEquals(130, ((AdjustRes) picked[0]).getIconBitmap().getWidth());
    }
}
