/* Stand-in for the vendor AI-effects module's event helper (no public artifact): one Flurry event per call. */
package com.effect.ai.utis;

import com.flurry.android.FlurryAgent;

import java.util.Collections;

public class FlurryEventUtils {
    public static void sendFlurryEvent(String event, String key, String value) {
        FlurryAgent.logEvent(event, Collections.singletonMap(key, value));
    }
}
