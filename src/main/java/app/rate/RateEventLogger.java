/*
 * Forwards an event and its parameters to EventTracker, dropping the context and size arguments.
 */
package app.rate;

import android.content.Context;

import tracking.EventTracker;

import java.util.Map;

public class RateEventLogger {
    public static void logEvent(Context context, String event, Map<String, String> params, int size) {
        EventTracker.track(event, params);
    }
}
