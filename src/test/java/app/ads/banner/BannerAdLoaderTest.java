package app.ads.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.miribex.fotocollage.levelpart.AdLevelConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import ads.AdLoader;

@RunWith(RobolectricTestRunner.class)
public class BannerAdLoaderTest {

    @After
    public void tearDown() {
        MobileAds.setNoFill();
    }

    @Test
    public void bannerPlacementsFillTheirContainerWithTheFirstUnitThatLoads() {
        // Both banner placements: AdMob first, which answers no fill, then AppLovin.
        String json = AdLevelConfig.defaultAdConfigJson.replace("\"level_count\": \"1\",\n      \"level1\": \"admob,ca-app-pub-3940256099942544/6300978111\"",
                "\"level_count\": \"2\",\n      \"level1\": \"admob,ca-app-pub-3940256099942544/6300978111\"");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("ad_levelpart_info", json));
        MobileAds.setNoFill("ca-app-pub-3940256099942544/6300978111");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout editor = new FrameLayout(activity);
        FrameLayout gallery = new FrameLayout(activity);

        new BannerAdLoader("editor_banner", activity, editor).loadNext();
        new AdLoader("gallery_banner", activity, gallery).loadNext();
        assertEquals(0, editor.getChildCount());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, editor.getChildCount());
        assertTrue(editor.getChildAt(0) instanceof MaxAdView);
        assertTrue(gallery.getChildAt(0) instanceof MaxAdView);
    }
}
