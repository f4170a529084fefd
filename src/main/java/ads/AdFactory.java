/*
 * Builds a banner for a network name: "applovin" gets the AppLovin banner, and any other name gets
 * the AdMob one.
 */
package ads;

import android.content.Context;
import android.view.ViewGroup;

public class AdFactory {

    public static BaseAdBanner create(Context context,String name,String unitId,ViewGroup bannerContainer) {
        // A null name throws NullPointerException here.
        switch (name){
            case "admob":
            return new AdmobBannerAd(context,unitId,bannerContainer);
            case "applovin":
                return  new AppLovinBannerAd(context,unitId,bannerContainer);
        }
        return new AdmobBannerAd(context,unitId,bannerContainer);
    }
}
