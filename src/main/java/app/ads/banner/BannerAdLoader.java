/*
 * Builds a list of enabled banners from one randomly picked set in the placement's ad pool, then
 * tries them one by one as a waterfall. It is both the load listener of the current ad and the
 * click listener of every ad. A load success stops the chain, while a failure or timeout calls
 * loadNext for the next unit. A click resets the index and starts over from the first unit.
 */
package app.ads.banner;

import android.content.Context;
import android.view.ViewGroup;

import com.miribex.fotocollage.levelpart.AdPool;

import java.util.ArrayList;
import java.util.List;

public class BannerAdLoader implements BaseBannerAd.LoadListener, BaseBannerAd.ClickListener {
    private List<BaseBannerAd> ads = new ArrayList<>();
    private BaseBannerAd current;
    private BannerAdLoader.LoadedCallback callback;
    /**
     * Position of the next ad to try; advanced by loadNext and reset to zero by onClick.
     */
    private int index = 0;
    private boolean loaded = false;
    private boolean loading = false;

    private String placement;
    private Context context;
    private ViewGroup container;

    public BannerAdLoader(String placement, Context context, ViewGroup container) {
        this.placement = placement;
        this.context = context;
        this.container = container;
        // Only builds the list; nothing loads until loadNext is called.
        loadAds();
    }

    private void loadAds() {
        AdPool adPool = AdPool.loadPool(context, placement);
        List<AdPool.AdUnit> units = adPool.pickRandom();
        if (units != null && units.size() > 0) {
            for (AdPool.AdUnit unit : units) {
                BaseBannerAd ad = BannerAdFactory.create(context, unit.getName(), unit.getUnitId(), container);
                // Units whose ad is disabled are dropped here and never get a click listener.
                if (ad.isEnabled()) {
                   ad.clickListener = this;
                   ads.add(ad);
                }
            }
        }
    }

    // Tries the ads in order until one loads; each failure or timeout moves on to the next one.
    public void loadNext() {
        // Once every ad has been tried the chain stops, and current keeps the last ad tried.
        if (index >= ads.size()) return;
        if (current != null) {
            // Clearing the listener before destroy keeps a late callback or timeout from the old
            // ad from advancing the chain again.
            current.setListener(null);
            current.destroy();
        }
        current = ads.get(index);
        index++;
        if (current.isEnabled()) {
            current.setListener(this);
            loading = true;
            current.load();
            // The timeout starts after load, so an ad that never answers still reaches onFailed
            // through the timeout.
            current.startTimeout();
        } else {
            loadNext();
        }
    }

    @Override
    public void onLoaded() {
        // With the listener cleared, this ad's pending timeout later finds no listener and does
        // nothing.
        current.setListener(null);
        loading = false;
        loaded = true;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void onFailed() {
        current.setListener(null);
        loading = false;
        loadNext();
    }

    @Override
    public void onClick() {
        // Starting again from zero destroys the current ad and reloads from the first unit in the
        // list.
        index = 0;
        loadNext();
    }

    public interface LoadedCallback {
        void onSuccess();
    }
}
