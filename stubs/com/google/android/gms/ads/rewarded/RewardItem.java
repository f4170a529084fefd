/* Stand-in for AdMob's RewardItem (see MobileAds). */
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    private final String type;

    public RewardItem(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
