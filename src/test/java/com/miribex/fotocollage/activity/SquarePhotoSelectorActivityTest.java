/*
 * Checks the square picker flow under Robolectric. A media store from TestMediaStore is filled
 * with two camera photos, the picker is launched as a "square" item, and an album is opened and a
 * photo tapped. The test then reads the Intent the picker started and checks its target, the file
 * Uri and the item type. It also checks that the picker finished itself.
 */
package com.miribex.fotocollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.sysphotoselector.PickerSteps;
import org.obvivex.lib.sysphotoselector.TestMediaStore;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SquarePhotoSelectorActivityTest {

    @Test
    public void aPickedPhotoGoesToTheSquareEditor() throws Exception {
        ContentResolver cr = TestMediaStore.install();
        TestMediaStore.add(cr, "/sdcard/DCIM/a.jpg", "1", "Camera", 20);
        TestMediaStore.add(cr, "/sdcard/DCIM/b.jpg", "1", "Camera", 10);
        SquarePhotoSelectorActivity activity = Robolectric.buildActivity(SquarePhotoSelectorActivity.class,
                new Intent().putExtra("sItemType", "square")).setup().get();
        PickerSteps.openAlbum(activity, 0);
        // Index 1 is the second tile of album 0, and the assertions expect it to be b.jpg.
        // Changing the add calls above can change which file this tap selects.
        PickerSteps.tapPhoto(activity, 1);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.miribex.fotocollage.activity.SquareActivity", next.getComponent().getClassName());
        assertEquals(Uri.parse("file:///sdcard/DCIM/b.jpg"), next.getParcelableExtra("SelectPicturePath"));
        assertEquals("square", next.getStringExtra("sItemType"));
        assertTrue(activity.isFinishing());
    }
}
