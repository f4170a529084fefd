/*
 * Runs one ContentResolver query for six image columns, sorted by DATE_ADDED descending, and
 * copies each row into a new ImageMediaItem. Try-with-resources closes the cursor.
 */
package photoloader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.service.ImageMediaItem;

/**
 * Reads the device's images from MediaStore, newest first.
 */
public class PhotoSourceProvider {

    public List<ImageMediaItem> query(Context context) {
        List<ImageMediaItem> items = new ArrayList<>();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.ORIENTATION};
        // Without read permission the resolver throws SecurityException, a RuntimeException that
        // PhotoLoader catches.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor yields an empty list.
            while (cursor != null && cursor.moveToNext()) {
                ImageMediaItem item = new ImageMediaItem();
                // Indices 0 to 5 follow the order of the columns array; reordering one requires
                // reordering the other.
                item.setId(cursor.getString(0));
                item.setPath(cursor.getString(1));
                item.setBucketId(cursor.getString(2));
                item.setBucketDisplayName(cursor.getString(3));
                item.setDateAdded(cursor.getLong(4));
                item.setOrientation(cursor.getInt(5));
                items.add(item);
            }
        }
        return items;
    }
}
