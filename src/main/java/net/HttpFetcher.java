/*
 * Opens a GET connection and connects before returning. The result is wrapped in a Closeable
 * response that the caller must close.
 */
package net;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class HttpFetcher implements Fetcher {
    @NonNull
    @Override
    public FetchResponse open(@NonNull String url) throws IOException {
        // A malformed URL or a failed connect throws IOException to the caller.
        HttpURLConnection connection = (HttpURLConnection) new URL(
                url).openConnection();
        connection.setRequestMethod("GET");
        connection.connect();
        return new HttpFetchResponse(connection);

    }
}
