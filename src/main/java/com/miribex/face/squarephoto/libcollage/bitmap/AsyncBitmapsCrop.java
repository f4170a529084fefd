/*
 * Decodes a batch of photo uris on a new background thread and posts the outcome to the main
 * looper. onBitmapCropStart runs synchronously on the calling thread before the thread starts.
 * After that, exactly one of success or failure is posted. decode does the work for each uri,
 * first by power-of-two sampling and then by an exact scale-down.
 */
package com.miribex.face.squarephoto.libcollage.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes the picked photos off the main thread, each scaled down so its longer side is at most
 * the given size, and reports on the main thread. Unreadable photos are left out.
 */
public class AsyncBitmapsCrop {

    public interface OnBitmapCropListener {
        void onBitmapCropStart();

        void onBitmapCropSuccess(List<Bitmap> bitmaps);

        void onBitmapCriopFaile();
    }

    public static void AsyncBitmapCropExecute(Context context, List<Uri> uris, int size, OnBitmapCropListener listener) {
        // The worker keeps only the application context, so it holds no reference to an activity.
        final Context app = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        listener.onBitmapCropStart();
        new Thread(() -> {
            try {
                List<Bitmap> result = new ArrayList<>();
                for (Uri uri : uris) {
                    Bitmap b = decode(app, uri, size);
                    // A null decode is dropped, so the position of a photo in the result may not
                    // match the position of its uri.
                    if (b != null) {
                        result.add(b);
                    }
                }
                main.post(() -> listener.onBitmapCropSuccess(result));
            } catch (Throwable e) {
                main.post(listener::onBitmapCriopFaile);
            }
        }).start();
    }

    static Bitmap decode(Context context, Uri uri, int size) throws Exception {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, opts);
        }
        int sample = 1;
        // The loop stops at the largest power of two that still leaves the long side at or above
        // size.
        while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= size) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap b;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            b = BitmapFactory.decodeStream(in, null, opts);
        }
        // The exact scale only ever shrinks. For example, 4000x3000 at size 1280 samples by 2 to
        // 2000x1500, then s = 0.64 gives 1280x960.
        if (b == null || Math.max(b.getWidth(), b.getHeight()) <= size) {
            return b;
        }
        float s = size / (float) Math.max(b.getWidth(), b.getHeight());
        return Bitmap.createScaledBitmap(b, Math.round(b.getWidth() * s), Math.round(b.getHeight() * s), true);
    }
}
