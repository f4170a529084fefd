/*
 * Checks HttpFetcher against an in-process server: /anim.json answers 200 with a small JSON body,
 * and every other path answers 404 with the body "gone". A successful response must expose the
 * body stream and give a null error. A failed response must give error text that carries both the
 * status code and the server's body.
 */
package net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Test;

public class HttpFetcherTest {

  @Test
  public void fetchesBodyAndReportsNotFound() throws Exception {
    // Port 0 binds a free port, and the base URL is built from the port actually bound.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      boolean found = exchange.getRequestURI().getPath().equals("/anim.json");
      byte[] body = (found ? "{\"v\":1}" : "gone").getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(found ? 200 : 404, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
    String base = "http://127.0.0.1:" + server.getAddress().getPort();
    try {
      // try-with-resources closes each response after its checks, so FetchResponse has to be
      // AutoCloseable.
      try (FetchResponse response = new HttpFetcher().open(base + "/anim.json")) {
        assertTrue(response.isSuccessful());
        assertNull(response.error());
        // The \A delimiter makes Scanner return the whole stream as a single token.
        assertEquals("{\"v\":1}", new Scanner(response.getStream(), "UTF-8").useDelimiter("\\A").next());
      }
      try (FetchResponse response = new HttpFetcher().open(base + "/missing.json")) {
        assertFalse(response.isSuccessful());
        String error = response.error();
        assertTrue(error, error.contains("404") && error.contains("gone"));
      }
    } finally {
      server.stop(0);
    }
  }
}
