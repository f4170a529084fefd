/* Stand-in for AppLovin's MaxAdViewAdListener (see AppLovinSdk). */
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
