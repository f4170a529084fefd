/*
 * Every name falls to the default branch, so each call returns a new rewarded interstitial ad for
 * the given unit id.
 */
package app.ads3;

import android.content.Context;

public class AdFactory {
    public static AdBase create(Context context, String name, String unitId) {
        AdBase baseAd;
        switch (name){
            default:
                baseAd = new AdmobRewardedInterstitialAd(context, unitId);
                break;

        }
        return baseAd;
    }
}
