/*
 * load picks units from AdPool and loadNext requests them one at a time; a request counter tags
 * each attempt, so a late callback or timer from an abandoned attempt does nothing. show checks
 * the ad's age, the minimum interval and the daily cap kept in PrefsStore, hands the ad to the SDK
 * once, and the dismiss or show-failure callback calls load again. The timeout handler posts to
 * the main looper.
 */
package appopen;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.miribex.fotocollage.levelpart.AdAnalytics;
import com.miribex.fotocollage.levelpart.AdLevelConfig;
import com.miribex.fotocollage.levelpart.AdPool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import prefs.PrefsStore;

/**
 * The app-open ad of one placement. load() tries the placement's units in turn, each until it
 * fails or its "admob_appopen" overtime passes; show() shows the loaded ad over the activity set
 * last, within the "appopenad_config" limits, and loads the next one once it is dismissed.
 */
public class AppOpenAd {
    private final String placement;
    private final Application application;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private List<AdPool.AdUnit> units;
    private int index;
    /**
     * Incremented for every attempt; callbacks and timeouts act only when their captured value
     * still equals it.
     */
    private int request;
    private boolean loading;
    private boolean showing;
    private long loadTime;
    private com.google.android.gms.ads.appopen.AppOpenAd ad;

    public AppOpenAd(String placement, Application application) {
        this.placement = placement;
        this.application = application;
    }

    public void load() {
        if (loading || ad != null || !isUserAllowed()) {
            return;
        }
        // Passes with a probability of the rate in percent: nextInt(100)+1 is 1..100, so a rate of
        // 30 lets 30 of the 100 values through and a rate of 0 blocks every load.
        if (new Random().nextInt(100) + 1 > AdLevelConfig.getAppOpenAdConfig("appopenad_load_rate")) {
            return;
        }
        units = AdPool.loadPool(application, placement).pickRandom();
        index = 0;
        loadNext();
    }

    private void loadNext() {
        // Capturing the new counter value invalidates the timer and callbacks of the previous
        // attempt.
        final int current = ++request;
        // When units is null or used up, loading ends false and nothing is requested.
        loading = units != null && index < units.size();
        if (!loading) {
            return;
        }
        String unitId = units.get(index++).getUnitId();
        // If no result arrives within the overtime, the next unit is tried, e.g. an overtime of 5
        // waits 5000 ms; the abandoned request's later result is then ignored through current.
        handler.postDelayed(() -> {
            if (current == request && loading) {
                loadNext();
            }
        }, AdLevelConfig.getAdOvertime(application, "admob_appopen") * 1000L);
        com.google.android.gms.ads.appopen.AppOpenAd.load(application, unitId, new AdRequest.Builder().build(),
                new com.google.android.gms.ads.appopen.AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.appopen.AppOpenAd loaded) {
                        if (current != request) {
                            return;
                        }
                        ad = loaded;
                        loading = false;
                        loadTime = System.currentTimeMillis();
                        AdAnalytics.logAdEventWithoutExtra("appopen", "admob", "loaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        Log.d("partadmobappopen", "loadError:" + error.getMessage());
                        // A failure from an abandoned attempt is ignored so it cannot skip a unit.
                        if (current == request) {
                            loadNext();
                        }
                    }
                });
        AdAnalytics.logAdEventWithoutExtra("appopen", "admob", "request");
    }

    public void show() {
        // Nothing shows until setActivity has been called.
        if (showing || activity == null) {
            return;
        }
        // An ad loaded more than an hour ago is dropped and a fresh one loaded, as the other ads do.
        if (ad == null || AdLevelConfig.isHourElapsed(loadTime, System.currentTimeMillis())) {
            ad = null;
            load();
            return;
        }
        // Example: a maxcount of 3 with today's stored count at 3 blocks the show.
        if (!isIntervalPassed() || getDailyCount() >= AdLevelConfig.getAppOpenAdConfig("appopenad_maxcount")) {
            return;
        }
        showing = true;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                AdAnalytics.logAdEventWithoutExtra("appopen", "admob", "show");
                PrefsStore.put(application, "appopenad_config", "lastshowtime", "" + System.currentTimeMillis());
                // Counts are kept per day under a key made from the current local date, so each
                // new day starts from 0.
                PrefsStore.put(application, "appopenad_config", buildDateKey(), "" + (getDailyCount() + 1));
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                showing = false;
                load();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                showing = false;
                load();
            }
        });
        // Cleared before showing, so a later show call cannot reuse an ad the SDK has already
        // displayed.
        com.google.android.gms.ads.appopen.AppOpenAd shown = ad;
        ad = null;
        shown.show(activity);
    }

    /**
     * 3 allows everyone, 1 only users new today, 2 only the others; any other value blocks the ad.
     */
    private boolean isUserAllowed() {
        int userType = AdLevelConfig.getAppOpenAdConfig("appopenad_user");
        return userType == 3 || (userType == 1 && AdAnalytics.newUserToday) || (userType == 2 && !AdAnalytics.newUserToday);
    }

    private boolean isIntervalPassed() {
        long last = 0;
        try {
            // A missing or unparsable value leaves last at 0, so the interval counts as passed.
            last = Long.parseLong(PrefsStore.get(application, "appopenad_config", "lastshowtime"));
        } catch (Exception ignored) {
        }
        // Example: a showtimes of 60 needs 60000 ms since the last recorded show.
        return System.currentTimeMillis() - last >= AdLevelConfig.getAppOpenAdConfig("appopenad_showtimes") * 1000L;
    }

    private String buildDateKey() {
        // Formatted in the default time zone, so the key changes at local midnight.
        return "showcount_" + new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    private int getDailyCount() {
        try {
            return Integer.parseInt(PrefsStore.get(application, "appopenad_config", buildDateKey()));
        } catch (Exception ignored) {
            return 0;
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
