/*
 * Static helpers shared by the picker tests. Each step idles the main looper so that click
 * handlers and the work they post finish before the next step runs. albums() must be able to see
 * the adapter before openAlbum() can click into it.
 */
package org.obvivex.lib.sysphotoselector;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

/** Drives a picker screen as a user would: wait for the albums, open one, tap photos. */
public class PickerSteps {

    public static ListView albums(Activity activity) throws InterruptedException {
        ListView list = activity.findViewById(R.id.p);
        // Waits at most 300 rounds of 10 ms (about 3 s) for the adapter to be set, and returns the
        // list even if it never is.
        for (int i = 0; i < 300 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    public static void openAlbum(Activity activity, int position) throws InterruptedException {
        albums(activity).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tapPhoto(Activity activity, int position) {
        // The photo grid is taken as the first child of R.id.f.
        GridView grid = (GridView) ((android.view.ViewGroup) activity.findViewById(R.id.f)).getChildAt(0);
        grid.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
