package net;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Closeable, so callers can release the underlying connection with try-with-resources.
 */
public interface FetchResponse extends Closeable {
    /**
     * Is the request successful.
     */
    boolean isSuccessful();

    @Nullable
    String error();

    @Nullable
    String getStatusMessage();

    /**
     * Get the response stream
     *
     * @return the InputStream
     * @throws IOException if the stream cannot be opened
     */
    @NonNull
    InputStream getStream() throws IOException;
}
