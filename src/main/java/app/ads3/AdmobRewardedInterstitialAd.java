/*
 * Wraps one Google Mobile Ads rewarded interstitial unit for the waterfall. load sends the request
 * and, on success, keeps the ad, logs the load time and reports onAdLoaded. It also attaches
 * full-screen callbacks that pass show, dismissal and show failure to the waterfall's static
 * methods. show stores the activity as context and either shows the ad at once or, for two
 * mediation adapter class names, first opens a loading screen and shows after a delay.
 */
package app.ads3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.miribex.fotocollage.levelpart.AdAnalytics;
import com.miribex.fotocollage.levelpart.AdLevelConfig;
import com.miribex.fotocollage.levelpart.int_ad.ShowLoadingAdActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

public class AdmobRewardedInterstitialAd  extends AdBase {

    private RewardedInterstitialAd rewardedAd;
    private String adUnitId;
    private Context context;
    /**
     * Created with the object, so its posted tasks run on the looper of the thread that
     * constructed it.
     */
    private Handler showHandler = new Handler();
    public AdmobRewardedInterstitialAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
        // The usable flag is seeded from isEnabled(), which is always true here. load() and the
        // waterfall use it as a gate, not as proof that an ad arrived.
        setUsable(isEnabled());
    }

    private boolean isFacebookMediation(RewardedInterstitialAd ad) {
        // The match uses exact string equality on the adapter class name; a null name returns
        // false.
        String adapterClassName = ad.getResponseInfo().getMediationAdapterClassName();
        if (adapterClassName != null) {
            if (adapterClassName.equals("FacebookMediationAdapter")||
                    adapterClassName.equals("FacebookAdapter")) {
                return true;
            }else {
                return false;
            }
        }
        return false;
    }

    private void showAd() {
        OnUserEarnedRewardListener onUserEarnedRewardListener = new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                Log.d(getPlacement(), "onUserEarnedReward: ");
                    AdAnalytics.logAdEventWithoutExtra("rewardint","admob", "showfinish");
                AdWaterfall.notifyRewarded(true,getPlacement());
            }
        };
        // The cast needs context to be an Activity; show stores the activity there first, while
        // prepare may have set a different context.
        rewardedAd.show((Activity) context, onUserEarnedRewardListener);
    }

    @Override
    public void destroy() {
        // Only drops the reference, so a later show does nothing until a load succeeds again.
        if(rewardedAd!=null)
            rewardedAd=null;
    }

    public void load() {
        if (!isUsable()) {
            return;
        }
        AdRequest adRequest =new AdRequest.Builder().build();
        RewardedInterstitialAd.load(this.context, this.adUnitId, adRequest, new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedInterstitialAd ad) {
                        rewardedAd = ad;
                        Log.e("partadmobrewardint", "onAdLoaded");
                                // logLoadTime receives loadTime, which is set just after the
                                // request is issued, together with the fixed key
                                // rewardint_loadtime.
                                AdAnalytics.logLoadTime(loadTime,loadTimeKey);
                            AdAnalytics.logAdEventWithoutExtra("rewardint","admob", "loaded");

                        setCanShow(true);
                        if(listener!=null){
                             listener.onAdLoaded();
                        }
                        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.i("partadmobrewardint", "onAdDismissedFullScreenContent");
                                // Dismissal closes the shared AdCallback and, if an
                                // application-wide waterfall exists, replaces it with a new one
                                // that starts loading.
                                AdWaterfall.resetInstance();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.i("partadmobrewardint", "onAdFailedToShowFullScreenContent");
                                AdAnalytics.logVersionedEvent("VideoInt_Dialog_showerror");
                                // A show failure takes the same reset path as a dismissal, so a
                                // new waterfall starts loading.
                                AdWaterfall.resetInstance();

                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.i("partadmobrewardint", "onAdShowedFullScreenContent");
                                AdAnalytics.logAdEventWithoutExtra("rewardint","admob", "show");
                                // notifyShowFinished fires when the ad opens, not when it is
                                // dismissed.
                                AdWaterfall.notifyShowFinished();
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.e("partadmobrewardint", "onAdFailedToLoad");
                        // The failure goes to the waterfall, which clears this listener and loads
                        // the next unit.
                        if(listener!=null){
                            listener.onAdFailed();
                        }
                    }
                }
        );
        Log.d("partadmobrewardint", "rewardint_part_admob: request");
        loadTime =System.currentTimeMillis();
            AdAnalytics.logAdEventWithoutExtra("rewardint","admob", "request");

    }
    String loadTimeKey ="rewardint_loadtime";
    long loadTime;
    public void prepare(Context context) {
        super.prepare(context);
        // The waterfall calls this just before load, so the request uses the waterfall's context.
        this.context = context;
    }

    public void show(Activity activity, ShowHost host) {
        context = activity;
        // If no ad has loaded, nothing is shown and no callback fires.
        if (rewardedAd != null) {
            //显示
            boolean isFacebook = isFacebookMediation(this.rewardedAd);
            if (isFacebook) {
                //使用loading页面
                Intent intent = new Intent(getContext(), ShowLoadingAdActivity.class);
                // The loading screen is started from the application context, which needs
                // FLAG_ACTIVITY_NEW_TASK to launch an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                //隔一段时间 显示广告
                showHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showAd();
                    }
                }, ShowLoadingAdActivity.coverDelay);

            } else {
                showAd();
            }
        }

    }

    @Override
    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getTimeoutSeconds() {

        // The timeout comes from the config value keyed admob_rewardint instead of the default 35
        // seconds.
        return AdLevelConfig.getRewardOvertime(context,"admob_rewardint");
    }

    /**
     * This fixed string serves as the log tag and as the placement passed with each reward.
     */
    public   String getPlacement(){
        return "admob_rewardint";
    }
    public boolean isEnabled() {
        return true;
    }

}
