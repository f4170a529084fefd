/*
 * Stores the application context rather than the one passed in, so a short-lived activity is not
 * held by the static field.
 */
package core;

import android.content.Context;

/** Keeps the application context for the app's core classes; the Application calls init first. */
public class CoreInit {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
