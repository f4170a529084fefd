/* Stand-in for the Flurry analytics SDK (not served here): it logs each event locally and sends nothing. */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {
    private static boolean logEnabled;

    public static void logEvent(String eventName, Map<String, String> parameters) {
        if (logEnabled) {
            Log.d("FlurryAgent", eventName + " " + parameters);
        }
    }

    public static class Builder {
        private boolean logs;

        public Builder withLogEnabled(boolean enabled) {
            logs = enabled;
            return this;
        }

        /**
         * The API key is ignored and no session starts, unlike Flurry's SDK.
         */
        public void build(Context context, String apiKey) {
            logEnabled = logs;
        }
    }
}
