/*
 * Single-photo wrapper over BitmapLoader. The uri is put into a one-element list, and both the
 * success and the failure callbacks end in one onBitmapCropFinish call.
 */
package bitmaputil;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.miribex.fotocollage.activity.BitmapLoader;

import java.util.Collections;
import java.util.List;

/**
 * Loads one photo, its long side at most size, upright, off the main thread; the listener is
 * called on the main thread.
 */
public class BitmapCropper {
    public static void crop(Context context, Uri uri, int size, final OnBitmapCropListener listener) {
        BitmapLoader.load(context, Collections.singletonList(uri), size, new BitmapLoader.BitmapLoadCallback() {
            @Override
            public void onBitmapCropSuccess(List<Bitmap> bitmaps) {
                // An empty list means the photo was dropped, so the listener gets null, just as on
                // failure.
                listener.onBitmapCropFinish(bitmaps.isEmpty() ? null : bitmaps.get(0));
            }

            @Override
            public void onBitmapCriopFaile() {
                listener.onBitmapCropFinish(null);
            }

            // Start is ignored because the listener has no start hook.
            @Override
            public void onBitmapCropStart() {
            }
        });
    }
}
