/*
 * Wraps a Google Mobile Ads rewarded ad for one unit id. request starts an asynchronous load and
 * reports the result to the manager's listener. On success the ad is kept, and full-screen
 * callbacks are installed that log events, notify the manager's static callback and call
 * RewardAdManager.reload when the ad closes or fails to show. showAd displays the kept ad, for two
 * mediation adapters after a covering activity and a delay, and an earned reward is passed on
 * through RewardAdManager.notifyReward. attachContext and showAd replace the context field, and
 * showing needs it to be an Activity.
 */
package app.ads2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import app.videoad.VideoResDialog;
import com.miribex.fotocollage.levelpart.AdAnalytics;
import com.miribex.fotocollage.levelpart.AdLevelConfig;
import com.miribex.fotocollage.levelpart.int_ad.ShowLoadingAdActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewardAdPart extends AdPart {
    /**
     * Key passed with loadTime to logLoadTime when an ad arrives; loadTime is stamped right after
     * the load is issued.
     */
    String loadTimeKey = "rewardsticker_loadtime";
    long loadTime;
    private String adUnitId;
    private Context context;

    private RewardedAd rewardedAd;

    public RewardAdPart(Context context, String unit) {
        this.context = context;
        adUnitId = unit;
        // isEnabled returns true, so a part starts available and stays so unless
        // setAvailable(false) is called.
        setAvailable(isEnabled());
    }

    private Handler handler = new Handler();

    private boolean isFacebookMediation(RewardedAd ad) {
        // The adapter class name can be null, which counts as no match; otherwise it must equal
        // one of the two names exactly.
        String network = ad.getResponseInfo().getMediationAdapterClassName();
        return (network != null) && (network.equals("FacebookMediationAdapter") || network.equals("FacebookAdapter"));
    }

    private void showRewardAd() {
        OnUserEarnedRewardListener rewardListener = new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                Log.d(getPlacement(), "onUserEarnedReward: ");
                AdAnalytics.logAdEventWithoutExtra("rewardsticker", "admob", "showfinish");
                // This part reports only true, tagged with its own placement string.
                RewardAdManager.notifyReward(true, getPlacement());
            }
        };
        // The cast needs context to be an Activity; showAd stores its activity there before any
        // path reaches this call.
        rewardedAd.show((Activity) context, rewardListener);
    }

    @Override
    public void release() {
        if (rewardedAd != null) {
            // Only the reference is cleared. A load already issued can still deliver and store a
            // new ad, but once the manager has cleared the listener, the manager is not notified.
            rewardedAd = null;
        }
    }

    @Override
    public void request() {
        if (!isAvailable()) {
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(context, adUnitId,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d("partadmobreward", "reward_part_admob: loadError:" + loadAdError.getMessage());
                        // If a timeout has already cleared the listener, the failure is recorded
                        // but the manager is not told again.
                        setFailed(true);
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        Log.d("partadmobreward", "reward_part_admob: loaded");
                        AdAnalytics.logLoadTime(loadTime, loadTimeKey);
                        AdAnalytics.logAdEventWithoutExtra("rewardsticker", "admob", "loaded");
                        // The ad is stored before the listener hears of it, so a show triggered
                        // from onLoaded finds it.
                        RewardAdPart.this.rewardedAd = rewardedAd;
                        setLoaded(true);
                        if (listener != null) {
                            listener.onLoaded();
                        }
                        RewardAdPart.this.rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("partadmobreward", "onRewardAdClosed: ");
                                // Reload closes the static callback and replaces the
                                // application-wide manager, so the next show uses a fresh load.
                                RewardAdManager.reload();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d("partadmobreward", "onAdFailedToShowFullScreenContent: " + adError.getDomain());
                                AdAnalytics.logVersionedEvent("VideoSti_Dialog_showerror");
                                RewardAdManager.reload();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d("partadmobreward", "reward_part_admob: showed");
                                AdAnalytics.logAdEventWithoutExtra("rewardsticker", "admob", "show");
                                // Each dialog flag is consumed once: its event is logged and the
                                // flag reset, so a later show does not log it again.
                                if (VideoResDialog.wasRewardShown) {
                                    AdAnalytics.logVersionedEvent("VideoSti_Dialog_watch_show");
                                    VideoResDialog.wasRewardShown = false;
                                }
                                if (VideoResDialog.wasLoadingRewardShown) {
                                    AdAnalytics.logVersionedEvent("VideoSti_Dialog_watch_loading_show");
                                    VideoResDialog.wasLoadingRewardShown = false;
                                }
                                RewardAdManager.notifyShown();
                            }
                        });
                    }
                });
        // These lines run as soon as the load is issued, not when it completes.
        Log.d("partadmobreward", "reward_part_admob: request");
        loadTime = System.currentTimeMillis();
        AdAnalytics.logAdEventWithoutExtra("rewardsticker", "admob", "request");
    }

    @Override
    public void attachContext(Context context) {
        super.attachContext(context);
        this.context = context;
    }

    @Override
    public void showAd(Activity activity, PartShowListener partShowListener) {
        // Stored first because showRewardAd casts context to Activity, including when it runs
        // later from the handler.
        this.context = activity;
        if (rewardedAd != null) {
            if (isFacebookMediation(rewardedAd)) {
                // Facebook mediation: show a loading cover first, then the ad after a delay
                Intent i = new Intent(getAppContext(), ShowLoadingAdActivity.class);
                // Starting an activity from the application context rather than an Activity
                // requires FLAG_ACTIVITY_NEW_TASK.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getAppContext().startActivity(i);
                // The ad appears coverDelay milliseconds after the cover activity is started.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showRewardAd();
                    }
                }, ShowLoadingAdActivity.coverDelay);

            } else {
                showRewardAd();
            }
        }
    }

    @Override
    protected int getTimeoutSeconds() {
        // Replaces the 35-second default with the configured value for this placement, looked up
        // with the current context.
        return AdLevelConfig.getAdOvertime(context, getPlacement());
    }

    @Override
    public void setListener(PartListener partListener) {
        listener = partListener;
    }

    public String getPlacement() {
        // This constant serves as the log tag, the reward placement and the timeout lookup key.
        return "admob_reward";
    }

    public boolean isEnabled() {
        return true;
    }
}
