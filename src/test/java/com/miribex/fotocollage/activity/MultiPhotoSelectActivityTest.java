/*
 * Drives the multi-photo picker in Robolectric over a fake media store that holds two photos in
 * two albums, then checks what the picker starts. Setup seeds the store, builds the activity and
 * confirms that it lists two albums with nothing chosen. Each test then taps through albums and
 * photos with PickerSteps and reads the intents the activity started. The "n/20" count ties the
 * tests together: it reaches 2 after two library picks, 1 after a camera capture, and stays 0
 * after a denied camera permission.
 */
package com.miribex.fotocollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.sysphotoselector.PickerSteps;
import org.obvivex.lib.sysphotoselector.R;
import org.obvivex.lib.sysphotoselector.TestMediaStore;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MultiPhotoSelectActivityTest {

    private ContentResolver cr;
    private MultiPhotoSelectActivity activity;
    private TextView count;

    @Before
    public void open() throws Exception {
        // blankj's file provider does this at start on a device; its app would else stay an earlier test's
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        // install returns the resolver that add writes into, so it runs before the adds, and the
        // adds run before the activity is built, because the assertion right after setup already
        // expects the albums.
        cr = TestMediaStore.install();
        TestMediaStore.add(cr, "/sdcard/DCIM/a.jpg", "1", "Camera", 20);
        TestMediaStore.add(cr, "/sdcard/Download/b.jpg", "2", "Download", 10);
        activity = Robolectric.buildActivity(MultiPhotoSelectActivity.class).setup().get();
        // Each photo was added under its own album name, so the album list has two entries.
        assertEquals(2, PickerSteps.albums(activity).getAdapter().getCount());
        // The text of this view starts at "0/20" and is the count that every test reads back.
        count = activity.findViewById(R.id.E);
        assertEquals("0/20", count.getText().toString());
    }

    @Test
    public void doneHandsTheChosenUrisToTheCollageScreen() throws Exception {
        // Album 0 holds the DCIM photo and album 1 the Download photo, so the expected uri list
        // below is in that order.
        PickerSteps.openAlbum(activity, 0);
        PickerSteps.tapPhoto(activity, 0);
        activity.findViewById(R.id.b).performClick();
        PickerSteps.openAlbum(activity, 1);
        PickerSteps.tapPhoto(activity, 0);
        assertEquals("2/20", count.getText().toString());

        activity.findViewById(R.id.d).performClick();
        // getNextStartedActivity pops the intent that the click recorded; Robolectric does not
        // actually launch the next screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.miribex.fotocollage.activity.CollageCommonActivity", next.getComponent().getClassName());
        // The uris are file uris built from the stored paths, in the order they were tapped.
        assertEquals(Arrays.asList("file:///sdcard/DCIM/a.jpg", "file:///sdcard/Download/b.jpg"),
                next.getStringArrayListExtra("uris"));
        assertEquals(ShareActivity.class, next.getSerializableExtra("shareActivity"));
    }

    @Test
    public void aCapturedPhotoJoinsTheSelection() {
        // CAMERA is granted up front, so the click goes straight to the capture intent without
        // asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(com.miribex.face.squarephoto.libcollage.R.id.box_camera).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri row = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The result carries no data intent, so the photo can only be found through the
        // EXTRA_OUTPUT uri the picker chose itself; the uris list must hold exactly that uri.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals("1/20", count.getText().toString());

        activity.findViewById(R.id.d).performClick();
        assertEquals(Arrays.asList(row.toString()), shadowOf(activity).getNextStartedActivity().getStringArrayListExtra("uris"));
    }

    @Test
    public void aDeniedCameraLeavesThePickerAsItWas() {
        // No permission is granted in this test, so the click has to ask for it first.
        activity.findViewById(com.miribex.face.squarephoto.libcollage.R.id.box_camera).performClick();
        // blankj asks through its own translucent screen, which the manifest declares.
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Robolectric does not launch the asking screen, so the test builds it from the intent the
        // application recorded; its last request code ties the denial to that request.
        Activity asker = Robolectric.buildActivity(com.blankj.utilcode.util.UtilsTransActivity4MainProcess.class, ask).setup().get();
        asker.onRequestPermissionsResult(shadowOf(asker).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Idling the main looper lets callbacks posted by the denial run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // Drains every intent the picker started; whatever else the denial led to, none of them
        // may be a capture.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, next.getAction());
        }
        assertTrue(asker.isFinishing());
        assertEquals("0/20", count.getText().toString());
        assertFalse(activity.isFinishing());
    }
}
