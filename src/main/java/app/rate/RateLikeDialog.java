/*
 * First step of the rating prompt: a like panel in the activity layout with a love button and a
 * no-way button. showIfNeeded picks the entry from two remote config draws: this panel, the star
 * panel directly, or an immediate dismiss callback. The panel builds its own RatePresenter with
 * itself as factory, so love leads to the star dialog and no-way to the feedback dialog. Both are
 * created here with this object as their dismiss callback, which passes their closing on to the
 * caller.
 */
package app.rate;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import prefs.PrefsStore;

import com.miribex.fotocollage.R;
import com.miribex.fotocollage.application.FotoCollageApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

public class RateLikeDialog extends RateDialogBase implements RateDialogFactory, RateDialogBase.DismissCallback {


    private View likeView;

    private void onLoveClick(int group, View view) {
        onLoveClicked();
        analytics.EventLogger.logEventWithParam("RateLike", "group", String.valueOf(group));
    }

    public RateLikeDialog(Activity activity) {
        super(activity);
        // Passing this as the factory lets the presenter build the child dialogs; prepare runs
        // here, so every construction bumps the stored show counter.
        host = new RatePresenter(this, activity);
        this.prepare();
    }

    public static void showIfNeeded(Activity activity, DismissCallback dismissCallback) {
        boolean canShowLike = RateActionsImpl.isLikeEnabled(activity);

        if (canShowLike) {
            FirebaseAnalytics.getInstance(FotoCollageApplication.getAppContext()).logEvent("rate_like_show" + RateUtils.getVariantSuffix(), null);

            new RateLikeDialog(activity)
                    .setDismissCallback(dismissCallback)
                    .show(activity);
            analytics.EventLogger.logEvent("rat_show");
        } else if (RateActionsImpl.isRateEnabled(activity)) {
            final RateStarDialog dialog = new RateStarDialog(activity);
            FirebaseAnalytics.getInstance(FotoCollageApplication.getAppContext()).logEvent("rate_star_show" + RateUtils.getVariantSuffix(), null);
            dialog.setDismissCallback(dismissCallback)
                    .setHost(new RatePresenter(null, activity).bindStarDialog(dialog))
                    .show(activity);
            analytics.EventLogger.logEvent("rat_show");
        }else{
            // Neither draw hit, so the caller is told at once, as if a dialog had closed.
            dismissCallback.onDismiss();
        }
    }

    @Override
    public void show(Activity activity) {
        super.show(activity);
        if (likeView != null) {
            likeView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onDismiss() {
        // The caller's callback is forwarded only once; clearing it turns later dismissals of this
        // panel or its child dialogs into no-ops.
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
        dismissCallback = null;
    }

    @Override
    public void prepare() {
        super.prepare();

        final String showTimeValue = PrefsStore.getValue(FotoCollageApplication.getAppContext(),
                "RateEvent", "rateLikeShowTime");
        // An empty stored value counts as 0, so the first prepare stores 1; the new count is the
        // group logged with love clicks, e.g. stored 3 gives group 4.
        int rateLikeShowTime = Integer.parseInt(TextUtils.isEmpty(showTimeValue) ? "0" : showTimeValue);
        rateLikeShowTime++;

        PrefsStore.putValue(FotoCollageApplication.getAppContext(),
                "RateEvent", "rateLikeShowTime", String.valueOf(rateLikeShowTime));

        final int group = rateLikeShowTime;
        likeView = activity.findViewById(R.id.layout_like);

        // Without the panel in the layout no listeners are attached, though the counter has
        // already been bumped.
        if (likeView == null) {
            return;
        }
        likeView.setFocusable(true);
        // Kept hidden until show makes it visible.
        likeView.setVisibility(View.GONE);

        likeView.findViewById(R.id.dialog_like_love).setOnClickListener(view -> onLoveClick(group, view));

        likeView.findViewById(R.id.dialog_like_noway).setOnClickListener(this::onNoWayTap);
    }

    public void onLoveClicked() {
        analytics.EventLogger.logEvent("love_click");
        FirebaseAnalytics.getInstance(FotoCollageApplication.getAppContext()).logEvent("rate_like_love" + RateUtils.getVariantSuffix(), null);
        if (this.host != null) {
            this.host.showStarDialog();
        }
    }

    public void onNoWayClicked() {
        analytics.EventLogger.logEvent("noway_click");

        FirebaseAnalytics.getInstance(FotoCollageApplication.getAppContext()).logEvent("rate_like_noway" + RateUtils.getVariantSuffix(), null);

        if (RateLikeDialog.this.host != null) {
            RateLikeDialog.this.host.showFeedbackDialog();
        }
    }

    private void onNoWayTap(View view) {
        onNoWayClicked();
    }

    @Override
    public FeedbackRateView createFeedbackDialog(RateCallback presenter) {
        return (FeedbackRateView)new RateFeedbackDialog(this.activity)
                .setDismissCallback(this)
                .setHost(presenter);
    }

    @Override
    public StarRateView createStarDialog(RateCallback presenter) {
        return (StarRateView)new RateStarDialog(this.activity)
                .setDismissCallback(this)
                .setHost(presenter);
    }
}
