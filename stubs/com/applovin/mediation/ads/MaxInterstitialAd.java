/*
 * Stand-in for AppLovin's MaxInterstitialAd (see AppLovinSdk). showAd() answers as the SDK does
 * once the ad has been seen: displayed, then hidden; the ad is then no longer ready.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

public class MaxInterstitialAd {
    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // No request goes out: fill is read at call time, and both ready and the callback are set
        // on a later main-looper turn.
        boolean fill = !AppLovinSdk.isNoFill(adUnitId);
        handler.post(() -> {
            ready = fill;
            if (listener == null) {
                return;
            }
            if (fill) {
                listener.onAdLoaded(new MaxAd());
            } else {
                listener.onAdLoadFailed(adUnitId, new MaxError());
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Lets go of the listener; the ad answers no more. */
    public void destroy() {
        listener = null;
        ready = false;
    }

    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        handler.post(() -> {
            if (listener != null) {
                MaxAd ad = new MaxAd();
                listener.onAdDisplayed(ad);
                listener.onAdHidden(ad);
            }
        });
    }
}
