package com.miribex.fotocollage.levelpart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.miribex.fotocollage.activity.LaunchActivity;
import com.miribex.fotocollage.application.FotoCollageApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;

import prefs.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {

    private static String lastShow() {
        return PrefsStore.get(FotoCollageApplication.getAppContext(), "appopenad_config", "lastshowtime");
    }

    private static void toBackground(ActivityController<?> screen) {
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void appOpenAdShowsOnReturnToTheForegroundButNotOverTheLauncher() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
                Collections.singletonMap("ad_levelpart_info", AdLevelConfig.defaultAdConfigJson));
        // Robolectric creates no manifest provider: start the process lifecycle as the app's provider does.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // First start: no ad is loaded yet, so the start only loads one.
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(lastShow());
        toBackground(screen);

        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(lastShow());
        toBackground(launch);

        FotoCollageApplication.showOpenAd = false;
        screen.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(lastShow());
        assertTrue(FotoCollageApplication.showOpenAd);
        toBackground(screen);

        screen.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FotoCollageApplication.appOpenAd.getActivity(), screen.get());
        assertTrue(lastShow() != null);
    }
}
