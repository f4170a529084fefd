/* Stand-in for AdMob's ResponseInfo (see MobileAds): every ad is served by AdMob itself, not mediated. */
package com.google.android.gms.ads;

public class ResponseInfo {
    public String getMediationAdapterClassName() {
        return "com.google.ads.mediation.admob.AdMobAdapter";
    }
}
