/*
 * Wraps an AppLovin MAX banner behind the same base class and listener contract as the AdMob
 * banner. load builds a MaxAdView with an adaptive height, attaches a listener and requests an ad
 * on the calling thread. Load results go to the loader's LoadListener and analytics, and on
 * success the container is cleared, made visible and given the banner plus a timed cover view for
 * Facebook-served ads or the test config. A click may empty the container and notifies the click
 * listener one second later. When the ad is hidden it reloads into the same view.
 */
package app.ads.banner;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.miribex.fotocollage.levelpart.AdAnalytics;
import com.miribex.fotocollage.levelpart.AdLevelConfig;
import com.effect.ai.R;

public class AppLovinBannerAd extends BaseBannerAd {
    /**
     * Same key as the AdMob banner, so both networks log load time under one name.
     */
    String loadTimeKey = "main_banner_loadtime";
    /**
     * Holds the network name last read by isFacebookMediated; it stays empty in test config.
     */
    String networkName = "";
    private Context context;
    private String adUnitId;
    private MaxAdView adView;
    private ViewGroup container;
    /**
     * Set just before the first loadAd and read in onAdLoaded to log elapsed milliseconds.
     */
    long loadStartTime;

    public AppLovinBannerAd(Context context, String adUnitId, ViewGroup container) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.container = container;
        // isAvailable returns true here, so instances start enabled.
        setEnabled(isAvailable());
    }

    // Lays a cover view over the banner and hides it after the configured delay.
    private void showCoverView() {
        // Read in seconds under its own key, separate from the AdMob delay; a value of 2 hides the
        // cover after 2000 ms.
        int delayTime = AdLevelConfig.getBannerAdConfig("maxzj_coverview_delay_time");
        FrameLayout layout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.native_ad_layout_admob_coverview, null);
        // Added after the MaxAdView, so it covers the banner until set GONE; it remains in the
        // container until the next removeAllViews.
        container.addView(layout);
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout.setVisibility(View.GONE);
            }
        }, delayTime * 1000);
    }

    private boolean isFacebookMediated(MaxAd ad) {
        if(AdLevelConfig.useTestConfig)
        {
            // With the test config on, every loaded banner gets the cover view.
            return true;
        }
        networkName = ad.getNetworkName();
        // The first two names match in any letter case, the third only exactly; a null name yields
        // false.
        return networkName!=null&&( networkName.equalsIgnoreCase("FACEBOOK") ||networkName.equalsIgnoreCase("FACEBOOK_NETWORK")||networkName.equals("FACEBOOK_MEDIATE"));
    }

    @Override
    public void destroy() {
        if (adView != null) {
            adView.destroy();
            // Nulling the field lets a later destroy call skip the view.
            adView = null;
        }
    }

    @Override
    protected int getTimeout() {
        // Returned in seconds; startTimeout in the base class converts it to milliseconds.
        int overtime = AdLevelConfig.getAdOvertime(context, getPlacement());
        Log.d("partapplovinbanner", "getTimeOutTime: " + overtime);
        return overtime;
    }

    @Override
    public void load() {
        if (!isEnabled()) return;
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        adView = new MaxAdView(adUnitId, (Activity) context);
        int height = MaxAdFormat.BANNER.getAdaptiveSize((Activity) context).getHeight();
        // The adaptive height is in dp and is converted for the layout params, so 50 dp on a
        // screen with density 2.0 becomes 100 px.
        int heightPx = AppLovinSdkUtils.dpToPx(context, height);
        adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx));
        // Requests an adaptive banner to match the adaptive height set just above.
        adView.setExtraParameter("adaptive_banner", "true");

        if (adView != null) {
            adView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdClicked(MaxAd ad) {
                    Log.d("partapplovinbanner", "intad_part_applovin: onAdClicked");
                    // Here the click reaction runs on click, where the AdMob banner runs it on
                    // open; both use the same two config switches.
                    if (isClearOnOpen()) {
                        container.removeAllViews();
                    }
                    container.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (clickListener != null && isCloseOnDelay()) {
                                clickListener.onClick();
                            }
                        }
                    }, 1000L);
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    Log.d("partapplovinbanner", "intad_part_applovin: showed");
                    AdAnalytics.logAdEventWithoutExtra("banner", "applovin", "show");
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    Log.d("partapplovinbanner", "intad_part_applovin: onAdHidden");
                    // Reloads into the same view; if the loader has already cleared its listener,
                    // a later onAdLoaded only logs and refreshes the container.
                    adView.loadAd();
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    Log.d("partapplovinbanner", "intad_part_applovin: loadError:" +
                            error.getAdLoadFailureInfo());
                    // The loader, if still listening, clears its listener and tries the next unit.
                    setFailed(true);
                    if (listener != null) {
                        listener.onFailed();
                    }
                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    Log.d("partapplovinbanner", "intad_part_applovin: loaded");
                    AdAnalytics.logLoadTime(loadStartTime, loadTimeKey);
                    AdAnalytics.logAdEventWithoutExtra("banner", "applovin", "loaded");
                    setLoaded(true);
                    if (listener != null) {
                        listener.onLoaded();
                    }
                    container.removeAllViews();
                    // The container is made visible before the banner is added, in case it was
                    // hidden.
                    container.setVisibility(View.VISIBLE);
                    container.addView(adView);
                    if (isFacebookMediated(ad)) {
                        showCoverView();
                    }
                }

                @Override
                public void onAdCollapsed(MaxAd ad) {
                    Log.d("partapplovinbanner", "intad_part_applovin: onAdCollapsed");
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    Log.d("partapplovinbanner", "intad_part_applovin: onAdDisplayFailed");
                }

                @Override
                public void onAdExpanded(MaxAd ad) {
                    Log.d("partapplovinbanner", "intad_part_applovin: onAdExpanded");
                }

            });
            Log.d("partapplovinbanner", "intad_part_applovin: request");
            AdAnalytics.logAdEventWithoutExtra("banner", "applovin", "request");
            loadStartTime = System.currentTimeMillis();
            adView.loadAd();
        }
    }

    @Override
    public void setListener(BaseBannerAd.LoadListener listener) {
        this.listener = listener;
    }

    public boolean isAvailable() {
        return true;
    }

    public String getPlacement() {
        return "applovin_banner";
    }
    /**
     * On when the dismiss-after-click config for this placement is above zero.
     */
    protected boolean isClearOnOpen() {
        return AdLevelConfig.getDismissAfterClick(context, getPlacement()) > 0;
    }
    protected boolean isCloseOnDelay() {
        // On when the reload-after-click config for this placement is above zero.
        return AdLevelConfig.getReloadAfterClick(context, getPlacement()) > 0;
    }
}
