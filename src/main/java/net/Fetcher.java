/*
 * Abstracts opening a URL so callers work with a FetchResponse, not a particular HTTP client.
 */
package net;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Opens a URL and hands back its response, which the caller closes.
 */
public interface Fetcher {
    /**
     * Connection and I/O failures are thrown, never returned as null.
     */
    @NonNull
    FetchResponse open(@NonNull String url) throws IOException;
}
