/*
 * Tests the multi-photo picker activity of the photo-select library and its gallery adapter under
 * Robolectric. The first test fills a fake media store through TestMediaStore and stores a
 * promotion JSON in the photo_ad_pref preferences. It then starts the subclass Caller, waits for
 * the album list to load, opens the first album, picks two photos and presses the view found by
 * R.id.l. Finally it checks that both hooks received the same list. The second test drives
 * PhotoGalleryAdapter directly: a big ad cell is bound to an eight-photo list, bound again after
 * the list shrinks, and a tap on its photoView3 must report nothing.
 */
package com.miribex.libadphotoselect.photoselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.miribex.libadphotoselect.R;
import com.miribex.libadphotoselect.view.PhotoItemView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.sysphotoselector.TestMediaStore;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiPhotoSelectorActivityNewTest {

    /** A caller of the library: it takes the picks through the hooks that the library leaves to it. */
    public static class Caller extends MultiPhotoSelectorActivityNew {
        /**
         * Last list passed to onUrisChosen; stays null until that hook runs.
         */
        List<Uri> chosen;
        /**
         * Last URI list passed to onSelectionDone; the second list, of media items, is not kept.
         */
        List<Uri> done;

        @Override
        public void onUrisChosen(List<Uri> list) {
            chosen = list;
        }

        @Override
        public void onSelectionDone(List<Uri> list, List<ImageMediaItem> list2) {
            done = list;
        }
    }

    @Test
    public void twoPicksAreCountedAndDoneHandsThemToTheHooks() throws Exception {
        ContentResolver cr = TestMediaStore.install();
        // Both photos share bucket id 1 and the name Camera, so the first album opened at index 0
        // is expected to hold both.
        TestMediaStore.add(cr, "/sdcard/DCIM/a.jpg", "1", "Camera", 20);
        TestMediaStore.add(cr, "/sdcard/DCIM/b.jpg", "1", "Camera", 10);
        // commit writes synchronously, so the promotion is stored before the activity starts; the
        // test later asserts that an ad view is found among the grid cells.
        RuntimeEnvironment.getApplication().getSharedPreferences("photo_ad_pref", Context.MODE_PRIVATE).edit()
                .putString("photo_ad_content_json", "{\"ad_promote\":[{\"title\":\"Promo\",\"url\":\"https://example.org\"}]}")
                .commit();
        Caller picker = Robolectric.buildActivity(Caller.class, new Intent()).setup().get();
        ListView albums = picker.findViewById(R.id.w);
        // Albums arrive asynchronously, so this polls up to 300 times, 10 ms apart (about 3
        // seconds), idling the main looper each time so posted results are delivered, until the
        // ListView has an adapter.
        for (int i = 0; i < 300 && albums.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TextView count = picker.findViewById(R.id.E);
        // The counter reads picks/limit; the Intent carries no extras and the limit shows as 9.
        assertEquals("0/9", count.getText().toString());
        assertEquals("Albums", ((TextView) picker.findViewById(R.id.F)).getText().toString());

        albums.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The cells are the children of the first child of the view found by R.id.n.
        ViewGroup grid = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.n)).getChildAt(0);
        List<PhotoItemView> photos = new ArrayList<>();
        ViewAdPhotoAd ad = null;
        // Photo cells are collected in order; any other cell is searched recursively for the ad
        // view.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (cell instanceof PhotoItemView) photos.add((PhotoItemView) cell);
            else ad = find(cell);
        }
        assertNotNull(ad);
        photos.get(0).performClick();
        photos.get(1).performClick();
        // Each tap on a different photo adds one pick, taking the counter from 0/9 to 2/9.
        assertEquals("2/9", count.getText().toString());

        picker.findViewById(R.id.l).performClick();
        // Both hooks must have received the same two URIs, compared with List.equals.
        assertEquals(2, picker.chosen.size());
        assertEquals(picker.chosen, picker.done);
    }

    @Test
    public void theBigAdCellEmptiesTheSlotsAShorterListLeaves() {
        Context app = RuntimeEnvironment.getApplication();
        PhotoGalleryAdapter adapter = new PhotoGalleryAdapter(app, 0, 0);
        // The big-ad mode is set so that onCreateViewHolder can be asked for a BigAdViewHolder
        // below.
        adapter.setMode(adapter.modeBigAd);
        List<ImageMediaItem> picked = new ArrayList<>();
        // The listener records every photo a click reports; this test expects none.
        adapter.setListener(new PhotoGalleryAdapter.OnPhotoClickListener() {
            public void onPhotoClick(ImageMediaItem item) {
                picked.add(item);
            }

            public void onViewClick(View view) {
            }
        });
        RecyclerView grid = new RecyclerView(app);
        // The holder is created against a RecyclerView parent with a three-column vertical
        // staggered layout manager.
        grid.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        PhotoGalleryAdapter.BigAdViewHolder cell = (PhotoGalleryAdapter.BigAdViewHolder)
                adapter.onCreateViewHolder(grid, PhotoGalleryAdapter.ViewType.BIG_AD_VIEW_TYPE.ordinal());
        List<ImageMediaItem> photos = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            photos.add(new ImageMediaItem());
            photos.get(i).setPath("/sdcard/DCIM/" + i + ".jpg");
        }
        // Eight photos with distinct paths; the first bind at position 4 fills the cell from the
        // full list.
        adapter.setPhotos(photos);
        adapter.onBindViewHolder(cell, 4);
        adapter.setPhotos(photos.subList(0, 6)); // the cell now holds photos 4 and 5 only
        // The same holder is bound again, as a RecyclerView would recycle it; a photo left over in
        // photoView3 from the first bind would show up here as a click reaching the listener.
        adapter.onBindViewHolder(cell, 4);
        cell.photoView3.performClick();
        assertEquals(0, picked.size());
    }

    /**
     * Depth-first search of a view tree for the first ViewAdPhotoAd; it returns null for a leaf of
     * any other type or when no descendant matches.
     */
    private static ViewAdPhotoAd find(View view) {
        if (view instanceof ViewAdPhotoAd) return (ViewAdPhotoAd) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            ViewAdPhotoAd found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
