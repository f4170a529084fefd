/*
 * Manages one interstitial placement through a list of AdProvider units picked from AdPool at
 * construction: loadNext walks the list, registering itself as the listener of one unit at a time,
 * onAdFailed moves on, and onAdLoaded marks the instance loaded and tells the AdCallback. tryShow
 * shows the loaded unit once; after that, or when the load is too old, it replaces the
 * application's shared saveInterstitialAd with a fresh instance and starts its loading. Each
 * instance is single-use: index only grows and shown is never reset.
 */
package app.ads;

import android.content.Context;

import com.miribex.fotocollage.application.FotoCollageApplication;
import com.miribex.fotocollage.levelpart.AdLevelConfig;
import com.miribex.fotocollage.levelpart.AdPool;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one placement's ad units in turn until one loads, then shows it at most once.
 */
public class SaveInterstitialAdManager implements AdProvider.LoadListener, AdProvider.AdShowCallback{
    /**
     * Set on each successful load and each tryShow; tryShow compares the two to decide whether a
     * loaded ad has aged out.
     */
    long lastLoadTime;
    long lastShowTime;

    private Context appContext;
    private AdCallback listener;
    public static String currentKey="";
    private List<AdProvider> adUnits=new ArrayList<>();
    /**
     * Next position in adUnits to try; it only increases, so each unit is tried at most once per
     * instance.
     */
    private int index=0;
    private AdProvider adUnit;
    private boolean loaded=false;
    private boolean loading=false;
    private boolean shown;
    private String placementId;

    public SaveInterstitialAdManager(String placementId, Context context) {
        this.placementId = placementId;
        appContext = context;
        loadUnits();
    }

    /**
     * Needs FotoCollageApplication.interstitialAd set first, because its context is reused here.
     */
    public static void initBaseAd(){
        Context context= FotoCollageApplication.interstitialAd.getContext();
        FotoCollageApplication.saveInterstitialAd=new SaveInterstitialAdManager("base_intad_save",context);
        FotoCollageApplication.saveInterstitialAd.loadNext();
    }



    /**
     * Keeps only providers that are available now; a null or empty pick leaves nothing to load.
     */
    private void loadUnits() {
        IntAdPrefs.setPending(true);
        shown = false;
        AdPool pool = AdPool.loadPool(appContext, placementId);
        // pickRandom may return null or an empty list; either leaves adUnits empty, and loadNext
        // then returns at the index check.
        List<AdPool.AdUnit> units = pool.pickRandom();
        if (null != units && units.size() > 0) {
            for (AdPool.AdUnit unit : units) {
                AdProvider adProvider = AdProviderFactory.create(appContext,
                        unit.getName(), unit.getUnitId());
                if (adProvider.isUsable()) {
                    adUnits.add(adProvider);
                }
            }
        }
    }


    @Override
    public void onAdLoaded(){
        lastLoadTime = System.currentTimeMillis();
        // Detached so that a late callback from this unit is ignored.
        adUnit.setListener(null);
        loaded=true;
        loading=false;
        if(listener!=null)listener.onFinished();
    }



    @Override
    public void onAdFailed() {
        adUnit.setListener(null);
        loading=false;
        // index already points past the failed unit, so the next one is tried.
        loadNext();
    }


    /**
     * Every gate must pass before a unit is touched: the user, the save policy's interval, count
     * and per-placement load limits, then this instance's own shown flag and remaining units. A
     * failed gate changes no state, so a later call can try again.
     */
    public void loadNext(){
        // 用户未触发道具保存不执行
        if(!SaveAdPolicy.isUserAllowed()){
            return;
        }
        // 广告位自身间隔限制检查
        if(!IntAdPrefs.isIntervalPassed()){
            return;
        }
        // 道具保存全局间隔限制检查：间隔 / 间隔内次数
        if(!SaveAdPolicy.isIntervalPassed()){
            return;
        }
        // 道具保存广告总量上限
        if(!SaveAdPolicy.isCountAllowed()){
            return;
        }
        // 检查广告位加载上限
        if(!SaveAdPolicy.canLoad(placementId)){
            return;
        }
        // 已展示过则不再加载
        if (shown) {
            return;
        }
        // 广告单元池已使用完时不再加载
        if (index >= adUnits.size()) {
            return;
        }

        // Releasing the previous unit first leaves only one unit holding this listener.
        if(adUnit!=null) {
            adUnit.setListener(null);
            adUnit.release();
        }
        adUnit=adUnits.get(index);
        index++;
        // A unit that stopped being usable since loadUnits is skipped without a load.
        if(adUnit.isUsable()){
            adUnit.setListener(this);
            loading=true;
            adUnit.load();
            adUnit.startTimeout();
        }else{
            // The recursion ends because index grows on every call.
            loadNext();
        }
    }

    /**
     * For "base_intad_save", an instance that has shown, or is neither loading nor loaded, is
     * replaced by a new loading one. Otherwise the loaded ad shows once, or the shared instance is
     * rebuilt once AdLevelConfig reports the hour elapsed since load.
     */
    public void tryShow(){
        lastShowTime=System.currentTimeMillis();
        // Idle holds before any load started or after every unit failed.
        boolean idle = (!isLoading() && !isLoaded());
        // Other placements always take this branch; for base_intad_save it is taken only while
        // unshown and loading or loaded. Example: shown false and loading true enters it, and with
        // loaded still false the show is skipped below.
        if ((!shown && !idle) || !placementId.equals("base_intad_save")) {
            // Checked before the show gates, so an ad loaded too long ago is replaced rather than
            // shown.
            if(lastLoadTime>0 && AdLevelConfig.isHourElapsed(lastLoadTime,lastShowTime)){ // 超过间隔后重新创建
                FotoCollageApplication.saveInterstitialAd = new SaveInterstitialAdManager(placementId,appContext);
                FotoCollageApplication.saveInterstitialAd.loadNext();
                return;
            }
            if(!IntAdPrefs.isFirstShowAllowed()){
                return;
            }
            if(shown){
                return;
            }
            if(!loaded){ // 未加载成功不能再show
                return;
            }
            if(adUnit==null){ // 实际能走到这里肯定不会null，但加上更安全
                return;
            }
            if(!shown && loaded && adUnit!=null){
                IntAdPrefs.setPending(true);
                adUnit.show(this);
                // Later tryShow calls never show this instance again.
                shown=true;
            }
            return;
        }
        // 保存入口广告已展示或空闲时重新创建并加载
        FotoCollageApplication.saveInterstitialAd = new SaveInterstitialAdManager(placementId,appContext);
        FotoCollageApplication.saveInterstitialAd.loadNext();
    }

    public boolean isLoaded(){
        return loaded;
    }
    public boolean isLoading(){
        return loading;
    }

    /**
     * Told once, when a unit finishes loading; failures are not reported through it.
     */
    public interface AdCallback {
        void onFinished();
    }
}
