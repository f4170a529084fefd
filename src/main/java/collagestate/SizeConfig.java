/*
 * Global, changeable size switches, plus the rules that combine them with the device's memory
 * class to give decode and output sides.
 */
package collagestate;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Size settings of the editors: how large photos are decoded and saved.
 */
public class SizeConfig {
    /** Decode large photos at 1200 instead of 960. */
    public static boolean highResolution = false;
    public static boolean lowMemoryMode = false;
    /** Whether the editor leaves room for a banner. */
    public static boolean adEnabled = true;
    public static boolean largeBottomArea = false;

    /** The side each of count photos is decoded at: smaller as more share the collage. */
    public static int getCropSize(Context context, int count) {
        // With an output side of 1440: one photo gets 1440, two to four photos get 960, and five
        // or more get 720.
        int base = getOutputSize(context);
        if (count <= 1) return base;
        if (count <= 4) return base * 2 / 3;
        return base / 2;
    }

    /** The side of a saved picture, after the memory the device gives the app. */
    public static int getOutputSize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager counts as 64 MB. Low-memory mode or under 64 MB gives 960.
        // Otherwise, highResolution or 256 MB or more gives 1920, and everything else gives 1440.
        int memoryMb = am == null ? 64 : am.getMemoryClass();
        if (lowMemoryMode || memoryMb < 64) return 960;
        return highResolution || memoryMb >= 256 ? 1920 : 1440;
    }
}
