/*
 * Robolectric tests of the app's rewarded-ad flows. They cover a manager falling through a failing
 * unit, the video-resource and reward-video dialogs unlocking by a fallback after the prepare
 * timeout, a rewarded interstitial whose second show fails, and a sticker dialog tapped before ads
 * exist. Each test drives the main looper by hand and marks units as no fill through
 * MobileAds.setNoFill before loading. The app keeps its ad managers in static fields of
 * FotoCollageApplication, which the tests set or clear to choose a path.
 */
package ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.miribex.fotocollage.R;
import com.miribex.fotocollage.activity.VideoStickerDialog;
import com.miribex.fotocollage.application.FotoCollageApplication;
import com.miribex.fotocollage.levelpart.AdLevelConfig;
import com.miribex.fotocollage.mag.theme.ThemeActivity;
import com.miribex.square.mag.res.mag.MagRes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.ads.InterstitialAdManager;
import app.ads3.AdWaterfall;
import app.ads3.AdmobRewardedInterstitialAd;
import app.videoad.RewardVideoDialog;
import app.videoad.VideoResDialog;

@RunWith(RobolectricTestRunner.class)
public class RewardAdManagerTest {

    @After
    public void tearDown() {
        // No-fill marks are static, so they are reset after every test to keep them from reaching
        // the next one.
        MobileAds.setNoFill();
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock by the given seconds and runs every task due in that
        // span, so delayed timeouts fire. idle(0) runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** An activity showing the layout, with the reward config's prepare time (10 s) set to 2 s. */
    private static Activity screen(int layout) {
        // replace matches only this exact text. If the default JSON's spacing or value changes,
        // the prepare time stays at its default, and the 3-second idles in the tests no longer
        // reach past it.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("mag_reward_levelpart_info",
                AdLevelConfig.defaultRewardConfigJson.replace("\"video_prepartime\": 10", "\"video_prepartime\": 2")));
        // setup takes a plain Activity through create, start and resume, so a layout can be set
        // and dialogs shown on it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(layout);
        return activity;
    }

    /**
     * Only the name is set. Each test gives its resources distinct names, so one case's unlocked
     * or earned state cannot satisfy another's check.
     */
    private static MagRes res(String name) {
        MagRes res = new MagRes();
        res.setResName(name);
        return res;
    }

    @Test
    public void failingUnitFallsThroughToTheNextAndTheRewardIsReported() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
                Collections.singletonMap("mag_reward_levelpart_info", AdLevelConfig.defaultRewardConfigJson));
        // The first unit answers no fill, so isLoaded can only be true if the manager moved on to
        // a later unit that filled.
        MobileAds.setNoFill("ca-app-pub-3940256099942544/5224354917");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardAdManager manager = new RewardAdManager("base_rewardad", activity);
        // Registered as the app's manager so that its replacement after the show can be checked.
        FotoCollageApplication.rewardAd = manager;
        manager.loadNextAdapter();
        // Runs the queued load callbacks, including the failure and the next unit's load, without
        // moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isLoaded());

        List<String> events = new ArrayList<>();
        RewardAdManager.setRewardCallback(new RewardAdManager.RewardCallback() {
            @Override
            public void onReward(boolean rewarded, String placement) {
                events.add("reward " + rewarded);
            }

            @Override
            public void onShown() {
                events.add("shown");
            }

            @Override
            public void close() {
                events.add("close");
            }
        });
        manager.show(activity);
        shadowOf(Looper.getMainLooper()).idle();

        // The callbacks come in a fixed order: shown, then the reward with true, then close.
        assertEquals(Arrays.asList("shown", "reward true", "close"), events);
        // Once the ad closes, the app's rewardAd field holds a different manager from the one that
        // showed.
        assertNotSame(manager, FotoCollageApplication.rewardAd);
    }

    @Test
    public void watchAfterABackPressDuringAnEarlierRequestStillUnlocksByTheFallback() {
        Activity activity = screen(R.layout.video_res_dialog_views);
        // Both listed units answer no fill, so no ad can show and only the fallback can unlock the
        // resource.
        MobileAds.setNoFill("ca-app-pub-3940256099942544/5224354917", "YOUR_PLACEMENT_ID");
        FotoCollageApplication.rewardFillAd = new InterstitialAdManager("rewardfill_intad", activity);
        VideoResDialog dialog = new VideoResDialog();
        dialog.init(activity, false);
        MagRes res = res("videores_back");
        dialog.show(res);
        // A tap before the app's ad managers exist does nothing.
        FotoCollageApplication.rewardAd = null;
        dialog.onWatchClicked();
        // From here on the dialog finds a reward manager, so its later taps start real requests.
        FotoCollageApplication.rewardAd = new RewardAdManager("base_rewardad", activity);

        // Back pressed while the first request loads: its timeout shows nothing, the next one unlocks.
        ThemeActivity.backConsumed = true;
        dialog.onWatchClicked();
        // 3 seconds is past the 2-second prepare time set by screen, so this request's timeout has
        // fired.
        idle(3);
        assertFalse(dialog.isVideoResUnlocked(res));
        dialog.onWatchClicked();
        idle(3);
        // The later tap's timeout unlocks the resource by the fallback.
        assertTrue(dialog.isVideoResUnlocked(res));
    }

    /**
     * For a fresh request and for one already loading: an ad that loads in time is shown and
     * rewards; a later request that answers no fill gives the fallback reward at the timeout.
     */
    @Test
    public void rewardVideoDialogGivesTheFallbackAfterAnEarlierAdWasShownInTime() {
        Activity activity = screen(R.layout.reward_video_dialog_views);
        RewardVideoDialog dialog = new RewardVideoDialog();
        // Cleared so that the first startVideo finds no manager.
        FotoCollageApplication.rewardedInterstitialAd = null;
        dialog.init(activity, false);
        dialog.startVideo(); // does nothing before the app's ad managers exist
        // Runs four cases: a fresh request or one already loading, each with the two no-fill
        // settings, and each against a new AdWaterfall.
        for (String path : new String[]{"request", "loading"}) {
            for (String noFill : new String[]{"", "ca-app-pub-3940256099942544/5354046379"}) {
                MobileAds.setNoFill(noFill);
                MagRes res = res(path + noFill);
                dialog.init(activity, false);
                dialog.show(res);
                FotoCollageApplication.rewardedInterstitialAd = new AdWaterfall("base_rewardintad", activity);
                // Starting the load before startVideo puts a request in flight, so the dialog has
                // to take over a load already under way.
                if (path.equals("loading")) FotoCollageApplication.rewardedInterstitialAd.loadNextAd();
                dialog.startVideo();
                idle(3);
                // The case name is the assertion message, so a failure says which combination
                // broke.
                assertTrue(path + noFill, dialog.isEarned(res));
            }
        }
    }

    @Test
    public void rewardedInterstitialThatFailsToShowClosesAsOnDismissal() {
        Activity activity = screen(R.layout.reward_video_dialog_views);
        List<String> events = new ArrayList<>();
        AdWaterfall.setListener(new AdWaterfall.AdCallback() {
            @Override
            public void onRewarded(boolean earned, String placement) {
            }

            @Override
            public void onShown() {
                events.add("shown");
            }

            @Override
            public void close() {
                events.add("close");
            }
        });
        AdmobRewardedInterstitialAd ad = new AdmobRewardedInterstitialAd(activity, "ca-app-pub-3940256099942544/5354046379");
        ad.load();
        // idle(0) runs the load callbacks now due, so the ad is loaded before it is shown.
        idle(0);
        // The SDK refuses to show one ad twice.
        ad.show(activity, null);
        idle(0);
        // The second show of the same ad fails. The listener still gets close, but no shown.
        ad.show(activity, null);
        idle(0);
        // The first show gives shown and close; the failed second show adds one more close.
        assertEquals(Arrays.asList("shown", "close", "close"), events);
    }

    @Test
    public void stickerWatchBeforeTheAdsAreSetUpDoesNotCrash() {
        Activity activity = screen(R.layout.square_activity);
        FotoCollageApplication.stickerRewardAd = null;
        VideoStickerDialog dialog = new VideoStickerDialog();
        dialog.init(activity);
        // There is no assertion: the test passes as long as watchVideo with no sticker reward
        // manager returns without throwing.
        dialog.watchVideo();
    }
}
