/*
 * Turns a network name from the ad pool into a banner instance: "applovin" gives the AppLovin
 * banner and any other name, including "admob", gives the AdMob banner.
 */
package app.ads.banner;

import android.content.Context;
import android.view.ViewGroup;

public class BannerAdFactory {

    public static BaseBannerAd create(Context context, String name, String unitId, ViewGroup bannerContainer) {
        // A null name makes the string switch throw NullPointerException.
        switch (name) {

            case "admob":
                return new AdmobBannerAd(context, unitId, bannerContainer);
            case "applovin":
                return new AppLovinBannerAd(context, unitId, bannerContainer);
        }
        return new AdmobBannerAd(context, unitId, bannerContainer);
    }
}
