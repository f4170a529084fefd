package ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.miribex.fotocollage.application.FotoCollageApplication;
import com.miribex.fotocollage.levelpart.AdLevelConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardAdManagerTest {

    @After
    public void tearDown() {
        MobileAds.setNoFill();
    }

    @Test
    public void failingUnitFallsThroughToTheNextAndTheRewardIsReported() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
                Collections.singletonMap("mag_reward_levelpart_info", AdLevelConfig.defaultRewardConfigJson));
        MobileAds.setNoFill("ca-app-pub-3940256099942544/5224354917");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardAdManager manager = new RewardAdManager("base_rewardad", activity);
        FotoCollageApplication.nativeAd = manager;
        manager.loadNextAdapter();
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

        assertEquals(Arrays.asList("shown", "reward true", "close"), events);
        assertNotSame(manager, FotoCollageApplication.nativeAd);
    }
}
