/*
 * Tests the collage photo picker that fills the cells of a collage. It reads the wanted count from
 * the RequestAddPictureCount extra and counts the photo in firstBitmapPath as already picked. It
 * returns result code 514 with a uris string list and writes the new pick into the shared static
 * selection.SelectedImages.items. The fake media store and that static list are prepared before
 * setup.
 */
package com.miribex.libfotosquare.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.sysphotoselector.PickerSteps;
import org.obvivex.lib.sysphotoselector.R;
import org.obvivex.lib.sysphotoselector.TestMediaStore;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import selection.SelectedImages;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CollageMultiPhotoSelectorActivityTest {

    @Test
    public void fillsSlotZeroAddsUpToTheCountAndReturns514WithUris() throws Exception {
        ContentResolver cr = TestMediaStore.install();
        long first = TestMediaStore.add(cr, "/sdcard/DCIM/a.jpg", "1", "Camera", 30);
        TestMediaStore.add(cr, "/sdcard/DCIM/b.jpg", "1", "Camera", 20);
        TestMediaStore.add(cr, "/sdcard/Download/c.jpg", "2", "Download", 10);
        // Slot 0 holds null before the activity starts; after finishing, slot 1 must hold the
        // second pick.
        SelectedImages.items.clear();
        SelectedImages.items.add(null);
        Intent intent = new Intent().putExtra("RequestAddPictureCount", 2)
                .putExtra("firstBitmapPath", ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, first));
        ActivityController<CollageMultiPhotoSelectorActivity> c =
                Robolectric.buildActivity(CollageMultiPhotoSelectorActivity.class, intent).setup();
        CollageMultiPhotoSelectorActivity activity = c.get();

        // Bucket ids 1 and 2 give two albums.
        assertEquals(2, PickerSteps.albums(activity).getAdapter().getCount());
        TextView count = activity.findViewById(R.id.E);
        // The photo in firstBitmapPath already counts, so the counter opens at 1 of 2.
        assertEquals("1/2", count.getText().toString());
        PickerSteps.openAlbum(activity, 0);
        // Photo index 1 of the Camera album is a new pick and reaches the limit of 2.
        PickerSteps.tapPhoto(activity, 1);
        assertEquals("2/2", count.getText().toString());
        // A further tap at the limit leaves the count unchanged and shows a toast.
        PickerSteps.tapPhoto(activity, 0);
        assertEquals("2/2", count.getText().toString());
        assertEquals("You can choose up to 2 photos", ShadowToast.getTextOfLatestToast());

        // Confirming finishes with result 514, listing the first photo's file URI before the new
        // pick.
        activity.findViewById(R.id.d).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(514, shadowOf(activity).getResultCode());
        assertEquals(new ArrayList<>(Arrays.asList("file:///sdcard/DCIM/a.jpg", "file:///sdcard/DCIM/b.jpg")),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("uris"));
        assertEquals("/sdcard/DCIM/b.jpg", SelectedImages.items.get(1).getPath());
    }

    @Test
    public void countOutsideOneToNineFinishes() {
        // A count of 10 is above the range of one to nine named by the test, so the activity
        // finishes during setup.
        CollageMultiPhotoSelectorActivity activity = Robolectric.buildActivity(CollageMultiPhotoSelectorActivity.class,
                new Intent().putExtra("RequestAddPictureCount", 10)).setup().get();
        assertTrue(activity.isFinishing());
    }
}
