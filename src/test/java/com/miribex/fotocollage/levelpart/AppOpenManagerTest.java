/*
 * Checks when the app-open ad manager shows an ad under the remote ad config. Nothing shows while
 * the launcher is on top. The first return with showOpenAd false only sets that flag, and the next
 * return shows the ad. A show is detected by the "lastshowtime" preference that lastShow reads.
 */
package com.miribex.fotocollage.levelpart;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.miribex.fotocollage.activity.LaunchActivity;
import com.miribex.fotocollage.application.FotoCollageApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import prefs.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {

    /**
     * Returns null until a show has been recorded, which is how each step below tells shown from
     * not shown.
     */
    private static String lastShow() {
        return PrefsStore.get(FotoCollageApplication.getAppContext(), "appopenad_config", "lastshowtime");
    }

    /**
     * The process lifecycle is one per process while Robolectric makes an Application per test, so
     * the process's ON_START is delivered here by calling the manager's ON_START method.
     */
    @Test
    public void appOpenAdShowsOnReturnToTheForegroundButNotOverTheLauncher() {
        // Seeds "ad_levelpart_info" with the class's own default JSON so the manager reads known
        // values. The idle after construction lets the asynchronous defaults land.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
                Collections.singletonMap("ad_levelpart_info", AdLevelConfig.defaultAdConfigJson));
        AppOpenManager manager = new AppOpenManager(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();

        // Only the launcher is resumed here, so the following ON_START is expected to show
        // nothing.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        manager.onStart();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(lastShow());

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain Activity is now on top. With the flag false, the first ON_START is expected only
        // to set it to true, and the second one to show.
        FotoCollageApplication.showOpenAd = false;
        manager.onStart();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(lastShow());
        assertTrue(FotoCollageApplication.showOpenAd);

        manager.onStart();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(lastShow());
        // The ad is bound to the activity on top at show time, which is the plain screen, not the
        // launcher.
        assertSame(screen, FotoCollageApplication.appOpenAd.getActivity());
    }
}
