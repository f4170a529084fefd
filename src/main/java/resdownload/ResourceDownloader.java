/*
 * Checks for and fetches single files through FileDownloader, naming each file by the last path
 * segment of its url.
 */
package resdownload;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import download.FileDownloader;

/** The extra files of a template (fonts, images), kept in the app's files by their file name. */
public class ResourceDownloader {

    public interface Callback {
        void onDownloadSucceeded();

        void onDownloadFailed();
    }

    /** Whether the file named by url's last segment is stored under dir. */
    public static boolean isDownloaded(Context context, String url, String dir) {
        // Looks under filesDir/dir: a url ending in /font.ttf with dir "fonts" checks
        // filesDir/fonts/font.ttf. A url with no path segment gives a null name, and the File
        // constructor then throws NullPointerException.
        return new File(new File(context.getFilesDir(), dir), Uri.parse(url).getLastPathSegment()).isFile();
    }

    /** Stores url in the app's files under its last segment. */
    public void download(Context context, String url, final Callback callback) {
        FileDownloader downloader = new FileDownloader();
        // Saves directly into filesDir under the url's last segment, with no subdirectory.
        downloader.setTask(url, new File(context.getFilesDir(), Uri.parse(url).getLastPathSegment()).getPath());
        downloader.start(new FileDownloader.Callback() {
            // Progress is ignored; only completion and failure reach the caller's Callback.
            @Override
            public void onProgress(Integer... values) {
            }

            @Override
            public void onDownloadComplete(Object result) {
                callback.onDownloadSucceeded();
            }

            @Override
            public void onDownloadFailed() {
                callback.onDownloadFailed();
            }
        });
    }
}
