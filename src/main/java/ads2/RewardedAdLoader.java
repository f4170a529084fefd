/*
 * Loads and shows one rewarded ad for a single unit id through the Google Mobile Ads SDK. loadAd
 * sends the request. On success it keeps the ad, marks the loader ready, notifies the listener and
 * attaches full-screen callbacks; on failure it marks the loader failed and notifies. The
 * full-screen callbacks and the reward listener report through static methods of RewardAdManager,
 * so shown, earned and closed events reach the shared RewardCallback rather than the LoadListener.
 * show needs an Activity and stores it as the context before displaying the ad.
 */
package ads2;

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

public class RewardedAdLoader extends AdLoader {

    private String adUnitId;
    private Context context;

    private RewardedAd rewardedAd;

    long loadStartTime;
    String loadTimeKey = "rewardvideo_loadtime";

    /**
     * Bound to the looper of the constructing thread; it runs the delayed show.
     */
    private Handler showHandler = new Handler();

    public RewardedAdLoader(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
        // isAvailable always returns true, so every instance counts as usable. The flag marks
        // the loader as usable, not that an ad has been fetched.
        setUsable(isAvailable());
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Replaces the constructor context. RewardAdManager passes its own context here before
        // each load.
        this.context = context;
    }

    @Override
    protected int getTimeoutSeconds() {
        // The result is in seconds; startTimeout multiplies it by 1000.
        return AdLevelConfig.getRewardOvertime(context, "admob_reward");
    }


    public boolean isAvailable() {
        return true;
    }

    private boolean isFacebookMediation(RewardedAd rewardedAd) {
        // Matches only the two exact adapter class names below. A null name counts as no match.
        String mediationAdapterClassName = rewardedAd.getResponseInfo().getMediationAdapterClassName();
        if (mediationAdapterClassName != null) {
            return mediationAdapterClassName.equals("FacebookMediationAdapter") ||
                    mediationAdapterClassName.equals("FacebookAdapter");
        }
        return false;
    }

    private void showRewardAd() {
        OnUserEarnedRewardListener onUserEarnedRewardListener = new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                // getPlacement returns the fixed "admob_reward", so the reward is reported under
                // that placement and not the manager's.
                Log.d(getPlacement(), "onUserEarnedReward: ");
                AdAnalytics.logAdEventWithoutExtra("rewardvideo", "admob", "showfinish");
                RewardAdManager.reportReward(true, getPlacement());
            }
        };
        // show stores the Activity in context before this point, and the cast depends on that.
        rewardedAd.show((Activity) context, onUserEarnedRewardListener);
    }

    @Override
    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void release() {
        // Only the reference is dropped. A later show then finds no ad and does nothing.
        if (rewardedAd != null) {
            rewardedAd = null;
        }
    }

    @Override
    public void loadAd() {
        if (!isUsable()) return;
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(context, adUnitId, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                Log.d("partadmobreward", "reward_part_admob: " + "loadError:" + adError.getMessage());
                // The listener may already be null if a timeout has moved the manager on; the
                // failure is then only recorded.
                setFailed(true);
                if (listener != null) listener.onFailed();
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                Log.d("partadmobreward", "reward_part_admob: loaded");
                AdAnalytics.logLoadTime(loadStartTime, loadTimeKey);
                AdAnalytics.logAdEventWithoutExtra("reward", "admob", "loaded");
                // The ad is stored before the listener is notified, so a show started from
                // onLoaded can find it.
                rewardedAd = ad;
                RewardedAdLoader.this.setReady(true);
                if (listener != null) listener.onLoaded();

                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d("partadmobreward", "onRewardAdClosed: ");
                        // Dismissal and show failure both end in onRewardClosed, which replaces
                        // the global manager with a new one that starts loading.
                        RewardAdManager.onRewardClosed();

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d("partadmobreward", "onAdFailedToShowFullScreenContent: " + adError.getDomain());
                        AdAnalytics.logVersionedEvent("VideoRes_Dialog_showerror");
                        RewardAdManager.onRewardClosed();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("partadmobreward", "reward_part_admob: showed");
                        AdAnalytics.logAdEventWithoutExtra("rewardvideo", "admob", "show");

                        // Each static flag logs its event once and is then cleared, so a later
                        // show logs it only if the flag is set again.
                        if (VideoResDialog.wasRewardShown) {
                            AdAnalytics.logVersionedEvent("VideoRes_Dialog_watch_show");
                            VideoResDialog.wasRewardShown=false;
                        }
                        if (VideoResDialog.wasLoadingRewardShown) {
                            AdAnalytics.logVersionedEvent("VideoRes_Dialog_watch_loading_show");
                            VideoResDialog.wasLoadingRewardShown = false;
                        }
                        RewardAdManager.onRewardShown();
                    }
                });
            }
        });
        Log.d("partadmobreward", "reward_part_admob: request");
        // The timestamp is taken after the load request is sent. onAdLoaded runs later and uses it
        // for the load-time event.
        loadStartTime = System.currentTimeMillis();
        AdAnalytics.logAdEventWithoutExtra("rewardvideo", "admob", "request");
    }

    @Override
    public void show(Activity activity, ShowHost host) {
        // Stored so that showRewardAd can cast the context to Activity.
        this.context = activity;
        if (rewardedAd != null) {
            // Facebook 中介广告先显示加载页，延迟后再展示广告
            if (isFacebookMediation(rewardedAd)) {
                Intent intent = new Intent(getContext(), ShowLoadingAdActivity.class);
                // getContext returns the application context, and starting an activity from a
                // non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                // postDelayed takes milliseconds, so coverDelay is a delay in ms after the loading
                // screen starts.
                showHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showRewardAd();
                    }
                }, ShowLoadingAdActivity.coverDelay);
            }else {
                showRewardAd();
            }
        }
    }

    /**
     * The same string as the timeout config key; it also tags the reward log.
     */
    public String getPlacement() {
        return "admob_reward";
    }


}
