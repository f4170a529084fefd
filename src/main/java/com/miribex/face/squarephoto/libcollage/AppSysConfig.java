/*
 * Maps a quality name to an output side, using smaller high and middle sizes when
 * isLowMemoryDevice is set.
 */
package com.miribex.face.squarephoto.libcollage;

/** Device-wide settings of the collage library. */
public class AppSysConfig {
    public static boolean isLowMemoryDevice = false;

    /** The output side for a quality name: "high", "middle" (default) or "low". */
    public static int getImageQuality(String quality) {
        if ("high".equals(quality)) {
            return isLowMemoryDevice ? 1280 : 1920;
        }
        if ("low".equals(quality)) {
            return 800;
        }
        // Any other name, null included, gets the middle size.
        return isLowMemoryDevice ? 960 : 1280;
    }
}
