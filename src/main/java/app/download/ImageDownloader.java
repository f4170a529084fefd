/*
 * Saves an HTTP GET response to a local file on a five-thread pool and reports to a listener
 * through a Handler. download wraps each request in a DownloadTask, whose thread calls
 * downloadFile; that method posts the start, per-chunk progress and final 100 callbacks. It throws
 * on a non-200 status, an empty body, a cancel or an I/O error, so the task posts the failure path
 * instead. The fresh and cancelRequested flags are shared by every download on one instance, and
 * the first running download that reads a chunk after a cancel request consumes it.
 */
package app.download;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.miribex.fotocollage.application.FotoCollageApplication;
import com.blankj.utilcode.util.CloseUtils;
import com.blankj.utilcode.util.ThreadUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageDownloader {
    /**
     * Runs at most five downloads at once; further submissions wait in the pool's queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(5);
    // Stays true until the first data has been written; only then a failure toast is shown.
    boolean fresh = true;
    // Set from outside to abort this downloader's running download.
    public volatile boolean cancelRequested = false;
    /**
     * Binds to the looper of the thread that constructs the downloader, so it must be created on a
     * Looper thread (normally main) for callbacks to land there.
     */
    final Handler mainHandler = new Handler();

    public void downloadFile(String url, String path, final DownloadListener downloadListener) throws Exception {
        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
        // Only the connect phase is given a 5 second limit here.
        httpURLConnection.setConnectTimeout(5000);
        httpURLConnection.setRequestMethod("GET");
        // Becomes 0 only when the stream reaches its end; a cancel leaves it at 1, and the check
        // after the loop turns that into an exception.
        int unfinished = 1;
        httpURLConnection.setDoInput(true);
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // Fails with the numeric status code as the message before any file is opened.
            if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new RuntimeException(String.valueOf(httpURLConnection.getResponseCode()));
            }
            int contentLength = httpURLConnection.getContentLength();
            // An empty body fails without creating the file.
            if (contentLength == 0) {
                throw new IOException("Empty body");
            }
            final int initialProgress = 0;
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (downloadListener != null) {
                        downloadListener.onDownloadStart(initialProgress);
                    }
                }
            });
            Log.i("stickerdownload", "progress:" + initialProgress);
            inputStream = httpURLConnection.getInputStream();
            // Opened only after the status and length checks pass; an existing file at path is
            // overwritten.
            fileOutputStream = new FileOutputStream(path);
            byte[] buffer = new byte[4096];
            int totalRead = 0;
            while (true) {
                // End of stream is tested before the cancel flag, so a cancel that arrives as the
                // last read returns -1 is not consumed and stays set for the next download on this
                // instance. On a cancel, the chunk just read is dropped unwritten.
                int read = inputStream.read(buffer);
                if (read == -1) {
                    unfinished = 0;
                    break;
                } else if (cancelRequested) {
                    cancelRequested = false;
                    inputStream.close();
                    fileOutputStream.close();
                    break;
                } else {
                    this.fresh = false;
                    fileOutputStream.write(buffer, 0, read);
                    totalRead += read;
                    // Percent of the declared length, e.g. 4096 of 8192 bytes gives 50; 0 while
                    // the length is unknown (-1).
                    final int progress = contentLength > 0 ? (int) (totalRead * 100L / contentLength) : 0;
                    // Posts one Runnable per read, so a 1 MB body read in full 4096-byte chunks
                    // queues 256 progress posts.
                    this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (downloadListener != null) {
                                downloadListener.onProgress(progress);
                            }
                        }
                    });
                    Log.i("stickerdownload", "progress:" + progress);
                }
            }
            // A cancel fails the download, with no 100 report and no toast; the partial file
            // remains.
            if (unfinished != 0) {
                throw new IOException("Download cancelled");
            }
            // At this point this test is true, since a cancel has already thrown.
            if (unfinished == 0) {
                this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadListener != null) {
                            downloadListener.onProgress(100);
                        }
                    }
                });
                // Closes the file before the success toast, and the toast is shown whether or not
                // a listener is set.
                inputStream.close();
                fileOutputStream.close();
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(FotoCollageApplication.getAppContext(), "Download successful", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception e) {
            // Rethrows the same exception so DownloadTask posts FailureNotifier; the finally block
            // still closes both streams and disconnects.
            e.printStackTrace();
            throw e;
        } finally {
            CloseUtils.closeIOQuietly(inputStream, fileOutputStream);
            httpURLConnection.disconnect();
        }
    }

    /**
     * All four callbacks run through mainHandler: start and progress are posted from downloadFile,
     * and finish and failure from the notifiers.
     */
    public interface DownloadListener {
        void onDownloadFinish(String path);

        void onDownloadFailed(Exception e);

        void onDownloadStart(int progress);

        void onProgress(int progress);
    }

    /**
     * Returns at once; the outcome arrives only through the listener callbacks.
     */
    public void download(Context context, String url, String path, DownloadListener downloadListener) {
        this.executor.submit(new DownloadTask(this, url, path, downloadListener));
    }
}
