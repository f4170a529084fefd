/*
 * Runs UrlDownloader on a new thread for the url and path given to setTask. A Handler on the main
 * looper relays progress, completion or failure to the caller's Callback. setTask must come before
 * start, because the thread reads both fields when it runs. Each start makes its own thread. An
 * IOException or RuntimeException from the download ends in onDownloadFailed and never in
 * completion.
 */
package download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

import util.UrlDownloader;

/** Downloads one url to a file off the main thread; the callbacks run on the main thread. */
public class FileDownloader {

    public interface Callback {
        /** values[0] is the percentage done. */
        void onProgress(Integer... values);

        /** result is the downloaded File. */
        void onDownloadComplete(Object result);

        void onDownloadFailed();
    }

    /**
     * Bound to the main looper, so every posted callback runs on the UI thread, whichever thread
     * posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String url;
    private String path;

    public void setTask(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public void start(final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new UrlDownloader().download(url, path, new UrlDownloader.DownloadCallback() {
                        @Override
                        public void downloadProgress(final int done, final int total) {
                            // An unknown total of 0 or less skips the progress report instead of
                            // dividing by zero.
                            if (total > 0) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The long multiply avoids int overflow for large files;
                                        // for example, 3,000,000 done of 4,000,000 gives 75.
                                        callback.onProgress((int) (done * 100L / total));
                                    }
                                });
                            }
                        }

                        @Override
                        public void downloadDone() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The File wraps the same path that was passed to setTask.
                                    callback.onDownloadComplete(new File(path));
                                }
                            });
                        }
                    });
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDownloadFailed();
                        }
                    });
                }
            }
        }).start();
    }
}
