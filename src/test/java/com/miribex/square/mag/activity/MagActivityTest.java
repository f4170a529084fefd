/*
 * Robolectric tests with native graphics that open MagActivity from an Intent carrying generated
 * solid-colour PNG photos. Before each start they seed the online template list in
 * SharedPreferences. Every asynchronous step is handled by polling while idling the main looper,
 * and taps are sent as raw motion events. The tests check the composed page by sampling pixels of
 * MagView's result bitmap, and they check save toasts. Online templates are served as in-memory
 * zips by a local HttpServer, and a port with no listener stands for failed downloads.
 */
package com.miribex.square.mag.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.robolectric.shadows.ShadowToast;
import com.miribex.square.R;
import com.miribex.square.mag.res.mag.MagRes;
import com.miribex.square.mag.view.EditTextView;
import com.miribex.square.mag.view.MagView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.obvivex.sysresource.resource.widget.WBHorizontalListView;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagActivityTest {

    private static String photo(int color) throws Exception {
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), color + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "file://" + file.getPath();
    }

    private static MagActivity open() throws Exception {
        // By default there are no online templates and there is one red photo.
        return open("[]");
    }

    private static MagActivity open(String onlineList) throws Exception {
        return open(onlineList, Color.RED);
    }

    /** MagActivity from its Intent with a photo of each colour; the online list cache is fresh, so no fetch. */
    private static MagActivity open(String onlineList, int... colors) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The list goes in key "1" and the time of writing goes in "1_time". commit() writes both
        // synchronously, so they are in place before the activity reads them.
        app.getSharedPreferences("mag_prefs", Context.MODE_PRIVATE).edit()
                .putString("1", onlineList).putLong("1_time", System.currentTimeMillis()).commit();
        ArrayList<String> uris = new ArrayList<>();
        for (int color : colors) {
            uris.add(photo(color));
        }
        Intent intent = new Intent(app, MagActivity.class).putStringArrayListExtra("uris", uris);
        // setup() takes the activity through create, start and resume. The photos still load
        // afterwards, so the helper waits until selectedPhotoCount equals the number of colours
        // passed in.
        MagActivity activity = Robolectric.buildActivity(MagActivity.class, intent).setup().get();
        MagView mag = activity.findViewById(R.id.x);
        await(() -> mag.selectedPhotoCount == colors.length);
        return activity;
    }

    /**
     * Polls at most 100 times, 50 ms apart (about 5 s), and runs the pending main-looper tasks on
     * each round so that work posted back to the main thread gets delivered. On timeout it returns
     * quietly and leaves the failure to the caller's asserts.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A tap at the rect's centre is a down event and then an up event 50 ms later in event time,
     * at the same point and with no movement.
     */
    private static void tap(View view, Rect rect) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
    }

    @Test
    public void templateShowsThePhotoAndSaveStoresThePage() throws Exception {
        MagActivity activity = open();
        // The page is 600 wide. The red photo fills page point (300,400), while x = 10 on the same
        // row shows the background colour #F4E9D8, so the slot stops short of the left edge.
        Bitmap page = ((MagView) activity.findViewById(R.id.x)).getResultBitmap();
        assertEquals(600, page.getWidth());
        assertEquals(Color.RED, page.getPixel(300, 400));
        assertEquals(Color.parseColor("#F4E9D8"), page.getPixel(10, 400));

        activity.findViewById(R.id.B).performClick();
        // The toast may only appear after later main-looper work, so the test waits for the text
        // instead of checking right after the click.
        await(() -> "saved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twoPhotosGetABundledTemplateWithTwoSlots() throws Exception {
        // With two photos, red is expected at page y 200 and blue at y 600, so the two slots sit
        // one above the other.
        Bitmap page = ((MagView) open("[]", Color.RED, Color.BLUE).findViewById(R.id.x)).getResultBitmap();
        assertEquals(Color.RED, page.getPixel(300, 200));
        assertEquals(Color.BLUE, page.getPixel(300, 600));
    }

    @Test
    public void replacePicksAPhotoIntoTheSlotAndTheFilterRecoloursIt() throws Exception {
        MagActivity activity = open();
        MagView mag = activity.findViewById(R.id.x);
        // Tapping the centre of slot 0's display rect selects that slot before R.id.r is clicked.
        tap(mag, mag.getDrawView().getDisplayRect(0));
        activity.findViewById(R.id.r).performClick();

        // The intent the activity started is replayed into a real PhotoSelectorActivity, and that
        // activity's result intent is handed back as RESULT_OK.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        PhotoSelectorActivity selector = Robolectric.buildActivity(PhotoSelectorActivity.class, pick).setup().get();
        selector.onPhotoSelected(Uri.parse(photo(0xFF3366CC)));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        // The replacement photo's colour now shows at the same page point where red was before.
        assertEquals(0xFF3366CC, mag.getResultBitmap().getPixel(300, 400));

        assertEquals("Filter", ((android.widget.Button) activity.findViewById(R.id.t)).getText().toString());
        activity.findViewById(R.id.t).performClick();
        // The filter only has to change the pixel; the test checks no exact resulting colour.
        assertNotEquals(0xFF3366CC, mag.getResultBitmap().getPixel(300, 400));
    }

    @Test
    public void onlineTemplateDownloadsThenOpens() throws Exception {
        // The zip holds only a PuzzleInfo.xml that describes a 300x400 page with one photo rect
        // covering all of it.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("PuzzleInfo.xml"));
            zip.write("<PuzzleInfo width=\"300\" height=\"400\"><photo rect=\"0,0,300,400\"/></PuzzleInfo>".getBytes());
        }
        // Port 0 lets the system pick a free port, and the list JSON below uses the port that was
        // actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/t1.zip", exchange -> {
            exchange.sendResponseHeaders(200, bytes.size());
            exchange.getResponseBody().write(bytes.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            MagActivity activity = open("[{\"resId\":\"t1\",\"resName\":\"t1.zip\",\"dataUrl\":\"http://localhost:"
                    + server.getAddress().getPort() + "/t1.zip\"}]");
            WBHorizontalListView list = activity.findViewById(R.id.o);
            // The online template is expected as the last adapter item, after the bundled ones.
            MagRes online = (MagRes) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
            // The cell for that item is taken from the list's first child at the same index.
            View cell = ((ViewGroup) list.getChildAt(0)).getChildAt(list.getAdapter().getCount() - 1);
            // This first click starts the download. Once the content exists, a second click on the
            // same cell opens the template.
            cell.performClick();
            await(online::isContentExit);
            ((ViewGroup) list.getChildAt(0)).getChildAt(list.getAdapter().getCount() - 1).performClick();
            // A width of 300, unlike the 600-wide bundled page, shows that the downloaded template
            // is the one now displayed.
            assertEquals(300, ((MagView) activity.findViewById(R.id.x)).getResultBitmap().getWidth());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void opensWithoutPhotos() {
        // The activity gets no uris extra; the test passes if setup() completes without throwing.
        Robolectric.buildActivity(MagActivity.class).setup();
    }

    /** t3 can't connect; t4's layout has two extra files, the first can't download and the second is stored. */
    @Test
    public void failedDownloadsFreeTheRowAndATemplateWithAFailedFileIsNotStored() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("PuzzleInfo.xml"));
            zip.write(("<PuzzleInfo width=\"300\" height=\"400\"><item url=\"http://127.0.0.1:1/a.ttf\" fileName=\"\" fileDir=\"f\"/>"
                    + "<item url=\"http://127.0.0.1:1/b.ttf\" fileName=\"\" fileDir=\"f\"/></PuzzleInfo>").getBytes());
        }
        // Creating an empty files/f/b.ttf beforehand is what makes the second item count as
        // stored, so the failure of a.ttf alone decides the outcome.
        File stored = new File(RuntimeEnvironment.getApplication().getFilesDir(), "f/b.ttf");
        stored.getParentFile().mkdirs();
        stored.createNewFile();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/t4.zip", exchange -> {
            exchange.sendResponseHeaders(200, bytes.size());
            exchange.getResponseBody().write(bytes.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            MagActivity activity = open("[{\"resId\":\"t3\",\"resName\":\"t3.zip\",\"dataUrl\":\"http://127.0.0.1:1/t3.zip\"},"
                    + "{\"resId\":\"t4\",\"resName\":\"t4.zip\",\"dataUrl\":\"http://localhost:" + server.getAddress().getPort() + "/t4.zip\"}]");
            WBHorizontalListView list = activity.findViewById(R.id.o);
            int count = list.getAdapter().getCount();
            // t3 and t4 are expected as the last two adapter items, in the order they appear in
            // the list JSON.
            MagRes unreachable = (MagRes) list.getAdapter().getItem(count - 2);
            MagRes partial = (MagRes) list.getAdapter().getItem(count - 1);
            ((ViewGroup) list.getChildAt(0)).getChildAt(count - 2).performClick();
            ((ViewGroup) list.getChildAt(0)).getChildAt(count - 1).performClick();
            // Both rows must leave the downloading state, even though one zip can't be reached and
            // the other has a file that fails.
            await(() -> !unreachable.getDownloading() && !partial.getDownloading());
            assertFalse(unreachable.getDownloading());
            // t4's zip itself downloads, but with a.ttf failed its content must not count as
            // present.
            assertFalse(partial.isContentExit());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void typedTextGoesOnThePage() throws Exception {
        MagActivity activity = open();
        MagView mag = activity.findViewById(R.id.x);
        EditTextView caption = mag.getTextViews().get(1);
        Bitmap before = mag.getResultBitmap();

        // the caption sits at page y 710..790, the photo slot at 120..700
        Rect slot = mag.getDrawView().getDisplayRect(0);
        // 630 page units below the slot top (page y 120) is page y 750, inside the caption's
        // 710..790. Multiplying by height/580 converts page units into view pixels; for a 290 px
        // slot, y = top + 315. The tap rect has zero height, so its centre is exactly y.
        int y = slot.top + Math.round(630f * slot.height() / 580);
        tap(mag, new Rect(slot.left, y, slot.right, y));
        EditText input = activity.findViewById(R.id.s);
        // The tap opened the input on the caption, filled with the caption's default text.
        assertEquals("Tap to write", input.getText().toString());
        input.setText("WWWWWWWWWW");
        activity.findViewById(R.id.y).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("WWWWWWWWWW", caption.getTextString());
        Bitmap after = mag.getResultBitmap();
        // Compares the caption band of the 600-wide page (x 40..560, y 710..790) before and after
        // the edit; the typed text must change some pixel there.
        assertFalse(Bitmap.createBitmap(before, 40, 710, 520, 80).sameAs(Bitmap.createBitmap(after, 40, 710, 520, 80)));
        // After the click on R.id.y, the input view is no longer in the activity's hierarchy.
        assertEquals(null, activity.findViewById(R.id.s));
    }
}
