/*
 * Holds one static flag, false at start, that setDebug overwrites.
 */
package prefs;

/** Debug switch of the preference helpers. */
public class PrefsDebug {
    private static boolean debug;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }
}
