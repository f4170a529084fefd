package com.miribex.fotocollage.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.miribex.fotocollage.R;
import com.miribex.libfotosquare.view.SizeViewRename;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.sysphotoselector.PickerSteps;
import org.obvivex.lib.sysphotoselector.TestMediaStore;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SquareActivityTest {

    /** Picks a 400x300 red photo in the square picker and opens the editor it starts. */
    private static SquareActivity openPickedPhoto() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ContentResolver cr = TestMediaStore.install();
        TestMediaStore.add(cr, file.getAbsolutePath(), "1", "Camera", 10);
        SquarePhotoSelectorActivity picker = Robolectric.buildActivity(SquarePhotoSelectorActivity.class,
                new Intent().putExtra("sItemType", "square")).setup().get();
        PickerSteps.openAlbum(picker, 0);
        PickerSteps.tapPhoto(picker, 0);
        Intent next = shadowOf(picker).getNextStartedActivity();
        SquareActivity editor = Robolectric.buildActivity(SquareActivity.class, next).setup().get();
        SizeViewRename square = editor.findViewById(R.id.H0);
        for (int i = 0; i < 100 && square.getPictureImageBitmap() == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        return editor;
    }

    @Test
    public void thePickedPhotoIsLoadedIntoTheSquare() throws Exception {
        SquareActivity editor = openPickedPhoto();
        Bitmap shown = ((SizeViewRename) editor.findViewById(R.id.H0)).getPictureImageBitmap();
        assertNotNull(shown);
        assertEquals(400, shown.getWidth());
        assertEquals(300, shown.getHeight());
        int pixel = shown.getPixel(200, 150);
        assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16);
    }

    @Test
    public void saveOpensTheShareScreenWithTheSavedImage() throws Exception {
        SquareActivity editor = openPickedPhoto();
        editor.findViewById(R.id.k1).performClick();
        Intent share = null;
        for (int i = 0; i < 100 && share == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
            share = shadowOf(editor).getNextStartedActivity();
        }
        assertNotNull(share);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Uri saved = share.getParcelableExtra("uri");
        assertNotNull(saved);
        assertEquals("square", share.getStringExtra("sItemType"));
    }
}
