/*
 * Receives SquareMaker's outcome: the processed bitmap (null when no stage was requested) or an
 * error message.
 */
package app.square;

import android.graphics.Bitmap;

public interface FilterCallback {
    void postException(String message);

    void postFiltered(Bitmap bitmap);
}
