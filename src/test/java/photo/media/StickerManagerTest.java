/*
 * Robolectric tests of the StickerManager singleton and its image resources. The first test reads
 * the built-in groups from assets. The second reaches the private parseResponse by reflection to
 * check an online response. The third fetches a zip from an in-process server, unzips it and
 * decodes it. The singleton's group list is shared between tests, so the parse test runs
 * parseResponse with null in a finally block.
 */
package photo.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.miribex.fotocollage.manager.resource.sticker.DownloadableImageRes;
import com.miribex.fotocollage.manager.resource.sticker.ImageRes;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickerManagerTest {

  @Test
  public void builtInGroupsGiveAssetStickers() {
    Context ctx = RuntimeEnvironment.getApplication();
    List<StickerGroup> groups = StickerManager.getInstance().getGroups();
    // There are three built-in groups. Group 1 has 24 items and group 2 has 12, and getItem(23)
    // below needs group 0 to have at least 24.
    assertEquals(3, groups.size());
    assertEquals(24, groups.get(1).getItemCount());
    assertEquals(12, groups.get(2).getItemCount());
    // Built-in items come from app assets and must not need a download.
    assertFalse(groups.get(0).getItem(23).needsDownload(ctx));
    assertNotNull(groups.get(2).getItem(11).getBitmap(ctx));
    assertNotNull(groups.get(0).getCover().getBitmap(ctx));
  }

  @Test
  public void onlineGroupParsedBeforeABadEntryIsShown() throws Exception {
    // Two group entries: the first has one conf with a version range of 0..2000000000 and
    // data_number 2. The second is an empty object, which must not cost the first group.
    String groups = "[{\"conf\":[{\"min_version\":0,\"max_version\":2000000000,\"material\":{\"id\":1,"
        + "\"name\":\"n\",\"icon\":\"i\",\"image\":\"m\",\"data_zip\":\"z\",\"data_number\":2,\"thumbs\":\"t\"}}]},{}]";
    Method parse = StickerManager.class.getDeclaredMethod("parseResponse", String.class);
    parse.setAccessible(true);
    StickerManager manager = StickerManager.getInstance();
    try {
      // Five x characters come before the Base64 text in the data field, so parsing has to cope
      // with that prefix before decoding.
      parse.invoke(manager, "{\"status\":200,\"data\":\"xxxxx" + Base64.getEncoder().encodeToString(groups.getBytes()) + "\"}");
      // The 3 built-in groups plus the one valid online group give 4, and that group's item count
      // of 2 comes from data_number.
      assertEquals(4, manager.getGroups().size());
      assertEquals(2, manager.getGroups().get(3).getItemCount());
    } finally {
      // The null parse keeps the online group from staying in the shared singleton for tests that
      // count 3 groups.
      parse.invoke(manager, (Object) null);
    }
  }

  @Test
  public void downloadableStickerFetchesAndUnzipsItsData() throws Exception {
    Context ctx = RuntimeEnvironment.getApplication();
    ByteArrayOutputStream zip = new ByteArrayOutputStream();
    // The zip's single entry, 1.data, holds the bytes of a built-in PNG, so the unzipped data must
    // decode as a bitmap.
    try (ZipOutputStream out = new ZipOutputStream(zip); InputStream png = ctx.getAssets().open("sticker/res/03rock/1.png")) {
      out.putNextEntry(new ZipEntry("1.data"));
      byte[] buf = new byte[4096];
      for (int n; (n = png.read(buf)) > 0; ) {
        out.write(buf, 0, n);
      }
    }
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      exchange.sendResponseHeaders(200, zip.size());
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(zip.toByteArray());
      }
    });
    server.start();
    try {
      DownloadableImageRes res = new DownloadableImageRes();
      res.setName("rock");
      res.setFolder("Sticker");
      res.setVersion(1);
      // The server ignores the path, so any URL on this port returns the zip.
      res.setZipUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/rock.zip");
      // Before the fetch the resource needs a download; afterwards it must neither need one nor
      // still be downloading.
      assertTrue(res.needsDownload(ctx));
      Bitmap[] loaded = new Bitmap[1];
      res.loadAsync(ctx, new ImageRes.LoadCallback() {
        public void onProgress(int progress) {}
        public void onStatus(int status) {}
        public void onImageLoadFailed() {}
        public void onImageLoadFinish(Bitmap bitmap) { loaded[0] = bitmap; }
      });
      // Polls at most 500 times, 10 ms apart (about 5 s), idling the main looper so that a
      // callback posted there can run.
      for (int i = 0; i < 500 && loaded[0] == null; i++) {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
      }
      assertNotNull(loaded[0]);
      assertFalse(res.needsDownload(ctx));
      assertFalse(res.isDownloading());
    } finally {
      server.stop(0);
    }
  }
}
