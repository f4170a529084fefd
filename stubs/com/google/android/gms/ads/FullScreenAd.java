/*
 * Part of the AdMob stand-in (see MobileAds): what the full-screen ads share. show() answers as the
 * SDK does once the ad has been seen: shown, the reward if one is offered, then dismissed, on the
 * main looper. An ad shows once; a second show() fails to show.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardItem;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback;
    private boolean shown;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }

    /**
     * The activity is not used here; AdMob presents the ad over it.
     */
    protected void showFullScreen(Activity activity, OnUserEarnedRewardListener rewardListener) {
        boolean again = shown;
        shown = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            FullScreenContentCallback cb = callback;
            if (again) {
                if (cb != null) {
                    cb.onAdFailedToShowFullScreenContent(new AdError("The ad has already been shown.", "com.google.android.gms.ads"));
                }
                return;
            }
            if (cb != null) {
                cb.onAdShowedFullScreenContent();
            }
            if (rewardListener != null) {
                // The reward's type is always coins and it has no amount, unlike AdMob's.
                rewardListener.onUserEarnedReward(new RewardItem("coins"));
            }
            if (cb != null) {
                cb.onAdDismissedFullScreenContent();
            }
        });
    }

    protected static <T extends FullScreenAd> void load(String adUnitId, T ad, AdLoadCallback<T> loadCallback) {
        MobileAds.answer(adUnitId, () -> loadCallback.onAdLoaded(ad), loadCallback);
    }
}
