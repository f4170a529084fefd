/*
 * Runs a waterfall of interstitial providers for one placement. The constructor turns a randomly
 * picked pool into an ordered provider list. loadNext() passes the policy gates and then loads the
 * next provider with a timeout. A failure or timeout moves on to the next provider, and a success
 * marks the manager ready. tryShow() shows the ready ad at most once. When the ad is already
 * shown, the chain has failed or the load is stale, it installs a fresh manager in
 * FotoCollageApplication.interstitialAd instead.
 */
package app.ads;

import android.content.Context;

import com.miribex.fotocollage.application.FotoCollageApplication;
import com.miribex.fotocollage.levelpart.AdLevelConfig;
import com.miribex.fotocollage.levelpart.AdPool;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAdManager implements AdProvider.LoadListener, AdProvider.AdShowCallback {
    private Context context;

    private AdProvider provider;
    private List<AdProvider> providers = new ArrayList<>();

    /**
     * Index of the next provider to try; it only grows, so each provider is tried once per
     * manager.
     */
    private  int providerIndex = 0;

    private boolean ready = false;
    private boolean requesting = false;



    private String placement;

    public InterstitialAdManager(String placement, Context context) {
        this.placement = placement;
        this.context = context;
        loadProviders();
    }

    private void loadProviders() {
            // Every new manager clears the pending flag, so the next dismissal routes to initBaseAd.
            IntAdPrefs.setPending(false);
            shown=false;
            // Only providers whose isUsable() is true are kept, in the order of the picked pool.
            List<AdPool.AdUnit> units = AdPool.loadPool(context, placement).pickRandom();

            if (units != null && units.size() > 0) {
                for (AdPool.AdUnit adUnit : units) {
                    AdProvider provider = AdProviderFactory.create(context, adUnit.getName(), adUnit.getUnitId());
                    if (provider.isUsable()) {
                        providers.add(provider);
                    }
                }
            }

    }

    @Override
    public void onAdLoaded() {
            // Both results clear the provider's listener, so its pending timeout message finds no
            // listener and cannot report a failure later.
            lastLoadTime = System.currentTimeMillis();
            provider.setListener(null);

            ready = true;
            requesting = false;
            if (listener != null) {
                listener.onDone();
            }

    }


    @Override
    public void onAdFailed() {

            provider.setListener(null);

            requesting = false;

            // Moves on to the next provider. When the list is exhausted, nothing more happens and
            // the manager stays not ready and not requesting.
            loadNext();

    }

    public static String currentPlacement = "";

    public interface ManagerListener {
        void onDone();
    }

    private  boolean shown;

    private ManagerListener listener;


    /**
     * The gates are checked again on each step of the chain. If any of them fails, the manager
     * stays idle, and tryShow() counts that as failed.
     */
    public void loadNext(){

        if (!EnterBackAdPolicy.isUserAllowed()){
            return;
        }

        if (!IntAdPrefs.isIntervalPassed()){
            return;
        }

        if (!EnterBackAdPolicy.isIntervalPassed()){
            return;
        }

        if (!EnterBackAdPolicy.isCountAllowed()){
            return;
        }

        if (!EnterBackAdPolicy.canLoad(placement)){
            return;
        }
        if (shown){
            return;
        }

        if (providerIndex<providers.size()) {
            // The previous provider is silenced and released before the next one takes its place.
            if (provider != null) {
                provider.setListener(null);
                provider.release();
            }
            provider = providers.get(providerIndex);
            providerIndex += 1;

            if (provider.isUsable()) {
                provider.setListener(InterstitialAdManager.this);

                requesting = true;

                provider.load();

                // The timeout starts after load(). If the load never reports back, the timeout's
                // onAdFailed advances the chain.
                provider.startTimeout();
            }else {
                loadNext();
            }
        }

    }

    public void tryShow() {
        // Set on every call, so the staleness check below compares the last load time with this
        // attempt.
        lastShowTime = System.currentTimeMillis();

        // Already shown or the whole chain failed: start over with a fresh manager
        boolean failed = !isRequesting() && !isReady();
        // The rebuild on shown or failed happens only for "base_intad"; other placements just
        // return at the checks below.
        if ((shown || failed) && placement.equals("base_intad")) {
            InterstitialAdManager interstitialAdManager = new InterstitialAdManager(placement, context);
            FotoCollageApplication.interstitialAd = interstitialAdManager;
            interstitialAdManager.loadNext();
            return;
        }

        // lastLoadTime stays 0 until a load succeeds, which turns this check off.
        boolean hourElapsed = lastLoadTime > 0 && AdLevelConfig.isHourElapsed(lastLoadTime, lastShowTime);
        if (hourElapsed) {
            InterstitialAdManager interstitialAdManager = new InterstitialAdManager(placement, context);
            FotoCollageApplication.interstitialAd = interstitialAdManager;
            interstitialAdManager.loadNext();
            return;
        }

        // Below the first-show threshold, the loaded ad is kept for a later call.
        boolean firstShowAllowed = IntAdPrefs.isFirstShowAllowed();
        if (!firstShowAllowed) {
            return;
        }


        if (shown) return;
        if (!ready) return;
        if (provider==null) return;


        if (!shown && ready && provider!=null) {
            // The shown ad records its show under, and reloads after dismissal, this manager's policy.
            IntAdPrefs.setPending(false);
            provider.show(this);
            shown=true;
        }
    }

    /**
     * Time of the last successful load, 0 before any.
     */
    long lastLoadTime;
    long lastShowTime;

    public Context getContext() {
        return context;
    }

    public boolean isShown(){
        return shown;
    }

    public boolean isReady() {
        return ready;
    }



    public boolean isRequesting(){
        return requesting;
    }

    /**
     * Needs FotoCollageApplication.interstitialAd to be set, because its context is reused. The
     * providers call this after a dismissal when the save manager was not the one showing.
     */
    public static void initBaseAd() {
        Context context = FotoCollageApplication.interstitialAd.getContext();
        InterstitialAdManager adManager = new InterstitialAdManager("base_intad",context);
        FotoCollageApplication.interstitialAd=adManager;

        adManager.loadNext();
    }

}
