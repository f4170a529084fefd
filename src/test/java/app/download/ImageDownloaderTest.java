package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageDownloaderTest {

  /** Records the callbacks as "start", progress numbers, "done" or "failed". */
  private List<String> fetch(ImageDownloader downloader, String url, File out) throws Exception {
    List<String> events = new ArrayList<>();
    downloader.download(RuntimeEnvironment.getApplication(), url, out.getPath(),
        new ImageDownloader.DownloadListener() {
          public void onDownloadFinish(String path) { events.add("done"); }
          public void onDownloadFailed(Exception e) { events.add("failed"); }
          public void onDownloadStart(int progress) { events.add("start"); }
          public void onProgress(int progress) { events.add(String.valueOf(progress)); }
        });
    // Waits at most 500 rounds of 10 ms, about five seconds, and stops at the first done or
    // failed.
    for (int i = 0; i < 500 && !events.contains("done") && !events.contains("failed"); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    return events;
  }

  @Test
  public void downloadsWithProgressAndFailsOnNotFoundOrEmptyBody() throws Exception {
    // Port 0 lets the system choose a free port, and a backlog of 0 leaves the system default.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      String path = exchange.getRequestURI().getPath();
      byte[] body = new byte[path.equals("/none") ? 0 : 10000];
      int status = path.equals("/missing") ? 404 : 200;
      // /chunked declares no length (0 here means chunked), /none an empty body (-1).
      exchange.sendResponseHeaders(status, path.equals("/chunked") ? 0 : body.length == 0 ? -1 : body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
    // The chosen port is read back once the server has started.
    String base = "http://127.0.0.1:" + server.getAddress().getPort();
    File dir = RuntimeEnvironment.getApplication().getCacheDir();
    try {
      ImageDownloader downloader = new ImageDownloader();
      File file = new File(dir, "a.zip");
      List<String> events = fetch(downloader, base + "/a.zip", file);
      // A full download starts with start, ends with 100 followed by done, and writes all 10000
      // bytes.
      assertEquals("start", events.get(0));
      assertEquals("done", events.get(events.size() - 1));
      assertEquals("100", events.get(events.size() - 2));
      assertEquals(10000, file.length());
      // A cancel asked of another downloader leaves this one's download running.
      new ImageDownloader().cancelRequested = true;
      // cancelRequested belongs to each instance, so the reused downloader still completes.
      List<String> again = fetch(downloader, base + "/a.zip", file);
      assertEquals("done", again.get(again.size() - 1));
      // With no length known, no progress value reported may be negative.
      for (String e : fetch(downloader, base + "/chunked", new File(dir, "b.zip"))) {
        assertTrue(e, !e.startsWith("-"));
      }
      // A 404 and an empty body are each reported as failed, and as the very first event, before
      // any start.
      assertEquals("failed", fetch(downloader, base + "/missing", new File(dir, "c.zip")).get(0));
      assertEquals("failed", fetch(downloader, base + "/none", new File(dir, "d.zip")).get(0));
    } finally {
      server.stop(0);
    }
  }
}
