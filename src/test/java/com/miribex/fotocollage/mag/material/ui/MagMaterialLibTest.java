/*
 * Tests the template library screen, its catalogue cache, the template store and the grid layout,
 * all against an HttpServer on a free loopback port. cacheCatalogue serves a catalogue, fetches it
 * through MagJsonCache and saves it, so the library reads it from cache. template builds a zip
 * holding one 300x400 PuzzleInfo.xml, and entry formats a catalogue record whose zip lives on the
 * server. The tests check item counts, the Intent a tapped item starts, where a download unpacks,
 * deletion of stored templates and the height MyGridLayout measures. await polls a condition while
 * draining the main looper for work done on other threads.
 */
package com.miribex.fotocollage.mag.material.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.miribex.fotocollage.R;
import com.miribex.fotocollage.mag.material.store.MagJsonCache;
import com.miribex.fotocollage.mag.material.store.mag.MagDataWrapper;
import com.miribex.fotocollage.mag.material.store.mag.MagStore;
import com.miribex.fotocollage.mag.material.widget.MyGridLayout;
import com.miribex.square.mag.view.MagView;
import com.sun.net.httpserver.HttpServer;
import com.miribex.fotocollage.mag.theme.ThemeActivity;
import com.miribex.square.mag.res.mag.MagRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class MagMaterialLibTest {

    @Test
    public void listsTheBundledTemplatesStaysOnAVolumeKeyAndOpensTheTappedOne() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        try {
            // An empty conf list adds no online entries, so the three items counted below are all
            // bundled.
            cacheCatalogue(server, "");
            MagMaterialLib lib = Robolectric.buildActivity(MagMaterialLib.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = lib.findViewById(R.id.mag_material_list);
            assertEquals(3, list.getAdapter().getItemCount());
            // Returning false leaves the volume key to the system, and the library must not treat
            // it as back and finish.
            assertFalse(lib.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
            assertFalse(lib.isFinishing());

            // Position 1 is expected to be the bundled template "11n", passed as a Serializable
            // "magres" extra.
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            Intent next = shadowOf(lib).getNextStartedActivity();
            assertEquals(ThemeActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("11n", ((MagRes) next.getSerializableExtra("magres")).getResName());
        } finally {
            server.stop(0);
        }
    }

    /** Caches a catalogue of these entries, fetched from the server on this machine, so the library doesn't fetch. */
    private static void cacheCatalogue(HttpServer server, String conf) throws Exception {
        // The response is JSON whose data field is "xxxxx" followed by the Base64 of
        // [{"conf":[...]}]. NO_WRAP keeps that Base64 on one line so it stays a single JSON
        // string.
        byte[] catalogue = ("{\"status\":200,\"data\":\"xxxxx" + Base64.encodeToString(("[{\"conf\":[" + conf + "]}]").getBytes(),
                Base64.NO_WRAP) + "\"}").getBytes();
        server.createContext("/list", exchange -> {
            exchange.sendResponseHeaders(200, catalogue.length);
            exchange.getResponseBody().write(catalogue);
            exchange.close();
        });
        MagJsonCache cache = new MagJsonCache(RuntimeEnvironment.getApplication());
        // The call goes to the local /list path, but the result is stored under MAG_NET_URL, the
        // key the library looks up when it opens.
        cache.fetch(new OkHttpClient().newCall(new Request.Builder()
                .url("http://127.0.0.1:" + server.getAddress().getPort() + "/list").build()), MagDataWrapper.MAG_NET_URL, 0);
        // await gives up silently after 100 polls of 50 ms, so a timeout only shows as a later
        // failing assertion.
        await(() -> cache.hasCache(null, MagDataWrapper.MAG_NET_URL));
        cache.saveCache(null, MagDataWrapper.MAG_NET_URL, 3600000);
    }

    /** The catalogue (cached, so the library doesn't fetch) names a template zip served on this machine. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onlineTemplateDownloadsAndOpensWithItsFolder() throws Exception {
        byte[] zipped = template();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/t1.zip", exchange -> {
            exchange.sendResponseHeaders(200, zipped.length);
            exchange.getResponseBody().write(zipped);
            exchange.close();
        });
        server.start();
        try {
            // One online entry, id "7" with t1.zip, is cached, so the grid is expected to grow
            // from three items to four once it loads.
            cacheCatalogue(server, entry(server, "7", "t1"));
            MagMaterialLib lib = Robolectric.buildActivity(MagMaterialLib.class).setup().get();
            RecyclerView grid = lib.findViewById(R.id.mag_material_list);
            await(() -> grid.getAdapter().getItemCount() == 4);
            // A layout 100000 pixels tall gives every item room, so
            // findViewHolderForAdapterPosition(3) returns a bound holder to click.
            grid.measure(1080, 100000);
            grid.layout(0, 0, 1080, 100000);
            // The monitor is added before the click so the start is caught. Its Parcel copies make
            // sure ThemeActivity only sees extras that survive parcelling.
            List<Intent> started = parcelledStarts();
            grid.findViewHolderForAdapterPosition(3).itemView.performClick();
            // The tap is expected to download t1.zip before starting the theme screen, so the
            // Intent arrives later and must be awaited.
            await(() -> !started.isEmpty());
            ThemeActivity theme = Robolectric.buildActivity(ThemeActivity.class, started.get(0)).setup().get();
            // A 300-wide result shows the downloaded PuzzleInfo.xml was loaded, since that width
            // comes only from the zip built by template.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(300, ((MagView) theme.findViewById(R.id.magview)).getResultBitmap().getWidth());
        } finally {
            server.stop(0);
        }
    }

    /**
     * The zip holds only PuzzleInfo.xml, 300 by 400 with a single photo slot covering it, and the
     * tests recognise a loaded download by that 300 width.
     */
    private static byte[] template() throws Exception {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
            zip.putNextEntry(new ZipEntry("PuzzleInfo.xml"));
            zip.write("<PuzzleInfo width=\"300\" height=\"400\"><photo rect=\"0,0,300,400\"/></PuzzleInfo>".getBytes());
        }
        return zipped.toByteArray();
    }

    /** A catalogue entry: template id with its zip name.zip on the server. */
    private static String entry(HttpServer server, String id, String name) {
        // Returns a bare object with no brackets. Callers join several with commas, and
        // cacheCatalogue wraps them in the conf array. data_zip points at /name.zip, so the server
        // needs a context for that path for a download to succeed.
        return "{\"uniqid\":\"" + id + "\",\"g_id\":0,\"sort_num\":1,\"is_new\":0,\"is_hot\":0,\"min_version\":0,"
                + "\"max_version\":999999,\"is_rec\":0,\"material\":{\"name\":\"" + name + "\",\"data_number\":1,\"data_zip\":"
                + "\"http://127.0.0.1:" + server.getAddress().getPort() + "/" + name + ".zip\"}}";
    }

    /** a downloads while the store checks the stored b; then a and b are deleted one after the other. */
    @Test
    public void storeUnpacksIntoTheDownloadsOwnFolderAndDeletesEachTemplateAsked() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MagStore store = new MagStore(app);
        String dir = MagStore.getBaseStoreDir(app);
        // Template b is set up as already stored: a b_2_material folder with its PuzzleInfo.xml
        // and b.zip beside it. This matches the name_id_material folder a is expected to unpack
        // into.
        new File(dir + "b_2_material").mkdirs();
        new File(dir + "b_2_material/PuzzleInfo.xml").createNewFile();
        new File(dir + "b.zip").createNewFile();
        byte[] zipped = template();
        MagDataWrapper data = MagDataWrapper.getInstance();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.zip", exchange -> {
            // Checking b inside a's download handler makes the store look at b while a is still
            // downloading.
            store.isMagExist(data.getMagResById("2"));
            exchange.sendResponseHeaders(200, zipped.length);
            exchange.getResponseBody().write(zipped);
            exchange.close();
        });
        server.start();
        try {
            cacheCatalogue(server, entry(server, "1", "a") + "," + entry(server, "2", "b"));
            // Loads the cached catalogue into the wrapper so getMagResById can resolve ids "1" and
            // "2".
            data.getData(app);
            MagRes a = data.getMagResById("1");
            store.save(app, a, null);
            // isContentExit is expected to become true once a's zip has been unpacked.
            await(a::isContentExit);
            assertTrue(new File(dir + "a_1_material/PuzzleInfo.xml").exists());

            // The two deletes run back to back. The await waits for b's folder to go, after which
            // a's folder must also be gone, so neither delete may skip the other.
            store.delete("1");
            store.delete("2");
            await(() -> !new File(dir + "b_2_material").exists());
            assertFalse(new File(dir + "a_1_material").exists());
        } finally {
            server.stop(0);
            // MagDataWrapper keeps its instance in the static magDataWrapper field. Clearing it by
            // reflection keeps this catalogue out of later getInstance calls.
            Field instance = MagDataWrapper.class.getDeclaredField("magDataWrapper");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void gridIsMeasuredAsTallAsItsRowsWithTheirSpacing() {
        MyGridLayout grid = new MyGridLayout(RuntimeEnvironment.getApplication());
        grid.setVerticalSpacing(20);
        // Four cells, each at least 50 tall, with 20 pixels of vertical spacing. The last cell's
        // bottom, spacing included, must fit inside the measured height.
        for (int i = 0; i < 4; i++) {
            View cell = new View(grid.getContext());
            cell.setMinimumHeight(50);
            grid.addView(cell);
        }
        // Width is exactly 1000 and height is unspecified, so the grid alone decides how tall it
        // becomes.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        grid.layout(0, 0, 1000, grid.getMeasuredHeight());
        assertTrue(grid.getChildAt(3).getBottom() <= grid.getMeasuredHeight());
    }

    /** The Intents started from now on, each copied through a Parcel when it is started, as a device does. */
    private static List<Intent> parcelledStarts() {
        List<Intent> copies = new ArrayList<>();
        InstrumentationRegistry.getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                // Writing, rewinding to position 0 and reading back yields a separate Intent built
                // only from parcelled data.
                Parcel parcel = Parcel.obtain();
                intent.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                copies.add(Intent.CREATOR.createFromParcel(parcel));
                // Returning null does not block the start. The monitor only records a copy.
                return null;
            }
        });
        return copies;
    }

    /**
     * Each pass sleeps 50 ms so other threads can work, then runs what they posted to the main
     * looper. It returns after about five seconds even if done never holds.
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
