/*
 * Tests the template editor with native graphics so result pixels can be read. open starts
 * ThemeActivity with a "magres" extra and gives the looper 200 ms to load the template. await
 * polls a condition while draining the looper. The tests fill the first bundled template's slot
 * and read pixels, save through to share, and tap a filled slot and its tools. They also check the
 * volume key, a photo file that does not exist, and an online template served and one missing on a
 * local HttpServer.
 */
package com.miribex.fotocollage.mag.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.miribex.fotocollage.R;
import com.miribex.fotocollage.activity.ShareActivity;
import com.miribex.fotocollage.mag.material.store.mag.MagDataWrapper;
import com.miribex.square.mag.res.mag.MagRes;
import com.miribex.square.mag.view.MagView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.sysresource.resource.WBRes;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeActivityTest {

    private static ThemeActivity open(MagRes res) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeActivity.class)
                .putExtra("magres", res);
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return activity;
    }

    /** Runs the main looper until done holds (work on other threads posts back to it). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void photoFillsItsSlotAndSaveOpensShare() throws Exception {
        ThemeActivity activity = open(MagDataWrapper.getInstance().getMagResList().get(0));
        MagView mag = activity.findViewById(R.id.magview);
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // Only the first entry is a photo, and the null entries leave the remaining slots empty.
        mag.setPhotos(new ArrayList<>(Arrays.asList(photo, null, null)), new ArrayList<Uri>());

        Bitmap page = mag.getResultBitmap();
        // The first bundled template renders 600 wide. Pixel (300, 200) must be the red photo, so
        // the 40x30 photo is stretched over its slot, while (300, 600) shows background #1E2A38.
        assertEquals(600, page.getWidth());
        assertEquals(Color.RED, page.getPixel(300, 200));
        assertEquals(Color.parseColor("#1E2A38"), page.getPixel(300, 600));

        // next is expected to reveal the save control checked below.
        activity.findViewById(R.id.next).performClick();
        View save = activity.findViewById(R.id.save);
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        List<Intent> started = new ArrayList<>();
        // getNextStartedActivity removes the Intent it returns, so the lambda keeps it in started.
        // The share start only appears after save work posts back to the main looper.
        await(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) started.add(next);
            return !started.isEmpty();
        });
        assertEquals(ShareActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertNotNull(started.get(0).getParcelableExtra("uri"));
    }

    @Test
    public void tapOnAFilledSlotOpensTheToolsAndMirrorFlipsThePhoto() {
        ThemeActivity activity = open(MagDataWrapper.getInstance().getMagResList().get(0));
        MagView mag = activity.findViewById(R.id.magview);
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // The left 20 columns are red and the right 20 blue. Pixel (60, 200) starts red, and after
        // the tools act on the photo the same pixel must show blue.
        new Canvas(photo).drawRect(0, 0, 20, 30, redPaint());
        mag.setPhotos(new ArrayList<>(Arrays.asList(photo, null, null)), new ArrayList<Uri>());
        assertEquals(Color.RED, mag.getResultBitmap().getPixel(60, 200));

        activity.findViewById(R.id.next).performClick();
        // A DOWN and an UP 50 ms apart at the centre of slot 0's display rect make a tap that is
        // expected to open the slot's tools. After that, the view with id v is clicked.
        Rect slot = mag.getDrawView().getDisplayRect(0);
        long now = SystemClock.uptimeMillis();
        mag.getDrawView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, slot.centerX(), slot.centerY(), 0));
        mag.getDrawView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, slot.centerX(), slot.centerY(), 0));
        activity.findViewById(com.miribex.square.R.id.v).performClick();
        assertEquals(Color.BLUE, mag.getResultBitmap().getPixel(60, 200));
    }

    @Test
    public void volumeKeyLeavesThePickerOpen_andAPhotoThatWontDecodeClosesTheProgress() throws Exception {
        ThemeActivity activity = open(MagDataWrapper.getInstance().getMagResList().get(0));
        // Returning false leaves the volume key to the system, and the tool container must still
        // hold its single child.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.toolContainer)).getChildCount());

        ImageMediaItem missing = new ImageMediaItem();
        missing.setPath("/no/such.jpg");
        // The path names no file, so decoding fails. The await needs a dialog that exists and is
        // no longer showing, so the progress must close on failure.
        activity.photoSelectView.addItem(missing, null);
        await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static Paint redPaint() {
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        return paint;
    }

    @Test
    public void lockedTemplateDownloadsThenOpens_andAFailedDownloadLiftsTheMask() throws Exception {
        // Same one-slot 300x400 zip as the library test, served only at /t1.zip. Other paths such
        // as /none.zip get the server's 404.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("PuzzleInfo.xml"));
            zip.write("<PuzzleInfo width=\"300\" height=\"400\"><photo rect=\"0,0,300,400\"/></PuzzleInfo>".getBytes());
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/t1.zip", exchange -> {
            exchange.sendResponseHeaders(200, bytes.size());
            exchange.getResponseBody().write(bytes.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            // A bundled template is opened first so the activity and its magAdapter exist.
            ThemeActivity activity = open(MagDataWrapper.getInstance().getMagResList().get(0));
            View mask = activity.findViewById(R.id.backmask);
            // An ONLINE template with a download URL. Opening it shows the mask during the
            // download. When the download finishes the mask must hide, the type must switch to
            // CACHE and the 300-wide template must load.
            MagRes online = new MagRes();
            online.setResName("t1");
            online.setResId("7");
            online.setResType(WBRes.LocationType.ONLINE);
            online.setDataUrl("http://localhost:" + server.getAddress().getPort() + "/t1.zip");

            activity.magAdapter.openMaterial(online);
            assertEquals(View.VISIBLE, mask.getVisibility());
            await(() -> mask.getVisibility() == View.GONE);
            assertEquals(WBRes.LocationType.CACHE, online.getResType());
            MagView mag = activity.findViewById(R.id.magview);
            assertEquals(300, mag.getResultBitmap().getWidth());

            // No handler serves /none.zip, so the download fails. The mask must still end up GONE
            // and the failure is recorded as "DownloadError".
            MagRes missing = new MagRes();
            missing.setResName("t2");
            missing.setResId("8");
            missing.setDataUrl("http://localhost:" + server.getAddress().getPort() + "/none.zip");
            activity.magAdapter.openMaterial(missing);
            await(() -> mask.getVisibility() == View.GONE);
            assertEquals("DownloadError", missing.getDownloadMessage());
        } finally {
            server.stop(0);
        }
    }
}
