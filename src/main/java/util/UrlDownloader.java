/*
 * Copies an HTTP resource into a file with blocking I/O, after creating the parent folder and an
 * optional store folder. It reports the running byte count after every read. If the request or the
 * copy throws an IOException, it deletes the file. downloadDone is called only after a complete
 * copy, and the connection is disconnected in every case.
 */
package util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file to a path on the calling thread, reporting progress as it goes.
 */
public class UrlDownloader {

    public interface DownloadCallback {
        /** done bytes of total (total is -1 when the server gives no length). */
        void downloadProgress(int done, int total);

        void downloadDone();
    }

    private String storeDir;

    public void setStoreDir(String storeDir) {
        this.storeDir = storeDir;
    }

    /**
     * Writes url to path (a partial file is removed on failure) and then calls downloadDone().
     */
    public void download(String url, String path, DownloadCallback callback) throws IOException {
        if (storeDir != null) {
            // This folder is created independently of path. mkdirs returns false, without error,
            // when the folder already exists.
            new File(storeDir).mkdirs();
        }
        File file = new File(path);
        // A path with no parent folder, such as a bare file name, makes getParentFile return null,
        // and this line throws.
        file.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // 15 s to connect and 20 s between reads. When either runs out, the timeout raised is an
        // IOException, so the catch below deletes the file.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(20000);
        try {
            // Any status other than 200, such as 206 or an unfollowed redirect, becomes an
            // IOException naming the code and the URL.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            // -1 when the server sends no length, and also when the length is larger than an int
            // can hold.
            int total = connection.getContentLength();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int done = 0;
                int n;
                // read returns -1 at end of stream, which ends the loop. The progress call follows
                // every write, so done always equals the bytes already written.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (callback != null) {
                        callback.downloadProgress(done, total);
                    }
                }
            }
        } catch (IOException e) {
            // The same exception is rethrown after the delete, so callers still see the cause.
            file.delete();
            throw e;
        } finally {
            connection.disconnect();
        }
        // Reached only when no exception escaped, after both streams are closed and the connection
        // is released.
        if (callback != null) {
            callback.downloadDone();
        }
    }
}
