/*
 * Builds a fallback chain of banners for one placement and shows them one at a time. The
 * constructor takes a random unit list from the placement's pool and keeps each ready banner, but
 * it shows nothing until loadNext is called. A failure or timeout reaches onFailed, which tries
 * the next unit. onLoaded stops the chain there and informs the outer listener. A dismiss from a
 * clicked banner restarts the chain at the first unit.
 */
package ads;

import android.content.Context;
import android.view.ViewGroup;

import com.miribex.fotocollage.levelpart.AdPool;

import java.util.ArrayList;
import java.util.List;

public class AdLoader implements BaseAdBanner.Listener, BaseAdBanner.Dismissable {

    private List<BaseAdBanner> adList = new ArrayList<>();

    private BaseAdBanner current;
    private int index = 0;

    private String placement;
    private Context context;
    private ViewGroup container;

    public AdLoader(String placement,Context context, ViewGroup view) {
        this.placement = placement;
        this.context = context;
        this.container=  view;

        loadAds();
    }

    private void loadAds() {
        AdPool pool = AdPool.loadPool(context,placement);
        List<AdPool.AdUnit> list = pool.pickRandom();
        if(list!=null&&list.size()>0){
            for(AdPool.AdUnit unit : list){
                BaseAdBanner banner = AdFactory.create(context,unit.getName(),unit.getUnitId(),container);
                if(banner.isReady()){
                    banner.dismissCallback = this;
                    adList.add(banner);
                }
            }
        }
    }

    private Listener listener;

    @Override
    public void onLoaded() {
        // Detaching the banner means its later timeout finds no listener and cannot move the chain
        // past an ad that has loaded.
        current.setListener(null);
        loadedFlag = true;
        loadingFlag = false;
        if( listener != null ) {
            listener.onLoaded();
        }
    }

    @Override
    public void onFailed() {
        current.setListener(null);
        loadingFlag = false;

        loadNext();
    }

    @Override
    public void dismiss() {
        index = 0;//重新从开头开始.
        loadNext();
    }

    private boolean loadedFlag = false;
    private boolean loadingFlag = false;

    public void loadNext() {
        // The rate roll is repeated on every call, fallbacks included, so a failed banner may end
        // the chain when the roll misses.
        if( RateGate.shouldShowRate() != true ) return;

        if( index >= adList.size() ) return;

        if( current != null ) {
            current.setListener(null);
            current.destroy();
        }

        current = adList.get(index);
        index ++;

        if( current.isReady() ) {
            current.setListener(this);
            loadingFlag = true;
            current.show();

            current.startTimeout();//  超时之后，自动切换到下一个广告
        }else {
            loadNext();
        }
    }

    public interface Listener{

        void onLoaded();
    }

}
