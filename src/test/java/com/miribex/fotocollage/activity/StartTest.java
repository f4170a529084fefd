/*
 * Smoke tests for start-up and the home screen's entry points. The first test follows the
 * launcher's Intent into the home screen and checks the static state the application class holds
 * after each step. The second drives the permission callback by hand with denied and then granted
 * results. The third changes a remote config default and checks which home class the application
 * picks. Assertions read the application's static fields directly, because that is where the
 * launch path leaves its results.
 */
package com.miribex.fotocollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.miribex.fotocollage.R;
import com.miribex.fotocollage.application.FotoCollageApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.instatextview.textview.InstaTextView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensHomeWithGlobalsSet() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(launch.isFinishing());
        Intent home = shadowOf(launch).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertNotNull(FotoCollageApplication.getAppContext());
        assertFalse(InstaTextView.getTfList().isEmpty());
        assertEquals("1", prefs.PrefsStore.get(FotoCollageApplication.getAppContext(), "install_info", "first"));
        // Home is built from the Intent the launcher actually started, so the four static fields
        // checked next are filled by the real launch path.
        Robolectric.buildActivity(HomeActivity.class, home).setup();
        assertNotNull(FotoCollageApplication.interstitialAd);
        assertNotNull(FotoCollageApplication.rewardAd);
        assertNotNull(FotoCollageApplication.stickerRewardAd);
        assertNotNull(FotoCollageApplication.rewardedInterstitialAd);
    }

    @Test
    public void homeEntryOpensOnlyWhenPermissionGranted() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);
        home.findViewById(R.id.home_collage).performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // Request code 1 is fed back to onRequestPermissionsResult below, so the activity has to
        // match on that code before the grant can start anything.
        assertEquals(1, request.requestCode);
        // With the queue cleared, a null below proves the denial itself started nothing.
        shadow.clearNextStartedActivities();
        // Each result lines up by index with one entry of the requested permission array, which is
        // passed back unchanged.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        home.onRequestPermissionsResult(1, request.requestedPermissions, denied);
        assertNull(shadow.getNextStartedActivity());

        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        home.onRequestPermissionsResult(1, request.requestedPermissions, granted);
        assertEquals(MultiPhotoSelectActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // These permissions are granted on the application beforehand, so this click is expected
        // to start the selector directly, without any callback.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        home.findViewById(R.id.home_square).performClick();
        assertEquals(SquarePhotoSelectorActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void remoteHomeTestSelectsTheNewHome() {
        assertEquals(HomeActivity.class, FotoCollageApplication.homeActivityClass);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("home_test", "1"));
        // Defaults apply asynchronously, and draining the main looper lets the application react
        // to "home_test" = "1" before the class is read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivityNew.class, FotoCollageApplication.homeActivityClass);
        // This puts the default back to "0", because getInstance hands out a shared object that
        // would otherwise keep "1" after this test.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("home_test", "0"));
    }
}
