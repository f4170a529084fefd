/*
 * Checks that banner loaders walk a configured chain of ad units and fill their container with the
 * first unit that loads. It also checks that RateGate honours the Gallery_Rate setting. Loading is
 * asynchronous: nothing is attached until the main looper is idled, and a click schedules a fresh
 * load one second later.
 */
package app.ads.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.miribex.fotocollage.levelpart.AdLevelConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

import ads.AdLoader;
import ads.RateGate;

@RunWith(RobolectricTestRunner.class)
public class BannerAdLoaderTest {

    @After
    public void tearDown() {
        // Calls setNoFill with no unit ids after each test so that the no-fill unit set in one
        // test does not carry into the next, since statics outlive a test in the sandbox.
        MobileAds.setNoFill();
    }

    @Test
    public void bannerPlacementsFillTheirContainerWithTheFirstUnitThatLoads() {
        // Both banner placements: AdMob first, which answers no fill, then AppLovin.
        String json = AdLevelConfig.defaultAdConfigJson.replace("\"level_count\": \"1\",\n      \"level1\": \"admob,ca-app-pub-3940256099942544/6300978111\"",
                "\"level_count\": \"2\",\n      \"level1\": \"admob,ca-app-pub-3940256099942544/6300978111\"");
        // Only level_count changes, from 1 to 2, so after the first unit answers no fill each
        // chain goes on to its second level.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("ad_levelpart_info", json));
        MobileAds.setNoFill("ca-app-pub-3940256099942544/6300978111");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout editor = new FrameLayout(activity);
        FrameLayout gallery = new FrameLayout(activity);
        // Attached, as on screen, so that the views run what they post.
        activity.addContentView(editor, new FrameLayout.LayoutParams(-1, -2));
        activity.addContentView(gallery, new FrameLayout.LayoutParams(-1, -2));

        // BannerAdLoader and AdLoader are driven the same way, each given a placement name, the
        // activity and the container to fill.
        new BannerAdLoader("editor_banner", activity, editor).loadNext();
        new AdLoader("gallery_banner", activity, gallery).loadNext();
        // loadNext only starts the chain, so nothing is attached until the looper runs.
        assertEquals(0, editor.getChildCount());
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one child is present: the no-fill unit added nothing, and the AppLovin view that
        // loaded is the container's only content.
        assertEquals(1, editor.getChildCount());
        assertTrue(editor.getChildAt(0) instanceof MaxAdView);
        assertTrue(gallery.getChildAt(0) instanceof MaxAdView);

        // A click clears each banner and, a second later, loads the chain again from its start.
        for (FrameLayout container : new FrameLayout[]{editor, gallery}) {
            MaxAdView clicked = (MaxAdView) container.getChildAt(0);
            // The listener is read by reflection from the view's private field and called as the
            // SDK would call it on a click.
            ReflectionHelpers.<MaxAdViewAdListener>getField(clicked, "listener").onAdClicked(new MaxAd());
            // Advancing one second runs the delayed reload, and the new child must be a different
            // MaxAdView, which shows the chain was restarted rather than the clicked view reused.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(container.getChildAt(0) instanceof MaxAdView);
            assertTrue(container.getChildAt(0) != clicked);
        }
    }

    @Test
    public void galleryRateIsTheChanceThatTheGalleryBannerLoads() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("ad_levelpart_info",
                AdLevelConfig.defaultAdConfigJson.replace("\"Gallery_Rate\": 100", "\"Gallery_Rate\": 1")));
        // With Gallery_Rate at 1 instead of the default 100, very few of 100 draws should pass;
        // the bound of 20 leaves room for chance.
        int passed = 0;
        for (int i = 0; i < 100; i++) {
            if (RateGate.shouldShowRate()) passed++;
        }
        assertTrue(passed < 20);
    }
}
