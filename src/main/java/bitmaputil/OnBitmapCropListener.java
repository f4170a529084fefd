/*
 * Callback through which BitmapCropper hands back its single photo.
 */
package bitmaputil;

import android.graphics.Bitmap;

/** Gets the cropped photo, or null when it could not be read. */
public interface OnBitmapCropListener {
    void onBitmapCropFinish(Bitmap bitmap);
}
