package app.ads;

import android.app.Activity;

import com.miribex.fotocollage.application.FotoCollageApplication;

import ads2.RewardAdManager;
import app.ads3.AdWaterfall;
import app.rate.RatePrompter;

public class AdShowHelper {
    /**
     * Creates the app-wide ad managers and starts their loads. The home screen calls it on the main
     * thread with itself, because the units' timeouts bind to the creating thread and the AppLovin
     * units and the shows need an Activity. The rewardfill interstitial is only built here; the
     * unlock dialogs load it when they fall back to it.
     */
    public static void initAds(Activity activity) {
        FotoCollageApplication.interstitialAd = new InterstitialAdManager("base_intad", activity);
        FotoCollageApplication.interstitialAd.loadNext();
        FotoCollageApplication.saveInterstitialAd = new SaveInterstitialAdManager("base_intad_save", activity);
        FotoCollageApplication.saveInterstitialAd.loadNext();
        FotoCollageApplication.rewardFillAd = new InterstitialAdManager("rewardfill_intad", activity);
        FotoCollageApplication.rewardAd = new RewardAdManager("base_rewardad", activity);
        FotoCollageApplication.rewardAd.loadNextAdapter();
        FotoCollageApplication.stickerRewardAd = new app.ads2.RewardAdManager("base_rewardad_sticker", activity);
        FotoCollageApplication.stickerRewardAd.loadNext();
        FotoCollageApplication.rewardedInterstitialAd = new AdWaterfall("base_rewardintad", activity);
        FotoCollageApplication.rewardedInterstitialAd.loadNextAd();
    }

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

    public static void showSaveInterstitial(boolean shouldShow, String placement) {
        SaveInterstitialAdManager.currentKey = placement;
        // The save manager is held in the application's saveInterstitialAd field.
        SaveInterstitialAdManager manager = FotoCollageApplication.saveInterstitialAd;
        if (manager!=null){
            if (shouldShow) {
                manager.tryShow();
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
            // The save rate roll is passed as shouldShow, so tryShow() runs only when it passes.
            showSaveInterstitial(SaveAdPolicy.isRateAllowed(), "save");
        }
    }

}
