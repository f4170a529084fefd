/*
 * Wraps one AppLovin MAX interstitial unit. It follows the same load, show and dismissal flow as
 * the AdMob provider. Loading needs an Activity context. The network name reported on load decides
 * whether the loading cover is shown first. Show counts go to the save policy or the enter/back
 * policy, chosen by IntAdPrefs.isPending(), and dismissal rebuilds the matching manager.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.miribex.fotocollage.levelpart.AdAnalytics;
import com.miribex.fotocollage.levelpart.AdLevelConfig;
import com.miribex.fotocollage.levelpart.int_ad.ShowLoadingAdActivity;

public class ApplovinInterstitialProvider extends AdProvider{

    private Context context;
    private String adUnitId;

    String loadTimeKey ="int_loadtime";
    long loadTime;

    private  MaxInterstitialAd interstitialAd;
    public ApplovinInterstitialProvider(Context context, String adUnitId){
        this.context=context;
        this.adUnitId =adUnitId;

        if (isEnabled()){
            setUsable(true);
        }else {
            setUsable(false);
        }
    }

    public boolean isEnabled(){
        return true;
    }
    /**
     * Destroys the SDK object as well as dropping it, so a later show() does nothing.
     */
    @Override
    public void release(){
        if (interstitialAd!=null){
            interstitialAd.destroy();
            interstitialAd=null;
        }
    }



    @Override
    public void load() {
        if (!isUsable()){
            return;
        }
        // With a non-Activity context no request is made and no callback comes. A manager's
        // timeout is then the only thing that reports failure and moves its chain on.
        if (!(context instanceof Activity)){
            return;
        }


        Activity activity=(Activity) this.context;
        // The ad object is created on the calling thread. The listener setup and the request are
        // posted to the main thread.
        interstitialAd = new MaxInterstitialAd(this.adUnitId, activity);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MaxAdListener adListener=new MaxAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        Log.d("partapplovin", "intad_part_applovin: loaded");

                        AdAnalytics.logLoadTime(loadTime, loadTimeKey);
                        AdAnalytics.logAdEventWithoutExtra("int", "applovin", "loaded");


                        // Saved for isFacebookMediated(). Until a load succeeds it stays "", which
                        // never matches.
                        networkName = ad.getNetworkName();

                        setReady(true);

                        if (listener!=null){
                            listener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {
                        Log.d("partapplovin", "intad_part_applovin: showed");

                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {
                        // Pending means the save manager showed this ad, so the save manager is
                        // rebuilt; otherwise the enter/back manager is rebuilt.
                        if (IntAdPrefs.isPending()) {
                            SaveInterstitialAdManager.initBaseAd();
                        }else {
                            InterstitialAdManager.initBaseAd();
                        }
                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {

                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {
                        Log.d("partapplovin", "intad_part_applovin: "+"loadError:"+error.getAdLoadFailureInfo());

                        setFailed(true);

                        if (listener!=null){
                            listener.onAdFailed();
                        }
                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                    }


                };

                Log.d("partapplovin", "intad_part_applovin: request");
                interstitialAd.setListener(adListener);
                // Request start time, passed to logLoadTime when the ad loads.
                loadTime = System.currentTimeMillis();
                interstitialAd.loadAd();
                AdAnalytics.logAdEventWithoutExtra("int", "applovin", "request");


            }
        });


    }

    /**
     * The test config forces the cover path. Otherwise the saved network name decides: the first
     * two names match in any case, while "FACEBOOK_MEDIATE" must match exactly.
     */
    private boolean isFacebookMediated(MaxInterstitialAd inter) {
        if (AdLevelConfig.useTestConfig) {
            return true;
        }
        if (networkName==null){
            return false;
        }
        return networkName.equalsIgnoreCase("FACEBOOK") || networkName.equalsIgnoreCase("FACEBOOK_NETWORK") || networkName.equals("FACEBOOK_MEDIATE");
    }

    String networkName="";

    private Handler showHandler = new Handler();

    /**
     * Unlike the AdMob provider, this logs the show before displaying and needs no Activity check,
     * because the ad object already holds its Activity.
     */
    private void showAd(){
        AdAnalytics.logIntAdShow(InterstitialAdManager.currentPlacement, "09", "");

        AdAnalytics.logAdEventWithoutExtra("int", "applovin", "show");
        AdAnalytics.logAdEvent("int", "applovin", "show", InterstitialAdManager.currentPlacement);

        if (ShowLoadingAdActivity.instance!=null){
            ShowLoadingAdActivity.instance.finish();
        }

        interstitialAd.showAd();

        // Global last show time, then the save or enter/back counters, so that policy's interval
        // and daily cap see this show.
        IntAdPrefs.saveLastShowTime();
        if (IntAdPrefs.isPending()) {
            SaveAdPolicy.saveLastShowTime();
            SaveAdPolicy.incrementDailyCount();
        }else {
            EnterBackAdPolicy.saveLastShowTime();
            EnterBackAdPolicy.incrementDailyCount();
        }
    }

    @Override
    public void show(AdShowCallback showCallback) {
        // Shows only when the SDK reports the ad ready; otherwise this is a no-op.
        if (interstitialAd!=null && interstitialAd.isReady()){
            if (isFacebookMediated(interstitialAd)){
                // The cover activity is launched from the application context with
                // FLAG_ACTIVITY_NEW_TASK. The ad follows after coverDelay milliseconds.
                ShowLoadingAdActivity.loadCoverDelay();
                Intent intent = new Intent(getContext(), ShowLoadingAdActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                showHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showAd();
                    }
                }, ShowLoadingAdActivity.coverDelay);
            }else {
                showAd();
            }
        }
    }


    @Override
    protected int getTimeoutSeconds(){
        // Configured timeout under "fb_int", read by startTimeout().
        return AdLevelConfig.getAdOvertime(context,"fb_int");

    }

    @Override
    public void setListener(LoadListener listener) {
        this.listener=listener;
    }
}
