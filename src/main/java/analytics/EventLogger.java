/*
 * Every overload funnels into logEvent(String, Bundle), which forwards to the FirebaseAnalytics
 * instance that init stored; logEvent with key and value and logParamEvent both log one string
 * parameter, and logPageEnter logs the page name as the event name with no parameters.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/** The app's event log: each event goes to Firebase Analytics. Events before init are dropped. */
public class EventLogger {
    private static FirebaseAnalytics analytics;

    /**
     * Uses the application context so the stored instance doesn't hold on to an activity.
     */
    public static void init(Context context) {
        analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
    }

    public static void logEvent(String name) {
        logEvent(name, new Bundle());
    }

    public static void logEventWithParam(String name, String key, String value) {
        Bundle params = new Bundle();
        params.putString(key, value);
        logEvent(name, params);
    }

    public static void logEvent(String name, String key, String value) {
        logEventWithParam(name, key, value);
    }

    public static void logParamEvent(String name, String key, String value) {
        logEventWithParam(name, key, value);
    }

    public static void logPageEnter(String page) {
        logEvent(page);
    }

    public static void logEvent(String name, Bundle params) {
        if (analytics != null) {
            analytics.logEvent(name, params);
        }
    }
}
