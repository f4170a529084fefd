/*
 * Opens the screen shown after a save, using a real PNG in the cache dir, and checks its preview,
 * sharing, rating prompt and home button. Each test builds its own activity through open, which
 * puts the image uri under the "uri" extra; without that extra the screen finishes at once.
 * Sharing to a named app first needs that app's package installed in the shadow package manager,
 * and the chosen app is then recorded in PrefsStore.
 */
package com.miribex.fotocollage.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miribex.fotocollage.R;
import com.miribex.fotocollage.application.FotoCollageApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.rate.RatePrompter;
import prefs.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private static Uri savedImage() throws Exception {
        // The image is a 40x30 PNG at full quality, so the screen gets a bitmap it can decode; the
        // file uri returned is what the sent intent must carry back.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "saved.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static ShareActivity open(Uri uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
        // With a null uri the extra is left out entirely, which is the case closesWithoutAnImage
        // checks.
        if (uri != null) {
            intent.putExtra("uri", uri);
        }
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheImageAndSharesItsUri() throws Exception {
        Uri uri = savedImage();
        ShareActivity activity = open(uri);
        ImageView preview = activity.findViewById(R.id.share_preview);
        assertNotNull(((BitmapDrawable) preview.getDrawable()).getBitmap());
        // Once setup is done, the ad container must hold exactly one child view.
        assertEquals(1, ((FrameLayout) activity.findViewById(R.id.native_ad_container)).getChildCount());
        preview.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share_preview_full).getVisibility());
        activity.findViewById(R.id.share_preview_full).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.share_preview_full).getVisibility());

        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        // Installing a package under the Instagram name lets share_item_1 target it; the sent
        // intent must then name that package.
        shadowOf(activity.getPackageManager()).installPackage(instagram);
        activity.findViewById(R.id.share_item_1).performClick();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.instagram.android", sent.getPackage());
        assertEquals(uri, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // The chosen app is stored under the "Setting" store and the "ImgShareApp" key.
        assertEquals("Instagram", PrefsStore.getString(activity, "Setting", "ImgShareApp"));
    }

    @Test
    public void closesWithoutAnImage() {
        assertTrue(open(null).isFinishing());
    }

    @Test
    public void asksForARatingAndGoesHome() throws Exception {
        ShareActivity activity = open(savedImage());
        RatePrompter.init(activity);
        // Advancing the main looper 200 ms runs everything posted with a delay up to then; the
        // like layout must be visible by that point.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_like).getVisibility());

        activity.findViewById(R.id.share_home).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(FotoCollageApplication.homeActivityClass.getName(), home.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        // Masking with the two flags checks that both are set and still allows any other flags.
        assertEquals(flags, home.getFlags() & flags);
    }
}
