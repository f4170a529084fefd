/*
 * Robolectric tests that build two bar views in the application context, drive them only through
 * simulated item clicks and view clicks, and check what reaches the listeners they register. The
 * first test picks and unpicks stickers and then confirms the choice. The second test checks that
 * the clear button reaches its listener.
 */
package com.miribex.libfotosquare.sticker;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.miribex.libfotosquare.R;
import com.miribex.libfotosquare.background.SquareBgBarView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaceStickerNewBarViewTest {

    @Test
    public void pickedStickersAreChosenAsTheirImages() {
        FaceStickerNewBarView bar = new FaceStickerNewBarView(RuntimeEnvironment.getApplication());
        // The anonymous listener adds into this final list so the test can read the result
        // afterwards; the list stays empty unless onChoose runs.
        final List<WBRes> chosen = new ArrayList<>();
        bar.setOnStickerNewChooseListener(new FaceStickerNewBarView.StickerChooseListener() {
            public void onChoose(List<WBRes> list) { chosen.addAll(list); }
            public void onCancel() { }
        });
        ((GridView) bar.findViewById(R.id.E)).performItemClick(null, 0, 0);
        GridView stickers = bar.findViewById(R.id.g0);
        // These three taps leave one pick: position 1 is picked, while position 2 is picked and
        // then unpicked by the repeated tap below.
        stickers.performItemClick(null, 1, 1);
        stickers.performItemClick(null, 2, 2);
        stickers.performItemClick(null, 2, 2); // a second tap unpicks
        // After the taps the count went from 2 back to 1, so the text must read 1/8.
        assertEquals("1/8", ((TextView) bar.findViewById(R.id.N1)).getText().toString());
        bar.findViewById(R.id.o0).performClick();
        // Only the one sticker still picked may reach onChoose when o0 is clicked.
        assertEquals(1, chosen.size());
        WBImageRes res = (WBImageRes) chosen.get(0);
        // The sticker left at position 1 is expected to name image file 2.png in the 01pixel
        // folder.
        assertEquals("sticker/res/01pixel/2.png", res.getImageFileName());
        // The resource must carry a decoded bitmap as well as a file name.
        assertEquals(true, res.getLocalImageBitmap() != null);
    }

    @Test
    public void bgBarClearReachesItsListener() {
        SquareBgBarView bar = new SquareBgBarView(RuntimeEnvironment.getApplication());
        // A one-element array is used because the anonymous listener can't assign a captured
        // local; the single click must raise it to exactly 1.
        final int[] cleared = {0};
        bar.setOnBgItemClickListener(new SquareBgBarView.BgItemClickListener() {
            public void onClearClick() { cleared[0]++; }
            public void onItemClick(WBRes res, int index) { }
        });
        bar.findViewById(R.id.bg_clear).performClick();
        assertEquals(1, cleared[0]);
    }
}
