/*
 * Loads rewarded interstitial ads one unit at a time from a randomly picked pool and shows the
 * first that loads. The constructor fills adList with usable ads. loadNextAd then loads them in
 * order and registers this object as their listener, so a failure or timeout moves on to the next
 * unit and a success sets loaded and tells the completion listener. The AdCallback is static, so
 * every instance and the ad classes share it; the ad classes report reward, show and dismissal
 * through the static notify methods. Dismissal or a failed show replaces the application-wide
 * instance with a fresh one.
 */
package app.ads3;

import android.app.Activity;
import android.content.Context;

import com.miribex.fotocollage.application.FotoCollageApplication;
import com.miribex.fotocollage.levelpart.AdAnalytics;
import com.miribex.fotocollage.levelpart.AdLevelConfig;
import com.miribex.fotocollage.levelpart.AdPool;

import java.util.ArrayList;
import java.util.List;

public class AdWaterfall  implements AdBase.AdEventListener, AdBase.ShowHost{

    private String placement;
    private List<AdBase> adList = new ArrayList<>();
    private AdBase currentAd;
    private int adIndex = 0;
    private Context context;
    private boolean shown;
    /**
     * Static, so setListener replaces it for all instances, and resetInstance calls its close
     * before rebuilding.
     */
    private static AdCallback callback;
    private boolean loaded = false;
    private boolean loading = false;
    /**
     * lastLoadTime stays 0 until a load succeeds; show compares it with lastRequestTime.
     */
    long lastLoadTime;
    long lastRequestTime;

    /**
     * This does nothing if rewardedInterstitialAd is null. Otherwise it replaces the shared instance with a
     * fresh one and starts loading immediately.
     */
    protected static void resetInstance() {
        if(callback!=null){
            callback.close();
        }
        if(FotoCollageApplication.rewardedInterstitialAd !=null){
            FotoCollageApplication.rewardedInterstitialAd = new AdWaterfall("base_rewardintad",FotoCollageApplication.rewardedInterstitialAd.getContext());
            FotoCollageApplication.rewardedInterstitialAd.loadNextAd();
        }
    }

    protected static void notifyRewarded(boolean rewarded, String placement){
        if(callback!=null){
            callback.onRewarded(rewarded,placement);
        }
    }

    protected static void notifyShowFinished(){
        if (callback!=null)
            callback.onShown();
    }

    public interface AdCallback{
        void onRewarded(boolean rewarded, String placement);

        void onShown();

        void close();
    }

    public AdWaterfall(String placement, Context context){
        this.placement = placement;
        this.context = context;
        loadAds();
    }

    private void loadAds() {
        shown = false;
        AdPool pool = AdPool.loadRewardPool(context,placement);
        // If pickRandom gives null or an empty list, adList stays empty and loadNextAd returns at
        // once.
        List<AdPool.AdUnit> units = pool.pickRandom();
        //不可为空
        if (units == null || units.size() <= 0) {
            return;
        }
         if(AdLevelConfig.configSource==1){
             AdAnalytics.logEvent("VideoInt_Dialog_firebase_ok");
             AdAnalytics.logVersionedEvent("VideoInt_Dialog_firebase_ok");
         }
        for (AdPool.AdUnit info : units) {
            AdBase ad = AdFactory.create(context,info.getName(),info.getUnitId());
            if(ad.isUsable()){
                adList.add(ad);
            }
        }

    }

    @Override
    public void onAdLoaded() {
        // Clearing the ad's listener here means its pending timeout finds no listener and does not
        // report a failure after this success.
        lastLoadTime = System.currentTimeMillis();
        currentAd.setListener(null);
        loaded = true;
        loading = false;
        if (completionListener!=null){
            completionListener.onCompleted();
        }
    }


    @Override
    public void onAdFailed() {
        // Clearing the listener before loadNextAd keeps a later timeout from this unit from
        // advancing the waterfall a second time.
        currentAd.setListener(null);
        loading = false;
        loadNextAd();
    }

    public void loadNextAd() {
        if(shown) return;
        // Once every unit has been tried, nothing happens and loaded stays false; no callback
        // reports that the waterfall ran out.
        if(adIndex>=adList.size()) return;
        // The previous ad is detached and destroyed before the next one starts, so only one unit
        // loads at a time.
        if(currentAd!=null){
            currentAd.setListener(null);
            currentAd.destroy();
        }
        currentAd = adList.get(adIndex);
        adIndex++;
        if(currentAd.isUsable()) {
            currentAd.setListener(this);
            loading = true;
            currentAd.prepare(context);
            currentAd.load();
            // The timeout starts only after load is issued; prepare must run before load because
            // it sets the context used for the request.
            currentAd.startTimeout();
        }else {
            loadNextAd();
        }
    }

    public void show(Activity activity) {
            lastRequestTime = System.currentTimeMillis();
        // When isHourElapsed reports true, this instance is replaced by a fresh waterfall that
        // starts loading, and nothing is shown on this call.
        if(AdLevelConfig.isHourElapsed(lastLoadTime,lastRequestTime)){
            if (FotoCollageApplication.rewardedInterstitialAd != null) {
                FotoCollageApplication.rewardedInterstitialAd = new AdWaterfall("base_rewardintad", FotoCollageApplication.rewardedInterstitialAd.getContext());
                FotoCollageApplication.rewardedInterstitialAd.loadNextAd();
            }
            return;
        }
            // shown is never reset, so one instance shows at most one ad.
            if (!shown && currentAd != null) {
                currentAd.show(activity, this);
                shown = true;
            }

    }

    public Context getContext() {
        return context;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public static void setListener(AdCallback adCallback) {
        callback=adCallback;
    }

    public boolean isLoading() {
        return loading;
    }

    public interface CompletionListener {
        void onCompleted();
    }

    private CompletionListener completionListener;

    public void setCompletionListener(CompletionListener listener) {
        completionListener = listener;
    }
}
