/*
 * Builds an ordered list of available ad parts from a pool pick for one placement and loads them
 * one at a time. When a part fails or times out it moves to the next one, and it tells a
 * LoadListener when one succeeds. loadNext must be called after construction to start loading;
 * show displays the current part once, and all further loading stops after that. The static
 * callback is shared by every manager: parts report reward, shown and close through the static
 * methods, and reload swaps the application-wide sticker manager for a fresh one.
 */
package app.ads2;

import android.app.Activity;
import android.content.Context;

import com.miribex.fotocollage.application.FotoCollageApplication;
import com.miribex.fotocollage.levelpart.AdAnalytics;
import com.miribex.fotocollage.levelpart.AdLevelConfig;
import com.miribex.fotocollage.levelpart.AdPool;

import java.util.ArrayList;
import java.util.List;

public class RewardAdManager implements AdPart.PartListener, AdPart.PartShowListener {
    /**
     * One callback serves all instances; setCallback replaces it, and each notify method does
     * nothing while it is null.
     */
    private static RewardCallback sCallback;
    private AdPart currentPart;
    private List<AdPart> parts = new ArrayList<>();
    /**
     * Index of the next part to try; it only grows, so each part is tried at most once per
     * manager.
     */
    private int partIndex = 0;
    private String placement;
    private boolean shown;
    private boolean loaded = false;
    private Context context;
    private boolean loading = false;

    public RewardAdManager(String placement, Context context) {
        this.placement = placement;
        this.context = context;
        loadParts();
    }


    /**
     * Closes the callback, then replaces the application-wide stickerRewardAd with a fresh manager
     * on the same context and starts loading it. This only happens if stickerRewardAd is already
     * set.
     */
    protected static void reload() {
        if (sCallback != null) {
            sCallback.close();
        }
        if (FotoCollageApplication.stickerRewardAd != null) {
            // A new instance is used because the old one keeps shown set and its partIndex already
            // advanced.
            FotoCollageApplication.stickerRewardAd = new RewardAdManager("base_rewardad_sticker", FotoCollageApplication.stickerRewardAd.getContext());
            FotoCollageApplication.stickerRewardAd.loadNext();
        }
    }

    protected static void notifyReward(boolean rewarded, String placement) {
        if (sCallback != null) {
            sCallback.onReward(rewarded, placement);
        }
    }

    protected static void notifyShown() {
        if (sCallback != null) {
            sCallback.onShown();
        }
    }

    private void loadParts() {
        shown = false;
        AdPool pool = AdPool.loadPool(context, placement);
        List<AdPool.AdUnit> units = pool.pickRandom();
        // A null or empty pick leaves no parts, and loadNext then returns at once.
        if (units != null && units.size() > 0) {
            if (AdLevelConfig.configSource == 1) {
                AdAnalytics.logEvent("VideoSti_Dialog_firebase_ok");
                AdAnalytics.logVersionedEvent("VideoSti_Dialog_firebase_ok");
            }
            for (AdPool.AdUnit unit : units) {
                AdPart part = AdFactory.create(context, unit.getName(), unit.getUnitId());
                // Unavailable parts are dropped here; loadNext checks availability again because
                // setAvailable can change it later.
                if (part.isAvailable()) {
                    this.parts.add(part);
                }
            }
        }
    }

    @Override
    public void onLoaded() {
        lastAdTime = System.currentTimeMillis();
        // Detaching makes this part's pending timeout a no-op, so it cannot call onFailed after
        // success and start the next part.
        currentPart.setListener(null);
        loaded = true;
        loading = false;
        if (loadListener != null) {
            loadListener.onLoaded();
        }
    }

    @Override
    public void onFailed() {
        currentPart.setListener(null);
        loading = false;
        // When no parts remain, loadNext returns at once, leaving both loaded and loading false
        // and the LoadListener uncalled.
        loadNext();
    }

    /**
     * 尝试载入下一个 part
     */
    public void loadNext() {
        if (shown) {
            return;
        }
        if (partIndex >= parts.size()) {
            return;
        }

        // The previous part is detached and released before the switch. In RewardAdPart that
        // drops any ad it holds.
        if (currentPart != null) {
            currentPart.setListener(null);
            currentPart.release();
        }
        this.currentPart = parts.get(partIndex);
        partIndex += 1;
        // Unavailable parts are skipped by recursing. With parts A and B where A fails, partIndex
        // goes from 0 to 1 to 2, and then the size check ends the chain.
        if (currentPart.isAvailable()) {
            // The listener is set before request so an early callback reaches this manager, and
            // the timeout starts only after request.
            currentPart.setListener(this);
            loading = true;
            currentPart.attachContext(context);
            currentPart.request();
            currentPart.startTimeout();
        } else {
            loadNext();
        }
    }

    long lastRequestTime;
    long lastAdTime;

    public void show(final Activity activity) {
        lastRequestTime = System.currentTimeMillis();
        // When isHourElapsed holds for the load and request times, nothing is shown: the
        // application-wide manager is replaced and restarts loading, whichever manager show was
        // called on.
        if (AdLevelConfig.isHourElapsed(lastAdTime, lastRequestTime)) {
            if (FotoCollageApplication.stickerRewardAd != null) {
                FotoCollageApplication.stickerRewardAd = new RewardAdManager("base_rewardad_sticker", FotoCollageApplication.stickerRewardAd.getContext());
                FotoCollageApplication.stickerRewardAd.loadNext();
            }
            return;
        }
        // shown is set whether or not the part holds an ad yet, and from then on loadNext does
        // nothing.
        if (!shown && currentPart != null) {
            currentPart.showAd(activity, this);
            shown = true;
        }
    }

    public static void setCallback(RewardCallback callback) {
        sCallback = callback;
    }

    public Context getContext() {
        return this.context;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    private LoadListener loadListener;

    public void setLoadListener(LoadListener listener) {
        this.loadListener = listener;
    }

    public interface LoadListener {
        void onLoaded();
    }

    public interface RewardCallback {
        void onReward(boolean rewarded, String placement);

        void onShown();

        void close();
    }
}
