/*
 * Records the wall-clock time in milliseconds at which init is called, in a static field.
 */
package startup;

import android.content.Context;

/** Records the process start time once the Application has set up its core classes. */
public class StartupInit {
    private static long startTime;

    public static void init(Context context) {
        startTime = System.currentTimeMillis();
    }
}
