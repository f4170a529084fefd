/*
 * Runs a waterfall of reward ad loaders for one placement. The constructor builds loaders from a
 * randomly picked pool, loadNextAdapter starts them one at a time, and onFailed moves to the next
 * loader until one calls onLoaded. The manager listens only to the current loader. Shown, reward
 * and close events go through a static RewardCallback shared by all instances. Closing an ad, or
 * trying to show a stale one, replaces the application's global rewardAd with a fresh manager that
 * starts loading.
 */
package ads2;

import android.app.Activity;
import android.content.Context;

import com.miribex.fotocollage.application.FotoCollageApplication;
import com.miribex.fotocollage.levelpart.AdAnalytics;
import com.miribex.fotocollage.levelpart.AdLevelConfig;
import com.miribex.fotocollage.levelpart.AdPool;

import java.util.ArrayList;
import java.util.List;

public class RewardAdManager implements AdLoader.LoadListener, AdLoader.ShowHost {

    private List<AdLoader> adapters = new ArrayList<>();

    /**
     * Index of the next loader to try. It only grows, so each loader is tried at most once per
     * manager.
     */
    private int adapterIndex = 0;

    private Context context;

    private String placement;
    private AdLoader currentAdapter;
    private boolean loaded = false;
    private boolean loading = false;
    private boolean adShowing;
    long loadedTime;
    long showTime;

    public RewardAdManager(String placement, Context context) {
        this.placement = placement;
        this.context = context;
        initAdapters();
    }

    private void initAdapters() {
        adShowing = false;
        AdPool pool = AdPool.loadRewardPool(context, placement);
        List<AdPool.AdUnit> units = pool.pickRandom();
        if (units != null && units.size() > 0) {
            if (AdLevelConfig.configSource == 1) {
                AdAnalytics.logEvent("VideoRes_Dialog_firebase_ok");
                AdAnalytics.logVersionedEvent("VideoRes_Dialog_firebase_ok");
            }

            for (AdPool.AdUnit unit : units) {
                AdLoader adapter = AdFactory.create(context, unit.getName(), unit.getUnitId());
                // Loaders that report not usable are dropped here and never tried.
                if (adapter.isUsable()) {
                    adapters.add(adapter);
                }
            }
        }
    }

    @Override
    public void onLoaded() {
        loadedTime = System.currentTimeMillis();
        // Detaching the listener makes this loader's pending timeout find no listener, so it does
        // not call onFailed.
        currentAdapter.setListener(null);
        loaded = true;
        loading = false;
        if (callback != null) {
            callback.onReady();
        }
    }


    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void onFailed() {

        // The listener is detached first, so a later timeout or load callback from the failed
        // loader cannot advance the waterfall a second time.
        currentAdapter.setListener(null);
        loading = false;
        loadNextAdapter();
    }

    public void loadNextAdapter() {

        if (adShowing) {
            return;
        }

        // Once every loader has been tried, nothing starts, loaded and loading both stay false,
        // and the ready callback never fires.
        if (adapterIndex >= adapters.size()) {
            return;
        }

        if (currentAdapter != null) {
            currentAdapter.setListener(null); // 清除上一个监听
            currentAdapter.release();
        }

        currentAdapter = adapters.get(adapterIndex);
        adapterIndex++;

        // The listener is set before loadAd so that load callbacks reach this manager, and the
        // timeout starts after the request. An unusable loader is skipped by calling this method
        // again.
        if (currentAdapter.isUsable()) {
            currentAdapter.setListener(this);
            loading = true;
            currentAdapter.init(context);
            currentAdapter.loadAd();
            currentAdapter.startTimeout();
        } else {
            loadNextAdapter();
        }
    }

    private ManagerCallback callback;

    public void show(Activity activity) {
        showTime = System.currentTimeMillis();
        // 广告加载过久则重新创建并加载
        if (AdLevelConfig.isHourElapsed(loadedTime, showTime)) {
            if (FotoCollageApplication.rewardAd != null) {
                FotoCollageApplication.rewardAd = new RewardAdManager("base_rewardad", FotoCollageApplication.rewardAd.getContext());
                FotoCollageApplication.rewardAd.loadNextAdapter();

            }
            return;
        }
        if (adShowing) {
            return;
        }
        // adShowing becomes true even when the loader holds no ad, and nothing on this instance
        // sets it back to false.
        if (currentAdapter != null) {
            currentAdapter.show(activity, this);
            adShowing = true;
        }
    }


    public void setCallback(ManagerCallback callback) {
        this.callback = callback;
    }

    public interface ManagerCallback {
        void onReady();
    }

    private static RewardCallback rewardCallback;

    public static void setRewardCallback(RewardCallback callback) {
        rewardCallback = callback;
    }

    public interface RewardCallback {
        void onReward(boolean rewarded, String placement);

        void onShown();

        void close();
    }

    protected static void onRewardClosed() {
        if (rewardCallback != null) {
            rewardCallback.close();
        }

        // An ad that has closed is not reused. The global manager is replaced with a new one for
        // "base_rewardad", and it starts its first loader at once.
        if (FotoCollageApplication.rewardAd != null) {
            FotoCollageApplication.rewardAd = new RewardAdManager("base_rewardad", FotoCollageApplication.rewardAd.getContext());
            FotoCollageApplication.rewardAd.loadNextAdapter();

        }
    }

    protected static void reportReward(boolean rewarded, String placement) {
        if (rewardCallback != null) {
            rewardCallback.onReward(rewarded, placement);
        }
    }

    protected static void onRewardShown() {
        if (rewardCallback != null) {
            rewardCallback.onShown();
        }
    }

    public Context getContext() {
        return context;
    }
}
