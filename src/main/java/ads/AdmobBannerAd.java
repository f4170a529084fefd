/*
 * Shows one adaptive AdMob banner inside a given container and reports the outcome to a
 * BaseAdBanner listener. show builds the AdView at once, but it posts the listener setup and the
 * request to the main looper. A load replaces the container's views with the ad, while a failure
 * only notifies. Placement settings read through AdLevelConfig choose the timeout and what a click
 * does: clearing the container, and after one second asking the dismiss callback to restart its
 * chain.
 */
package ads;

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

public class AdmobBannerAd extends BaseAdBanner{

    private AdView adView;
    private ViewGroup container;
    private String adUnitId;
    private Context context;
    String loadTimeKey = "gallery_banner_loadtime";
    long loadTime;
    String mediationName = "";

    public AdmobBannerAd(Context context, String adUnitId, ViewGroup bannerContainer) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.container = bannerContainer;
        // isEnabled always returns true, so every instance starts ready.
        setReady( isEnabled() );
    }

    /**
     * Lays an inflated cover view over the ad and hides it after a configured number of seconds; a
     * setting of 3 hides it after 3000 ms. It is added after the ad view, so it sits on top.
     */
    private void addCoverView() {
        int delayTime = AdLevelConfig.getBannerAdConfig("admobzj_coverview_delay_time");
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
     * With the test config on, every load counts as a match. Otherwise the adapter class name from
     * the response is compared exactly, and a null name gives false. The name is also kept in
     * mediationName.
     */
    private boolean isFacebookMediation(AdView bannerView) {
        if(AdLevelConfig.useTestConfig){
            return true;
        }
        boolean result = false;
        ResponseInfo responseInfo = bannerView.getResponseInfo();
        mediationName = responseInfo.getMediationAdapterClassName();
        if (mediationName != null) {
            result = mediationName.equals("FacebookMediationAdapter") || mediationName.equals("FacebookAdapter");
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
        // The setting is in seconds, since startTimeout multiplies it by 1000.
        int overtime = AdLevelConfig.getAdOvertime(context, getPlacementName());
        Log.d("partadmobbanner", "getTimeOutTime: "+overtime);
        return overtime;
    }

    @Override
    public void show() {
        if( !isReady() ) return;

        adView = new AdView(context);
        adView.setAdUnitId(adUnitId);
        // The adaptive size follows the current orientation, with its width taken from
        // DensityUtil.getScreenWidthDp rather than from the container.
        adView.setAdSize(buildAdSize());

        // The listener setup and loadAd run on the main looper, while the AdView itself is created
        // on the calling thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        Log.d("partadmobbanner", "intad_part_admob: loaded");

                        AdAnalytics.logLoadTime(loadTime, loadTimeKey);
                        AdAnalytics.logAdEventWithoutExtra("banner", "admob", "loaded");
                        setLoaded( true );

                        // The listener hears of the load before the ad is placed in the container.
                        if (listener != null){
                            listener.onLoaded();
                        }
                        // Clearing first drops whatever an earlier banner left in the container.
                        container.removeAllViews();
                        container.addView(adView);

                        if (isFacebookMediation(adView)) {
                            addCoverView();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.d("partadmobbanner", "intad_part_admob: loadError:"+loadAdError.getMessage());
                        // Only the failure flag is set; the AdView stays alive until destroy is
                        // called.
                        setFailed( true );
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        // A positive dismiss-after-click setting empties the container as the ad
                        // opens.
                        if(shouldClearOnOpen()){
                            container.removeAllViews();
                        }
                        // One second later, a positive reload-after-click setting asks the owner,
                        // such as AdLoader, to restart its chain from the first unit.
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
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        Log.d("partadmobbanner", "intad_part_admob: showed");
                        AdAnalytics.logAdEventWithoutExtra("banner", "admob", "show");
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        Log.d("partadmobbanner", "intad_part_admob: clicked");
                    }
                });

                Log.d("partadmobbanner", "intad_part_admob: request");
                AdAnalytics.logAdEventWithoutExtra("banner", "admob", "request");

                // loadTime marks the request so that onAdLoaded can log the elapsed load time.
                loadTime = System.currentTimeMillis();
                adView.loadAd(new AdRequest.Builder().build());
            }
        });


    }

    private AdSize buildAdSize() {
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, DensityUtil.getScreenWidthDp(context));
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public String getPlacementName() {
        return "admob_banner";
    }


    /**
     * Any value above zero counts as on; zero or a negative value keeps the ad on screen after a
     * click.
     */
    protected boolean shouldClearOnOpen(){
        return AdLevelConfig.getDismissAfterClick(context, getPlacementName()) > 0;
    }

    protected boolean shouldRetryOnClose(){
        return AdLevelConfig.getReloadAfterClick(context, getPlacementName()) > 0;
    }
}
