/*
 * Cover activity that publishes its running instance in a static field and reads its display time
 * from ad config into coverDelay.
 */
package com.miribex.fotocollage.levelpart.int_ad;

import android.app.Activity;
import android.os.Bundle;

import com.miribex.fotocollage.R;
import com.miribex.fotocollage.levelpart.AdLevelConfig;

/**
 * Full-screen cover shown while a mediated full-screen ad is about to appear. The ad code starts
 * it, waits coverDelay ms, then finishes the running instance just before showing the ad.
 */
public class ShowLoadingAdActivity extends Activity {
    public static Activity instance;
    /**
     * Milliseconds between starting the cover and showing the ad.
     */
    public static long coverDelay;

    public static void loadCoverDelay() {
        // The config int widens to long. Call this before reading coverDelay, which is 0 until
        // then.
        coverDelay = AdLevelConfig.getIntAdConfig("fb_coverview_delay_time");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_loading_ad);
        instance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears instance only if it still points here, so an older cover's destroy cannot erase a
        // newer one.
        if (instance == this) {
            instance = null;
        }
    }
}
