/*
 * Tracks the current activity through activity lifecycle callbacks and shows the app open ad when
 * the whole process returns to the foreground. The constructor registers both observers and
 * creates and loads the shared ad stored on FotoCollageApplication. On each process start, the ad
 * is shown only when both showOpenAd and SinglePhotoSelectorActivity.canShowOpenAd are true and
 * the current activity is not LaunchActivity. Otherwise both flags are reset to true, so clearing
 * a flag suppresses one show only.
 */
package com.miribex.fotocollage.levelpart;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.miribex.fotocollage.activity.LaunchActivity;
import com.miribex.fotocollage.application.FotoCollageApplication;

import appopen.AppOpenAd;

import org.obvivex.lib.sysphotoselector.SinglePhotoSelectorActivity;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private final Application application;
    /**
     * Set on every activity start and resume, and cleared when any activity is destroyed, even one
     * that was not current.
     */
    private Activity currentActivity;

    public AppOpenManager(Application application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        FotoCollageApplication.appOpenAd = new AppOpenAd("base_appopenad", application);
        FotoCollageApplication.appOpenAd.load();

    }

    /**
     * LifecycleObserver method that shows the app open ad when the app moves to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // The ad gets the most recently started or resumed activity before the launch-screen check
        // reads it back.
        FotoCollageApplication.appOpenAd.setActivity(currentActivity);

        // 上次不为launchActivity
        if (!FotoCollageApplication.appOpenAd.getActivity().getClass().equals(LaunchActivity.class)) {
            if (FotoCollageApplication.showOpenAd && SinglePhotoSelectorActivity.canShowOpenAd) {
                FotoCollageApplication.appOpenAd.show();
            } else {
                // A cleared flag has now been used once, so both are restored for the next
                // foreground.
                FotoCollageApplication.showOpenAd = true;
                SinglePhotoSelectorActivity.canShowOpenAd = true;
            }
        } else {
            // No ad is shown from the launch screen here; both flags are still reset.
            FotoCollageApplication.showOpenAd = true;
            SinglePhotoSelectorActivity.canShowOpenAd = true;
        }
    }


    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        currentActivity = null;
    }
}
