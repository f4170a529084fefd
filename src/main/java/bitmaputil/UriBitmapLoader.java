/*
 * Synchronous two-pass photo decoder. The first pass reads only the bounds, and the second decodes
 * with a power-of-two sample size; any failure gives null.
 */
package bitmaputil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Decodes a photo at once on the calling thread, subsampled so its long side is near size.
 */
public class UriBitmapLoader {
    public static Bitmap load(Context context, Uri uri, int size) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, opts);
            }
            // The sample doubles for as long as halving again still keeps the long side at or
            // above size. For example, 4000x3000 at size 960 gives sample 4 and decodes as
            // 1000x750.
            int sample = 1;
            while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= size) sample *= 2;
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            // The stream is opened again because the bounds pass has used up the first one.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, opts);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
