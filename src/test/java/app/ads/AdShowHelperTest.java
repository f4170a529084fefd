/*
 * Drives the save-screen interstitial through AdShowHelper, with a remote-config default that caps
 * save ads at one a day, and checks the ads initAds prepares and how SaveAdPolicy's daily count
 * moves. Every placement is configured through FirebaseRemoteConfig defaults before initAds runs.
 * The main looper is idled after each call so that posted loads and callbacks run. The steps
 * depend on their order: initialise, show before any share, count a show, show, then show again at
 * the limit.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.miribex.fotocollage.application.FotoCollageApplication;
import com.miribex.fotocollage.levelpart.AdLevelConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdShowHelperTest {

    @Test
    public void saveAdShowsOnceThePolicyAllowsAndStopsAtTheDailyLimit() {
        // Statics outlive a test in Robolectric's sandbox: no rate prompt is due in this process.
        app.rate.RatePrompter.canShow = false;
        Map<String, Object> config = new HashMap<>();
        // Only the save cap in the default ad JSON changes, from 100 to 1, so a second save ad on
        // the same day is expected to be refused while every other placement keeps its defaults.
        config.put("ad_levelpart_info", AdLevelConfig.defaultAdConfigJson.replace("\"Inter_maxcount_save\": 100", "\"Inter_maxcount_save\": 1"));
        config.put("mag_reward_levelpart_info", AdLevelConfig.defaultRewardConfigJson);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(config);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AdShowHelper.initAds(home);
        // Idling runs the loads that initAds posted, and the assertions below expect every
        // placement to be loaded or built by then.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FotoCollageApplication.interstitialAd.isReady());
        assertTrue(FotoCollageApplication.rewardAd.isLoaded());
        assertTrue(FotoCollageApplication.stickerRewardAd.isLoaded());
        assertTrue(FotoCollageApplication.rewardedInterstitialAd.isLoaded());
        assertNotNull(FotoCollageApplication.rewardFillAd);
        SaveInterstitialAdManager saveAd = FotoCollageApplication.saveInterstitialAd;
        assertTrue(saveAd.isLoaded());

        // AllInter_firstshow is 1: nothing shows before the first share.
        AdShowHelper.showSaveAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, SaveAdPolicy.getDailyCount());

        // One counted show through IntAdPrefs passes the first-show threshold, so the next call
        // really shows: the save count becomes 1 while EnterBackAdPolicy keeps its own count at 0.
        IntAdPrefs.incrementShowCount();
        AdShowHelper.showSaveAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, SaveAdPolicy.getDailyCount());
        assertEquals(0, EnterBackAdPolicy.getDailyCount());

        // Dismissal rebuilt the save ad, which stays unloaded at the daily limit of 1.
        assertNotSame(saveAd, FotoCollageApplication.saveInterstitialAd);
        assertFalse(FotoCollageApplication.saveInterstitialAd.isLoaded());
        // A third call finds the rebuilt, unloaded ad, so the count stays at 1.
        AdShowHelper.showSaveAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, SaveAdPolicy.getDailyCount());
    }
}
