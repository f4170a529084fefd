/*
 * Fills a given container with a full-width, 80 dp tall centered TextView labelled "Ad · " plus
 * the placement. Its colours come from the app's resources, and the container is made visible.
 * Nothing happens without a container or once the activity is finishing.
 */
package nativead;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miribex.fotocollage.R;

/**
 * Stand-in for the native ad of a placement: no native ad network is linked, so load() fills the
 * container with a plain placeholder, as a filled request would fill it with the ad's view.
 */
public class NativeAd {

    /**
     * Used only as the label text.
     */
    private final String placement;
    private final Activity activity;
    private final FrameLayout container;

    public NativeAd(String placement, Activity activity, FrameLayout container) {
        this.placement = placement;
        this.activity = activity;
        this.container = container;
    }

    public void load() {
        // Checked first, so a view is never added for an activity that is closing.
        if (container == null || activity.isFinishing()) {
            return;
        }
        TextView adView = new TextView(activity);
        adView.setText("Ad · " + placement);
        adView.setGravity(Gravity.CENTER);
        adView.setTextColor(activity.getResources().getColor(R.color.share_text));
        adView.setBackgroundColor(activity.getResources().getColor(R.color.share_ad));
        // 80 dp in pixels: at density 3.0 this is 240 px.
        int height = (int) (80 * activity.getResources().getDisplayMetrics().density);
        // Clearing first means calling load again replaces the view instead of adding a second
        // one.
        container.removeAllViews();
        container.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
        // The container may start hidden, so it is shown only once it has content.
        container.setVisibility(View.VISIBLE);
    }
}
