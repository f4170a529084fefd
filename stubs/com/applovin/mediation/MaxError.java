/* Stand-in for AppLovin's MaxError (see AppLovinSdk). */
package com.applovin.mediation;

public class MaxError {
    /**
     * Always the fixed text "No fill", whatever the failure, whereas the AppLovin SDK describes
     * the actual failure here.
     */
    public String getAdLoadFailureInfo() {
        return "No fill";
    }
}
