/*
 * Keeps one manager per placement name and, on showAd, puts a centered TextView labelled with the
 * placement into the container, replacing whatever was there.
 */
package nativead;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Native ad of a named placement, one manager per placement. No native ad network is linked, so the
 * ad is a plain placeholder shown in the container given; without a container nothing is shown.
 */
public class NativeAdManager {
    /**
     * A static map, so each manager lives as long as the process. It is a plain HashMap, so
     * getInstance is meant to be called from one thread.
     */
    private static final Map<String, NativeAdManager> instances = new HashMap<>();
    private final String placement;

    private NativeAdManager(String placement) {
        this.placement = placement;
    }

    /**
     * The first call for a placement creates its manager, and later calls return that same object.
     */
    public static NativeAdManager getInstance(Context context, String placement) {
        NativeAdManager manager = instances.get(placement);
        if (manager == null) {
            manager = new NativeAdManager(placement);
            instances.put(placement, manager);
        }
        return manager;
    }

    public void showAd(Activity activity, ViewGroup container) {
        // Returns quietly when there is no container or the activity is finishing, so nothing is
        // shown then.
        if (container == null || activity.isFinishing()) {
            return;
        }
        TextView ad = new TextView(activity);
        ad.setText("Ad · " + placement);
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.BLACK);
        ad.setBackgroundColor(0xFFFFE082);
        container.removeAllViews();
        // Full width and a fixed 120 pixels tall, with no dp scaling.
        container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
    }
}
