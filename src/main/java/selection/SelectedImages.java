/*
 * Holds process-wide static state for the current edit: the list of chosen photo items, and one
 * bitmap that one editor can leave for another. shouldRecycle reports whether such a bitmap is
 * held.
 */
package selection;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.service.ImageMediaItem;

/**
 * The photos chosen for the current edit, shared by the editors and the add-photos picker. Slot 0
 * may hold null while the editor's own photo is not yet known.
 */
public class SelectedImages {

    /**
     * Public, static and mutable, so every editor and the picker read and change this same list.
     */
    public static List<ImageMediaItem> items = new ArrayList<>();

    private static Bitmap bitmap;

    public static Bitmap getBitmap() {
        return bitmap;
    }

    public static void setBitmap(Bitmap b) {
        bitmap = b;
    }

    /**
     * An editor recycles its own source bitmap only when no shared bitmap is held, which it then
     * takes and recycles itself.
     */
    public static boolean shouldRecycle() {
        return bitmap == null;
    }
}
