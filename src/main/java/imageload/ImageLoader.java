/*
 * Adapts BitmapLoader's callback to this one. Success hands over the bitmaps and failure reports
 * it. Either way, onLoadCompleted follows once, after the other call. The start notification is
 * dropped.
 */
package imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.miribex.fotocollage.activity.BitmapLoader;

import java.util.List;

/** MagActivity's name for BitmapLoader: decodes the uris off the main thread, results on it. */
public class ImageLoader {

    public interface Callback {
        void onImagesLoaded(List<Bitmap> images);

        void onLoadFailed();

        void onLoadCompleted();
    }

    public static void loadBitmaps(Context context, List<Uri> uris, int maxSize, final Callback callback) {
        // uris and maxSize pass to BitmapLoader unchanged.
        BitmapLoader.load(context, uris, maxSize, new BitmapLoader.BitmapLoadCallback() {
            @Override
            public void onBitmapCropSuccess(List<Bitmap> bitmaps) {
                callback.onImagesLoaded(bitmaps);
                callback.onLoadCompleted();
            }

            @Override
            public void onBitmapCriopFaile() {
                callback.onLoadFailed();
                callback.onLoadCompleted();
            }

            @Override
            public void onBitmapCropStart() {
            }
        });
    }
}
