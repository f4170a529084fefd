/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads is not served here). No ad server is
 * reached: every request is answered as a filled one, asynchronously on the main looper, unless a
 * test has named its unit with setNoFill, which makes that unit answer "no fill".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class MobileAds {
    private static final Set<String> noFillUnits = new HashSet<>();

    /**
     * Nothing starts in this stub, whereas AdMob's initialize starts the SDK and its adapters.
     */
    public static void initialize(Context context) {
    }

    /** Makes each named unit answer its later requests with "no fill"; no names clears the list. */
    public static void setNoFill(String... adUnitIds) {
        noFillUnits.clear();
        for (String id : adUnitIds) {
            noFillUnits.add(id);
        }
    }

    /** Answers a request for the unit on the main looper: filled runs, or noFill with the SDK's error. */
    static void answer(String adUnitId, Runnable filled, AdLoadCallback<?> noFill) {
        boolean fill = !noFillUnits.contains(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) {
                filled.run();
            } else {
                noFill.onAdFailedToLoad(new LoadAdError("No fill.", "com.google.android.gms.ads"));
            }
        });
    }
}
