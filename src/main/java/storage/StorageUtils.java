/*
 * Returns the absolute path of the app's external files folder. When getExternalFilesDir gives
 * null, for example when shared storage is unavailable, it returns the internal files folder
 * instead.
 */
package storage;

import android.content.Context;

import java.io.File;

/** The app's storage root: its external files folder, or its internal one when that is absent. */
public class StorageUtils {

    public static String getRootPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
