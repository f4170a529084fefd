package com.miribex.square.mag.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;

import com.miribex.fotocollage.activity.ShareActivity;
import com.miribex.square.R;
import com.miribex.square.mag.view.EditTextView;
import com.miribex.square.mag.view.MagView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagActivityTest {

    /** MagActivity from its Intent with one red photo; the list cache is fresh, so no fetch. */
    private static MagActivity open() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("mag_prefs", Context.MODE_PRIVATE).edit()
                .putString("1", "[]").putLong("1_time", System.currentTimeMillis()).commit();
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        File file = new File(app.getCacheDir(), "red.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, MagActivity.class)
                .putStringArrayListExtra("uris", new ArrayList<>(Arrays.asList("file://" + file.getPath())));
        MagActivity activity = Robolectric.buildActivity(MagActivity.class, intent).setup().get();
        MagView mag = activity.findViewById(R.id.x);
        await(() -> mag.selectedPhotoCount == 1);
        return activity;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void templateShowsThePhotoAndSaveOpensShare() throws Exception {
        MagActivity activity = open();
        Bitmap page = ((MagView) activity.findViewById(R.id.x)).getResultBitmap();
        assertEquals(600, page.getWidth());
        assertEquals(Color.RED, page.getPixel(300, 400));
        assertEquals(Color.parseColor("#F4E9D8"), page.getPixel(10, 400));

        activity.findViewById(R.id.B).performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(ShareActivity.class.getName(), next[0].getComponent().getClassName());
        assertNotNull(next[0].getParcelableExtra("uri"));
    }

    @Test
    public void typedTextGoesOnThePage() throws Exception {
        MagActivity activity = open();
        MagView mag = activity.findViewById(R.id.x);
        EditTextView caption = mag.getTextViews().get(1);
        Bitmap before = mag.getResultBitmap();

        caption.performClick();
        EditText input = activity.findViewById(R.id.s);
        assertEquals("Tap to write", input.getText().toString());
        input.setText("WWWWWWWWWW");
        activity.findViewById(R.id.y).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("WWWWWWWWWW", caption.getTextString());
        Bitmap after = mag.getResultBitmap();
        assertFalse(Bitmap.createBitmap(before, 40, 710, 520, 80).sameAs(Bitmap.createBitmap(after, 40, 710, 520, 80)));
        assertEquals(null, activity.findViewById(R.id.s));
    }
}
