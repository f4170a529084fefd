/*
 * Defines the callback that receives a decoded thumbnail together with its source path.
 */
package imageload;

import android.graphics.Bitmap;

/**
 * Receives a thumbnail on the main thread, with the path it was read from.
 */
public interface ThumbnailCallback {
    void onThumbnailLoaded(Bitmap image, String path);
}
