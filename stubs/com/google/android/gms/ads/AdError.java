/* Stand-in for AdMob's AdError (see MobileAds). */
package com.google.android.gms.ads;

public class AdError {
    private final String message;
    private final String domain;

    /**
     * Takes no code, unlike AdMob's constructor.
     */
    public AdError(String message, String domain) {
        this.message = message;
        this.domain = domain;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return domain;
    }
}
