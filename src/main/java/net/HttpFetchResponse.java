/*
 * Wraps an HttpURLConnection as a FetchResponse. A status is read on demand, every I/O failure
 * turns into a plain return value except in getStream, and close disconnects.
 */
package net;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Scanner;

/**
 * The response of an HttpURLConnection: successful for a 2xx status. Closing it disconnects.
 */
public class HttpFetchResponse implements FetchResponse {
    @NonNull
    private final HttpURLConnection connection;

    public HttpFetchResponse(@NonNull HttpURLConnection connection) {
        this.connection = connection;
    }

    @Override
    public boolean isSuccessful() {
        try {
            // The status is divided by 100: 204 gives 2 and counts as success, while 304 gives 3
            // and does not. getResponseCode connects first if it has to.
            return connection.getResponseCode() / 100 == 2;
        } catch (IOException e) {
            // A connection that fails counts as unsuccessful rather than throwing.
            return false;
        }
    }

    /** Null when successful, else the status and the error body. */
    @Nullable
    @Override
    public String error() {
        try {
            if (isSuccessful()) {
                return null;
            }
            String body = "";
            // May be null when the server sent no error body, and then the message ends with an
            // empty body.
            InputStream errorStream = connection.getErrorStream();
            if (errorStream != null) {
                // The "\A" delimiter makes the whole stream one token, so next() returns the full
                // body.
                try (Scanner scanner = new Scanner(errorStream, "UTF-8").useDelimiter("\\A")) {
                    body = scanner.hasNext() ? scanner.next() : "";
                }
            }
            return "Unable to fetch " + connection.getURL() + ". Failed with " + connection.getResponseCode() + "\n" + body;
        } catch (IOException e) {
            // An I/O failure here returns the exception's message, which may be null.
            return e.getMessage();
        }
    }

    @Nullable
    @Override
    public String getStatusMessage() {
        try {
            return connection.getResponseMessage();
        } catch (IOException e) {
            // null when the status line could not be read.
            return null;
        }
    }

    @NonNull
    @Override
    public InputStream getStream() throws IOException {
        // HttpURLConnection throws here for error statuses, so callers check isSuccessful first.
        return connection.getInputStream();
    }

    @Override
    public void close() {
        connection.disconnect();
    }
}
