/*
 * Stand-in for the AppLovin MAX SDK (applovin-sdk is not served here). No ad server is reached:
 * every request is answered as a filled one, asynchronously on the main looper, unless a test has
 * named its unit with setNoFill, which makes that unit answer "no fill".
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class AppLovinSdk {
    private static AppLovinSdk instance;
    private static final Set<String> noFillUnits = new HashSet<>();

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /**
     * The provider is ignored in this stub, unlike AppLovin's SDK, which records it.
     */
    public void setMediationProvider(String provider) {
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        // Nothing is initialized here: the listener only gets an empty configuration on the main
        // looper.
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }

    /** Makes each named unit answer its later requests with "no fill"; no names clears the list. */
    public static void setNoFill(String... adUnitIds) {
        noFillUnits.clear();
        for (String id : adUnitIds) {
            noFillUnits.add(id);
        }
    }

    public static boolean isNoFill(String adUnitId) {
        return noFillUnits.contains(adUnitId);
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
