package app.ads;

import com.miribex.fotocollage.application.FotoCollageApplication;

import app.rate.RatePrompter;

public class AdShowHelper {
    public static void showInterstitial(boolean shouldShow, String placement) {
        // The placement is set even when nothing is shown, and later show events log whatever was
        // last set.
        InterstitialAdManager.currentPlacement = placement;

        InterstitialAdManager manager = FotoCollageApplication.interstitialAd;
        if (manager!=null) {
            if (shouldShow) {
                manager.tryShow();
            }
        }
    }

    public static void showEnterBackAd(boolean shouldShow, String placement) {
        InterstitialAdManager2.currentKey = placement;
        // The enter-back/save manager is held in the application's rewardedAd field.
        InterstitialAdManager2 manager = FotoCollageApplication.rewardedAd;
        if (manager!=null){
            if (shouldShow) {
                manager.refresh();
            }
        }
    }

    public static void showSaveAd() {
        boolean skip=false;
        if (IntAdPrefs.isRateEnabled()) {
            // A rate prompt due on the homepage takes precedence and suppresses the save ad.
            new RatePrompter(false);
            if (RatePrompter.checkShouldShow(FotoCollageApplication.getAppContext())) {
                skip=true;
            }
        }
        if (!skip) {
            // The save rate roll is passed as shouldShow, so refresh() runs only when it passes.
            showEnterBackAd(SaveAdPolicy.isRateAllowed(), "save");
        }
    }

}
