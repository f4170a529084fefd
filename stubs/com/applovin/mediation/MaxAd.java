/* Stand-in for AppLovin's MaxAd (see AppLovinSdk): every ad comes from AppLovin's own network. */
package com.applovin.mediation;

public class MaxAd {
    public String getNetworkName() {
        return "AppLovin";
    }
}
