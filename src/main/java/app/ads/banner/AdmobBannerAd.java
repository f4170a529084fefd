/*
 * Wraps a Google Mobile Ads banner so the banner loader can drive it through the base class. The
 * constructor only stores the context, unit id and target container and marks the ad enabled. load
 * builds an adaptive AdView and posts a task to the main looper that attaches a listener and
 * requests an ad. On success the listener tells the loader, replaces the container's contents with
 * the banner and, for Facebook-adapter responses or the test config, shows a timed cover view. On
 * open it may empty the container and notifies the loader's click listener one second later.
 */
package app.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.miribex.fotocollage.levelpart.AdAnalytics;
import com.miribex.fotocollage.levelpart.AdLevelConfig;
import com.effect.ai.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;

import util.DensityUtil;

public class AdmobBannerAd extends BaseBannerAd {
    /**
     * Key under which the request-to-loaded duration is logged; the AppLovin banner logs under the
     * same key.
     */
    String loadTimeKey = "main_banner_loadtime";
    /**
     * Holds the adapter class name last read by isFacebookMediated; it stays empty in test config
     * or before any successful load.
     */
    String mediationName = "";
    private Context context;
    private String adUnitId;
    private AdView adView;
    private ViewGroup container;
    /**
     * Set just before loadAd and read in onAdLoaded to measure the load time in milliseconds.
     */
    long loadStartTime;

    public AdmobBannerAd(Context context, String adUnitId, ViewGroup container) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.container = container;
        // isAvailable returns true here, so every instance starts enabled unless a subclass
        // overrides it.
        setEnabled(isAvailable());
    }

    // Lays a cover view over the banner and hides it after the configured delay.
    private void showCoverView() {
        // The config value is in seconds and is multiplied by 1000 below, so a value of 3 hides
        // the cover after 3000 ms.
        int delayTime = AdLevelConfig.getBannerAdConfig("admobzj_coverview_delay_time");
        FrameLayout layout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.native_ad_layout_admob_coverview, null);
        // Added after the AdView in onAdLoaded, so it lies on top of the banner; it is only set
        // GONE later, so it stays in the container until the next removeAllViews.
        container.addView(layout);
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout.setVisibility(View.GONE);
            }
        }, delayTime * 1000);
    }

    private boolean isFacebookMediated(AdView adView) {
        // With the test config on, every loaded banner gets the cover view whatever network served
        // it.
        if (AdLevelConfig.useTestConfig) {
            return true;
        }
        ResponseInfo responseInfo = adView.getResponseInfo();
        // A null adapter name falls through to false below, so no cover view is shown.
        mediationName = responseInfo.getMediationAdapterClassName();
        return mediationName != null && (mediationName.equals("FacebookMediationAdapter") || mediationName.equals("FacebookAdapter"));
    }

    @Override
    public void destroy() {
        if (adView != null) {
            adView.destroy();
            // Nulling the field also makes a main-looper task from load that has not run yet
            // return without requesting an ad.
            adView = null;
        }
    }

    @Override
    protected int getTimeout() {
        // The value is in seconds; BaseBannerAd.startTimeout multiplies it by 1000 before
        // sleeping.
        int overtime = AdLevelConfig.getAdOvertime(context, getPlacement());
        Log.d("partadmobbanner", "getTimeOutTime: " + overtime);
        return overtime;
    }

    @Override
    public void load() {
        if (!isEnabled()) return;
        adView = new AdView(context);
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(getAdSize());
        // The listener setup and request are posted to the main looper, while the AdView itself is
        // built on whatever thread called load.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // destroy may run between posting and this task; the check skips the request in
                // that case.
                if (adView == null) {
                    return;
                }
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        Log.d("partadmobbanner", "intad_part_admob: clicked");
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError error) {
                        super.onAdFailedToLoad(error);
                        Log.d("partadmobbanner", "intad_part_admob: loadError:" +
                                error.getMessage());
                        // The loader, if still listening, clears its listener and moves on to the
                        // next unit.
                        setFailed(true);
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        Log.d("partadmobbanner", "intad_part_admob: showed");
                        AdAnalytics.logAdEventWithoutExtra("banner", "admob", "show");
                    }

                    @Override
                    public void onAdLoaded() {
                        Log.d("partadmobbanner", "intad_part_admob: loaded");
                        // loadStartTime was set just before loadAd, so this logs request-to-loaded
                        // time.
                        AdAnalytics.logLoadTime(loadStartTime, loadTimeKey);
                        AdAnalytics.logAdEventWithoutExtra("banner", "admob", "loaded");
                        setLoaded(true);
                        if (listener != null) {
                            listener.onLoaded();
                        }
                        // Drops any earlier banner or cover view so only this banner sits in the
                        // container.
                        container.removeAllViews();
                        container.addView(adView);
                        if (isFacebookMediated(adView)) {
                            showCoverView();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        // Emptying the container and notifying the click listener are separate
                        // config switches, each on when its value is above zero.
                        if (isClearOnOpen()) {
                            container.removeAllViews();
                        }
                        // After one second the click listener, the loader, restarts from its first
                        // unit and loads a new banner into the container.
                        container.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (clickListener != null && isCloseOnDelay()) {
                                    clickListener.onClick();
                                }
                            }
                        }, 1000L);
                    }
                });
                Log.d("partadmobbanner", "intad_part_admob: request");
                AdAnalytics.logAdEventWithoutExtra("banner", "admob", "request");
                loadStartTime = System.currentTimeMillis();
                adView.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    private AdSize getAdSize() {
        // Anchored adaptive size for the full screen width in dp, so the height follows the device
        // and current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, DensityUtil.getScreenWidthDp(context));
    }

    @Override
    public void setListener(BaseBannerAd.LoadListener listener) {
        this.listener = listener;
    }

    public boolean isAvailable() {
        return true;
    }

    public String getPlacement() {
        return "admob_banner";
    }
    protected boolean isClearOnOpen() {
        return AdLevelConfig.getDismissAfterClick(context, getPlacement()) > 0;
    }
    protected boolean isCloseOnDelay() {
        return AdLevelConfig.getReloadAfterClick(context, getPlacement()) > 0;
    }
}
