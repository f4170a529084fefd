/*
 * Wraps one AdMob interstitial unit. load() requests an ad and reports the result to the listener.
 * show() displays the loaded ad, first putting up a loading cover when a Facebook adapter served
 * it. showAd() records the show time and daily count under the save policy or the enter/back
 * policy, chosen by IntAdPrefs.isPending(). After the ad is dismissed, the same flag picks which
 * manager is rebuilt, so a new load chain follows each shown ad.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.miribex.fotocollage.levelpart.AdAnalytics;
import com.miribex.fotocollage.levelpart.AdLevelConfig;
import com.miribex.fotocollage.levelpart.int_ad.ShowLoadingAdActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdmobInterstitialProvider extends AdProvider {

    private Context context;
    private String adUnitId;

    String loadTimeKey = "int_loadtime";
    long loadTime;

    private com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;

    public AdmobInterstitialProvider(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
        // isEnabled() always returns true, so every instance starts marked usable (not fetched),
        // and the manager keeps only such providers.
        if (isEnabled()) {
            setUsable(true);
        } else {
            setUsable(false);
        }
    }

    public boolean isEnabled() {
        return true;
    }

    /**
     * Only drops the reference; a later show() then does nothing because interstitialAd is null.
     */
    @Override
    public void release() {
        if (interstitialAd != null) {
            interstitialAd = null;
        }
    }


    /**
     * A provider built unusable never requests. The outcome arrives later through the callbacks,
     * which set the ready or failed flag before notifying the listener.
     */
    @Override
    public void load() {
        if (!isUsable()) {
            return;
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        com.google.android.gms.ads.interstitial.InterstitialAd.load(context, adUnitId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                        Log.d("partadmob", "intad_part_admob: loaded");

                        AdAnalytics.logLoadTime(loadTime, loadTimeKey);
                        AdAnalytics.logAdEventWithoutExtra("int", "admob", "loaded");


                        // The listener runs before interstitialAd is assigned below, so a show()
                        // called from inside the listener's onAdLoaded finds no ad.
                        setReady(true);
                        if (listener != null) {
                            listener.onAdLoaded();
                        }


                        // The full-screen callback is attached only after a successful load, so
                        // the dismissal rebuild below is tied to this ad.
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when fullscreen content is dismissed.
                                        Log.d("partadmob", "onAdClosed: ");
                                        // Pending means the save manager showed this ad, so the
                                        // save manager is rebuilt; otherwise the enter/back
                                        // manager is rebuilt.
                                        if (IntAdPrefs.isPending()) {
                                            SaveInterstitialAdManager.initBaseAd();
                                        } else {
                                            InterstitialAdManager.initBaseAd();
                                        }
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                        // Called when fullscreen content failed to show.

                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when fullscreen content is shown.
                                        Log.d("partadmob", "intad_part_admob: showed");
                                    }
                                });

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d("partadmob", "intad_part_admob: " + "loadError:" + loadAdError.getMessage());
                        setFailed(true);
                        if (listener != null) {
                            listener.onAdFailed();
                        }
                    }
                });


        Log.d("partadmob", "intad_part_admob: request");
        AdAnalytics.logAdEventWithoutExtra("int", "admob", "request");
        // Request start time; onAdLoaded passes it to logLoadTime together with loadTimeKey.
        loadTime = System.currentTimeMillis();

    }


    /**
     * The test config forces the cover path. Otherwise the adapter class name from the response
     * decides, and a null name means no cover.
     */
    private boolean isFacebookMediated(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
        if (AdLevelConfig.useTestConfig) {
            return true;
        }

        String name = interstitialAd.getResponseInfo().getMediationAdapterClassName();
        if (name == null) {
            return false;
        }
        return name.equals("FacebookMediationAdapter") || name.equals("FacebookAdapter");
    }

    /**
     * Bound to the constructing thread's Looper; the delayed cover show runs there.
     */
    private Handler showHandler = new Handler();

    /**
     * The ad is shown only when the stored context is an Activity. With any other context nothing
     * is shown or counted.
     */
    private void showAd() {
        if (context instanceof Activity) {

            // Closes the loading cover, if one is open, just before the ad takes the screen.
            if (ShowLoadingAdActivity.instance != null) {
                ShowLoadingAdActivity.instance.finish();
            }


            interstitialAd.show((Activity) context);

            AdAnalytics.logIntAdShow(InterstitialAdManager.currentPlacement, "09", "");

            AdAnalytics.logAdEventWithoutExtra("int", "admob", "show");
            AdAnalytics.logAdEvent("int", "admob", "show", InterstitialAdManager.currentPlacement);

            // The global last show time always updates. The per-policy counters then feed that
            // policy's interval and daily-cap checks.
            IntAdPrefs.saveLastShowTime();
            if (IntAdPrefs.isPending()) {
                SaveAdPolicy.saveLastShowTime();
                SaveAdPolicy.incrementDailyCount();
            } else {
                EnterBackAdPolicy.saveLastShowTime();
                EnterBackAdPolicy.incrementDailyCount();
            }
        }

    }

    @Override
    public void show(AdShowCallback showCallback) {
        // Without a loaded ad this is a no-op, and the caller is not told.
        if (interstitialAd != null) {

            if (isFacebookMediated(interstitialAd)) {
                // The cover activity is started from the application context, which is why
                // FLAG_ACTIVITY_NEW_TASK is set. The ad follows after coverDelay milliseconds.
                ShowLoadingAdActivity.loadCoverDelay();
                Intent intent = new Intent(getContext(), ShowLoadingAdActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                showHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showAd();
                        Log.i("jdoe", "遮罩后展示插屏广告");

                    }
                }, ShowLoadingAdActivity.coverDelay);

            } else {
                showAd();
            }
        }
    }


    /**
     * Configured timeout under "admob_int", read by startTimeout().
     */
    @Override
    protected int getTimeoutSeconds() {
        return AdLevelConfig.getAdOvertime(context, "admob_int");

    }

    /**
     * Managers pass null here to silence both the load callbacks and a pending timeout.
     */
    @Override
    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

}
