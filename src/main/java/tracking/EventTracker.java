/*
 * Copies every entry of the map into a Bundle as a string and passes it, with the event name, to
 * EventLogger.logEvent. A null map throws.
 */
package tracking;

import android.os.Bundle;

import analytics.EventLogger;

import java.util.Map;

/** Sends an event with string parameters to the app's event log. */
public class EventTracker {

    public static void track(String name, Map<String, String> params) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        EventLogger.logEvent(name, bundle);
    }
}
