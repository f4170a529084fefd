/*
 * Copies each map entry into a Bundle as a string and hands it to EventLogger, which drops it
 * before init.
 */
package analytics;

import android.os.Bundle;

import java.util.Map;

/**
 * Logs an event with a map of string properties through EventLogger.
 */
public class AnalyticsLogger {

    public static void logEvent(String name, Map<String, String> properties) {
        Bundle params = new Bundle();
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            params.putString(entry.getKey(), entry.getValue());
        }
        EventLogger.logEvent(name, params);
    }
}
