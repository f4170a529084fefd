/*
 * Caches one manager per placement in a static map and builds it on the application context on its
 * first request. The superclass has the same simple name, hence the qualified extends.
 */
package rewardad;

import android.content.Context;

import com.miribex.fotocollage.application.FotoCollageApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * The rewarded manager of ads2 for a named placement of the reward config, one per placement. It
 * is built on the application context and starts loading when first asked for.
 */
public class RewardAdManager extends ads2.RewardAdManager {
    private static final Map<String, RewardAdManager> instances = new HashMap<>();

    private RewardAdManager(String placement, Context context) {
        super(placement, context);
    }

    public static RewardAdManager getInstance(String placement) {
        RewardAdManager manager = instances.get(placement);
        if (manager == null) {
            manager = new RewardAdManager(placement, FotoCollageApplication.getAppContext());
            instances.put(placement, manager);
            // Loading starts only when a manager is created; later getInstance calls return the
            // cached one without starting another load.
            manager.loadNextAdapter();
        }
        return manager;
    }
}
