/*
 * Shows one adaptive AppLovin MAX banner in a given container and reports a load or failure to a
 * BaseAdBanner listener. show builds and requests the MaxAdView on the calling thread. A load
 * makes the container visible and replaces its views with the ad, a hidden ad triggers a fresh
 * load, and a failure only notifies. Placement settings read through AdLevelConfig set the timeout
 * and what a click does: clearing the container, and after one second asking the dismiss callback
 * to restart its chain.
 */
package ads;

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

public class AppLovinBannerAd extends BaseAdBanner{

    private MaxAdView adView;
    private ViewGroup container;
    private String adUnitId;
    private Context context;
    String loadTimeKey = "gallery_banner_loadtime";
    long loadTime;
    String mediationName = "";

    public AppLovinBannerAd(Context context, String adUnitId, ViewGroup bannerContainer) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.container = bannerContainer;

        // isEnabled always returns true, so every instance starts ready.
        setReady( isEnabled() );
    }

    /**
     * Lays a cover view over the loaded ad and hides it after the configured seconds; a setting of
     * 2 gives a 2000 ms delay. It reuses the AdMob cover layout but reads its own delay key.
     */
    private void addCoverView() {
        int delayTime = AdLevelConfig.getBannerAdConfig("maxzj_coverview_delay_time");
        final FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.native_ad_layout_admob_coverview, null);
        container.addView(frameLayout);

        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                frameLayout.setVisibility(View.GONE);
            }
        }, delayTime * 1000);
    }

    /**
     * With the test config on, this always returns true. Otherwise the network name of the loaded
     * ad is compared against three names, the first two ignoring case and the third exactly, and a
     * null name gives false.
     */
    private boolean isFacebookAd(MaxAd ad) {
        if(AdLevelConfig.useTestConfig){
            return true;
        }
        boolean result = false;
        mediationName = ad.getNetworkName();
        if (mediationName != null) {
            result = mediationName.equalsIgnoreCase("FACEBOOK") || mediationName.equalsIgnoreCase("FACEBOOK_NETWORK") || mediationName.equals("FACEBOOK_MEDIATE");
        }
        return result;
    }

    public  boolean isEnabled(){
        return  true;
    }

    @Override
    public void destroy() {
        if( adView != null ) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    protected int getTimeOutTime() {
        // The value is in seconds, since startTimeout multiplies it by 1000.
        int overtime = AdLevelConfig.getAdOvertime(context, getPlacementName());
        Log.d("partapplovinbanner", "getTimeOutTime: "+overtime);
        return overtime;
    }

    @Override
    public void show() {
        if( !isReady() ) return;

        // The context must be an Activity; any other Context throws ClassCastException here and
        // again in the height lookup below.
        adView = new MaxAdView(adUnitId, (Activity)context);

        // dpToPx returns pixels, which LayoutParams expect.
        int heightDp = MaxAdFormat.BANNER.getAdaptiveSize((Activity) context).getHeight();
        int heightPx = AppLovinSdkUtils.dpToPx(context, heightDp);

        // The view takes the full width and the banner's adaptive height for this Activity.
        adView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                heightPx));

        // Asks MAX for an adaptive banner, matching the adaptive height set above.
        adView.setExtraParameter("adaptive_banner", "true");

        if( adView != null ) {
            adView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdExpanded(MaxAd ad) {
                    Log.d("partapplovinbanner", "intad_part_applovin: onAdExpanded");
                }

                @Override
                public void onAdCollapsed(MaxAd ad) {
                    Log.d("partapplovinbanner", "intad_part_applovin: onAdCollapsed");
                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    Log.d("partapplovinbanner", "intad_part_applovin: loaded");
                    AdAnalytics.logLoadTime(loadTime, loadTimeKey);
                    AdAnalytics.logAdEventWithoutExtra("Banner_gallery", "applovin", "loaded");
                    setLoaded( true );

                    // The listener is told before the ad enters the container.
                    if (listener != null){
                        listener.onLoaded();
                    }

                    container.removeAllViews();
                    // The container is forced visible in case it was hidden before this load.
                    container.setVisibility(View.VISIBLE);
                    container.addView(adView);

                    if (isFacebookAd(ad)) {
                        addCoverView();
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    Log.d("partapplovinbanner", "intad_part_applovin: showed");
                    AdAnalytics.logAdEventWithoutExtra("Banner_gallery", "applovin", "show");
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    Log.d("partapplovinbanner", "intad_part_applovin: onAdHidden");
                    // A hidden ad is requested again on the same view, without telling the
                    // listener or restarting the timeout.
                    adView.loadAd();
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    Log.d("partapplovinbanner", "intad_part_applovin: onAdClicked");
                    // A positive dismiss-after-click setting empties the container on click.
                    if(shouldClearOnOpen()){
                        container.removeAllViews();
                    }
                    // One second after the click, a positive reload-after-click setting asks the
                    // owner, such as AdLoader, to restart its chain.
                    container.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if( dismissCallback != null ){
                                if(shouldRetryOnClose()){
                                    dismissCallback.dismiss();
                                }
                            }
                        }
                    }, 1000);
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    Log.d("partapplovinbanner", "intad_part_applovin: loadError:"+error.getAdLoadFailureInfo());
                    // Only the failure flag is set; the view is released when destroy is called.
                    setFailed( true );
                    if (listener != null) {
                        listener.onFailed();
                    }
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    Log.d("partapplovinbanner", "intad_part_applovin: onAdDisplayFailed");
                }
            });

            Log.d("partapplovinbanner", "intad_part_applovin: request");
            AdAnalytics.logAdEventWithoutExtra("Banner_gallery", "applovin", "request");

            // Marks the request time for the load-time log in onAdLoaded.
            loadTime = System.currentTimeMillis();
            adView.loadAd();
        }

    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public String getPlacementName() {
        return "applovin_banner";
    }


    protected boolean shouldClearOnOpen(){
        return AdLevelConfig.getDismissAfterClick(context, getPlacementName()) > 0;
    }

    /**
     * Above zero means on; zero or a negative value leaves the chain alone after a click.
     */
    protected boolean shouldRetryOnClose(){
        return AdLevelConfig.getReloadAfterClick(context, getPlacementName()) > 0;
    }
}
