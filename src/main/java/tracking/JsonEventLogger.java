/*
 * Turns each top-level key of a JSON object into a string parameter and hands the set to
 * EventTracker.track, with the item as the event name. Nothing is logged before init has stored an
 * application context.
 */
package tracking;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Logs an item's event, given as JSON, through EventTracker under the item's name. */
public class JsonEventLogger {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void logItemEvent(Context context, String item, JSONObject json) {
        // Returns quietly when init has not run or when the item or the JSON is null.
        if (appContext == null || item == null || json == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // optString gives each value's string form, so {"count": 3} becomes count = "3".
            params.put(key, json.optString(key));
        }
        EventTracker.track(item, params);
    }
}
