/*
 * Holds the root folder for downloaded templates and decides whether a cached template list is
 * still fresh.
 */
package magres;

import android.content.Context;
import android.content.SharedPreferences;

import magazine.MagazineConfig;

/** Where MagActivity keeps downloaded templates, and the age of its cached template lists. */
public class MagStorage {
    /** Ends with "/"; each template goes under "<photoNum>/". */
    public static String rootDir = MagazineConfig.rootPath;

    /** A cached list is fresh for a day. */
    static final long CACHE_TTL = 24 * 60 * 60 * 1000L;

    /** Whether the list for photoNum photos was fetched less than a day ago ("mag_prefs" "<n>_time"). */
    public static boolean isCacheValid(Context context, int photoNum) {
        SharedPreferences prefs = context.getSharedPreferences("mag_prefs", Context.MODE_PRIVATE);
        // A missing time reads as 0, which is always more than a day old.
        long time = prefs.getLong(photoNum + "_time", 0);
        // Both keys are needed: the list under "<n>" and a save time newer than CACHE_TTL. For
        // example, a time 23 hours old is fresh, and one 25 hours old is not.
        return prefs.contains(String.valueOf(photoNum)) && System.currentTimeMillis() - time < CACHE_TTL;
    }
}
