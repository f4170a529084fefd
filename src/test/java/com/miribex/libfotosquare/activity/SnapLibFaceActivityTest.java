package com.miribex.libfotosquare.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.miribex.fotocollage.activity.ShareActivity;
import com.miribex.libfotosquare.R;
import com.miribex.libfotosquare.view.SizeViewRename;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SnapLibFaceActivityTest {

    /** Starts the editor as its Intent asks: a 400x300 red photo and the share screen to go on to. */
    private static SnapLibFaceActivity open() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "snap.jpg");
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        Intent intent = new Intent().putExtra("SelectPicturePath", Uri.fromFile(file))
                .putExtra("shareActivity", ShareActivity.class);
        SnapLibFaceActivity editor = Robolectric.buildActivity(SnapLibFaceActivity.class, intent).setup().get();
        SizeViewRename square = editor.findViewById(R.id.H0);
        for (int i = 0; i < 100 && square.getPictureImageBitmap() == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        return editor;
    }

    @Test
    public void thePhotoOfTheIntentLoadsIntoTheSquare() throws Exception {
        Bitmap shown = ((SizeViewRename) open().findViewById(R.id.H0)).getPictureImageBitmap();
        assertNotNull(shown);
        assertEquals(400, shown.getWidth());
        assertEquals(true, Color.red(shown.getPixel(100, 150)) > 200 && Color.blue(shown.getPixel(100, 150)) < 60);
    }

    @Test
    public void saveGoesToTheShareClassWithTheSavedUri() throws Exception {
        SnapLibFaceActivity editor = open();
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
        assertNotNull(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(saved));
    }
}
