/*
 * Base for the rate-flow panels. It holds the hosting Activity, a RateCallback host and an
 * optional dismiss callback. dismiss hides the layout that matches the concrete subclass and
 * clears the host. For every subclass except RateLikeDialog, it also posts the dismiss callback to
 * the main thread after 100 ms. logVariantEvent appends the variant suffix to an event name and
 * logs it to Firebase Analytics, and showToast posts toasts onto the UI thread.
 */
package app.rate;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.miribex.fotocollage.R;
import com.miribex.fotocollage.application.FotoCollageApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.util.concurrent.TimeUnit;

abstract public class RateDialogBase implements RatePanel {

    /**
     * RateDialog callback that notify something is diamiss
     */
    public interface DismissCallback {
        void onDismiss();
    }

    /**
     * Cleared in dismiss, so a dismissed panel has no host until setHost is called again.
     */
    protected RateCallback host;
    Activity activity;

    public RateDialogBase(Activity activity) {
        this.activity = activity;
    }

    public void prepare() {

    }

    @Override
    public void dismiss() {
        // RateLikeDialog gets no delayed dismiss callback
        final boolean shouldDismiss = !(this instanceof RateLikeDialog);
        if (shouldDismiss && dismissCallback != null) {
            // onDismiss runs about 100 ms later on the main thread, after the layout below has
            // already been hidden.
            Observable.timer(100L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(l -> dismissCallback.onDismiss());
        }
        // The instanceof chain picks the layout id to hide; a subclass outside these three hides
        // nothing but still has its host cleared.
        if (this instanceof RateLikeDialog) {
            activity.findViewById(R.id.layout_like).setVisibility(View.GONE);
        } else if (this instanceof RateStarDialog) {
            activity.findViewById(R.id.layout_rate).setVisibility(View.GONE);
        } else if (this instanceof RateFeedbackDialog) {
            activity.findViewById(R.id.layout_feedback).setVisibility(View.GONE);
        }
        this.host = null;
    }

    protected void logVariantEvent(String event) {
        FirebaseAnalytics.getInstance(FotoCollageApplication.getAppContext())
                .logEvent(event + RateUtils.getVariantSuffix(), null);
    }
    protected DismissCallback dismissCallback;

    public RateDialogBase setDismissCallback(DismissCallback callback) {
        dismissCallback = callback;
        return this;
    }

    @Override
    public void showToast(final String message, final int duration) {
        // Shows nothing when there is no activity or it is finishing; the toast itself uses the
        // application context.
        if (activity == null || activity.isFinishing()) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(FotoCollageApplication.getAppContext(), message, duration).show();
            }
        });

    }

    /**
     * Returns this so the host can be set in the same expression that builds the panel.
     */
    public RatePanel setHost(RateCallback rateHost) {
        this.host = rateHost;
        return this;
    }

    @Override
    public void show(Activity activity) {
        // show only delegates, and showPanel is empty here, so a subclass has to override
        // showPanel to display anything.
        showPanel(activity);
    }

    @Override
    public void showPanel(Activity activity) {

    }
}
