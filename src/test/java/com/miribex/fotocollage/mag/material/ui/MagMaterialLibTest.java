package com.miribex.fotocollage.mag.material.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.miribex.fotocollage.R;
import com.miribex.fotocollage.mag.material.store.MagJsonCache;
import com.miribex.fotocollage.mag.material.store.mag.MagDataWrapper;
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
    public void listsTheBundledTemplatesAndOpensTheTappedOne() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        try {
            cacheCatalogue(server, "");
            MagMaterialLib lib = Robolectric.buildActivity(MagMaterialLib.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = lib.findViewById(R.id.mag_material_list);
            assertEquals(3, list.getAdapter().getItemCount());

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
        byte[] catalogue = ("{\"status\":200,\"data\":\"xxxxx" + Base64.encodeToString(("[{\"conf\":[" + conf + "]}]").getBytes(),
                Base64.NO_WRAP) + "\"}").getBytes();
        server.createContext("/list", exchange -> {
            exchange.sendResponseHeaders(200, catalogue.length);
            exchange.getResponseBody().write(catalogue);
            exchange.close();
        });
        MagJsonCache cache = new MagJsonCache(RuntimeEnvironment.getApplication());
        cache.fetch(new OkHttpClient().newCall(new Request.Builder()
                .url("http://127.0.0.1:" + server.getAddress().getPort() + "/list").build()), MagDataWrapper.MAG_NET_URL, 0);
        await(() -> cache.hasCache(null, MagDataWrapper.MAG_NET_URL));
        cache.saveCache(null, MagDataWrapper.MAG_NET_URL, 3600000);
    }

    /** The catalogue (cached, so the library doesn't fetch) names a template zip served on this machine. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onlineTemplateDownloadsAndOpensWithItsFolder() throws Exception {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
            zip.putNextEntry(new ZipEntry("PuzzleInfo.xml"));
            zip.write("<PuzzleInfo width=\"300\" height=\"400\"><photo rect=\"0,0,300,400\"/></PuzzleInfo>".getBytes());
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/t1.zip", exchange -> {
            exchange.sendResponseHeaders(200, zipped.size());
            exchange.getResponseBody().write(zipped.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            cacheCatalogue(server, "{\"uniqid\":\"7\",\"g_id\":0,\"sort_num\":1,\"is_new\":0,\"is_hot\":0,\"min_version\":0,"
                    + "\"max_version\":999999,\"is_rec\":0,\"material\":{\"name\":\"t1\",\"data_number\":1,\"data_zip\":"
                    + "\"http://127.0.0.1:" + server.getAddress().getPort() + "/t1.zip\"}}");
            MagMaterialLib lib = Robolectric.buildActivity(MagMaterialLib.class).setup().get();
            RecyclerView grid = lib.findViewById(R.id.mag_material_list);
            await(() -> grid.getAdapter().getItemCount() == 4);
            grid.measure(1080, 100000);
            grid.layout(0, 0, 1080, 100000);
            List<Intent> started = parcelledStarts();
            grid.findViewHolderForAdapterPosition(3).itemView.performClick();
            await(() -> !started.isEmpty());
            ThemeActivity theme = Robolectric.buildActivity(ThemeActivity.class, started.get(0)).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(300, ((MagView) theme.findViewById(R.id.magview)).getResultBitmap().getWidth());
        } finally {
            server.stop(0);
        }
    }

    /** The Intents started from now on, each copied through a Parcel when it is started, as a device does. */
    private static List<Intent> parcelledStarts() {
        List<Intent> copies = new ArrayList<>();
        InstrumentationRegistry.getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                Parcel parcel = Parcel.obtain();
                intent.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                copies.add(Intent.CREATOR.createFromParcel(parcel));
                return null;
            }
        });
        return copies;
    }

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
