/*
 * Maps a pool entry's network name to a provider: "applovin" builds the AppLovin one, and "admob"
 * or any other name builds the AdMob one.
 */
package app.ads;

import android.content.Context;

public class AdProviderFactory {

    public static AdProvider create(Context context, String provider, String adUnitId){
        switch (provider){
            case "applovin":
                return new ApplovinInterstitialProvider(context, adUnitId);
            case "admob":
            default:
                return new AdmobInterstitialProvider(context, adUnitId);

        }
    }
}
