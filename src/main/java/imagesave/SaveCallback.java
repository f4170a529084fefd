/*
 * Receives the result of a save on the main thread, either a Uri or an exception.
 */
package imagesave;

import android.net.Uri;

/** Outcome of ImageSaver.saveBitmap, called on the main thread. */
public interface SaveCallback {
    void onSaved(Uri uri);

    void onFailed(Exception e);
}
