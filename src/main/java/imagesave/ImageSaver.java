/*
 * Writes a bitmap as a new image to shared storage on a single background thread and reports the
 * resulting Uri or the exception through a SaveCallback on the main thread. On API 29 and above it
 * inserts a MediaStore row and streams into it. Below that it writes a file under the public
 * Pictures folder. Every save posts exactly one of onSaved or onFailed.
 */
package imagesave;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import org.obvivex.sysutillib.bitmap.output.save.SaveDIR;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Saves a bitmap as a new image in a folder of the shared Pictures directory, off the main thread:
 * through MediaStore from Android 10, as a file before. The callback runs on the main thread.
 */
public class ImageSaver {
    /**
     * Saves run one after another in submission order.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void saveBitmap(Context context, Bitmap bitmap, SaveDIR dir, String folder,
                                  Bitmap.CompressFormat format, SaveCallback callback) {
        // Only the application context goes to the worker, so the calling activity is not held.
        final Context app = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            try {
                Uri uri = save(app, bitmap, folder, format);
                main.post(() -> callback.onSaved(uri));
            } catch (Exception e) {
                // Any exception, including runtime ones, reaches onFailed instead of killing the
                // executor thread.
                main.post(() -> callback.onFailed(e));
            }
        });
    }

    private static Uri save(Context context, Bitmap bitmap, String folder, Bitmap.CompressFormat format)
            throws IOException {
        boolean png = format == Bitmap.CompressFormat.PNG;
        // Any format other than PNG gets the .jpg extension and the image/jpeg type.
        String name = System.currentTimeMillis() + (png ? ".png" : ".jpg");
        String mime = png ? "image/png" : "image/jpeg";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, mime);
            // The folder is created by MediaStore, so no directory check is needed on this path.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + folder);
            // A null Uri means the provider made no row, so the save is reported as failed.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                throw new IOException("MediaStore refused " + name);
            }
            // try-with-resources closes the stream even when compress fails, so the row's data is
            // flushed.
            try (OutputStream out = resolver.openOutputStream(uri)) {
                // Quality 100 is ignored for PNG, which is lossless.
                if (out == null || !bitmap.compress(format, 100, out)) {
                    throw new IOException("Could not write " + uri);
                }
            }
            return uri;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
        // mkdirs runs only when the folder is missing, and a failure aborts before any file is
        // opened.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Could not create " + dir);
        }
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(format, 100, out)) {
                throw new IOException("Could not write " + file);
            }
        }
        return Uri.fromFile(file);
    }
}
