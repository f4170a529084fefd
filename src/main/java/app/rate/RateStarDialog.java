/*
 * Star rating panel inside the activity layout, driven by a host RateCallback. Each show runs
 * prepare, which looks up the star views, bumps a stored show counter used as an analytics group,
 * tags the stars 1 to 5, wires debounced click listeners and asks the host to start its animation.
 * Star taps, the rate button and cancel report to the host as onRated or onRateLater. The host
 * then calls back into the select, icon and selection methods to animate.
 */
package app.rate;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import prefs.PrefsStore;

import com.miribex.fotocollage.R;
import com.miribex.fotocollage.application.FotoCollageApplication;

public class RateStarDialog extends RateDialogBase implements StarRateView {

    /**
     * Looked up again on every prepare; null when the layout lacks the panel.
     */
    private View rootView;
    public ImageView starOne;
    public ImageView starTwo;
    public ImageView starThree;
    public ImageView starFour;
    public ImageView starFive;
    public ImageView toastIcon;

    private void onStarClick(int group, View view) {
        // ClickDebouncer drops a repeat tap on the same view id within 800 ms; a tap on a
        // different view always passes.
        if (ClickDebouncer.shouldHandleClick(view.getId())) {
            onStarTapped(view);
            // Tags are Integers, so toString gives "5" for the fifth star only.
            if (view.getTag() != null && view.getTag().toString().equals("5")) {
                analytics.EventLogger.logEventWithParam("RateFiveStar", "group", String.valueOf(group));
            }
        }
    }

    public RateStarDialog(Activity activity) {
        super(activity);
        rootView = activity.findViewById(R.id.layout_rate);
    }

    private void onFiveStarButtonClick(int group, View view) {
        if (ClickDebouncer.shouldHandleClick(view.getId())) {
            onFiveStarButton();
            analytics.EventLogger.logEventWithParam("RateFiveStar", "group", String.valueOf(group));
        }
    }
    private void onCancelButtonClick(View view) {
        if (ClickDebouncer.shouldHandleClick(view.getId())) {
            onNoThanks();
        }
    }


    public void onNoThanks() {
        analytics.EventLogger.logEvent("5star_cancel");
        logVariantEvent("rate_star_onthanks");

        if (this.host != null) {
            this.host.onRateLater();
        }
    }

    public void onStarTapped(View view) {
        // Event names embed the tag, e.g. star 3 logs 3star_icon and rate_star_3star.
        analytics.EventLogger.logEvent(view.getTag() + "star_icon");
        logVariantEvent("rate_star_" + view.getTag() + "star");

        // The tag is the star number 1 to 5 set in prepare; parsing its string gives the rating
        // passed to onRated.
        if (view.getTag() != null && RateStarDialog.this.host != null) {
            RateStarDialog.this.host.onRated(Integer.parseInt(view.getTag().toString()));
        }
    }

    @Override
    public void show(Activity activity) {
        super.show(activity);
        // prepare runs after the base show and before the panel is made visible, so listeners and
        // the host animation restart on each show.
        this.prepare();
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismiss() {
        // Stops any select animation still playing on the stars.
        super.dismiss();
        starOne.clearAnimation();
        starTwo.clearAnimation();
        starThree.clearAnimation();
        starFour.clearAnimation();
        starFive.clearAnimation();
    }

    @Override
    public void showIcon(@DrawableRes int icon) {
        toastIcon.setVisibility(View.VISIBLE);
        toastIcon.setImageResource(icon);
    }

    @Override
    public void clearSelection() {
        this.starOne.setSelected(false);
        this.starTwo.setSelected(false);
        this.starThree.setSelected(false);
        this.starFour.setSelected(false);
        this.starFive.setSelected(false);
    }

    @Override
    public void prepare() {
        super.prepare();

        // If the panel is missing, prepare stops before the star fields are set.
        rootView = activity.findViewById(R.id.layout_rate);
        if (rootView == null) {
            return;
        }

        this.starOne = rootView.findViewById(R.id.dialog_rate_star_1);
        this.starTwo = rootView.findViewById(R.id.dialog_rate_star_2);
        this.starThree = rootView.findViewById(R.id.dialog_rate_star_3);
        this.starFour = rootView.findViewById(R.id.dialog_rate_star_4);
        this.starFive = rootView.findViewById(R.id.dialog_rate_star_5);
        this.toastIcon = rootView.findViewById(R.id.rate_five_star_toast_icon);


        final String showTimeValue = PrefsStore.getValue(FotoCollageApplication.getAppContext(),
                "RateEvent", "rateStarShowTime");
        // An empty stored value counts as 0, so the first show stores group 1; stored 4 gives 5.
        final int group = Integer.parseInt(TextUtils.isEmpty(showTimeValue) ? "0" : showTimeValue) + 1;

        PrefsStore.putValue(FotoCollageApplication.getAppContext(),
                "RateEvent", "rateStarShowTime", String.valueOf(group));

        // One listener serves all five stars, which are told apart by their tags.
        View.OnClickListener onStarClickListener = view -> onStarClick(group, view);

        starOne.setTag(1);
        starTwo.setTag(2);
        starThree.setTag(3);
        starFour.setTag(4);
        starFive.setTag(5);

        starOne.setOnClickListener(onStarClickListener);
        starTwo.setOnClickListener(onStarClickListener);
        starThree.setOnClickListener(onStarClickListener);
        starFour.setOnClickListener(onStarClickListener);
        starFive.setOnClickListener(onStarClickListener);

        // The rate button always rates 5, through the same debounce.
        rootView.findViewById(R.id.bt_rate).setOnClickListener(view -> onFiveStarButtonClick(group, view));

        rootView.findViewById(R.id.cancel).setOnClickListener(view -> onCancelButtonClick(view));
        // The host must be set before show, since the animation it starts drives these star views
        // and toastIcon.
        if(this.host != null) {
            this.host.startAnimation();
        }
    }

    public void onFiveStarButton() {
        analytics.EventLogger.logEvent("5star_button");
        logVariantEvent("rate_star_5star_button");
        if (this.host != null) {
            // With RatePresenter as host this goes through onRated with 5, which also stops future
            // prompts and leads to the store.
            this.host.onRated(5);
        }
    }

    @Override
    public void selectFiveStar() {
        playSelectAnimation(this.starFive);
    }

    @Override
    public void hideIcon() {
        this.toastIcon.setVisibility(View.GONE);
    }

    @Override
    public void selectOneStar() {
        playSelectAnimation(this.starOne);
    }

    @Override
    public void selectTwoStar() {
        playSelectAnimation(this.starTwo);
    }

    @Override
    public void selectThreeStar() {
        playSelectAnimation(this.starThree);
    }

    @Override
    public void selectFourStar() {
        playSelectAnimation(this.starFour);
    }

    private void playSelectAnimation(View view){
        // The selected state stays after the animation; clearSelection resets it.
        view.setSelected(true);

        AnimationSet animationSet = new AnimationSet(false);
        // Each select shrinks from 110% to full size while fading in from 20% alpha over 500 ms.
        ScaleAnimation scale = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f);
        scale.setDuration(500);
        animationSet.addAnimation(scale);

        AlphaAnimation alpha = new AlphaAnimation(0.2f, 1.0f);
        alpha.setDuration(500);
        animationSet.addAnimation(alpha);

        view.setPivotX(view.getWidth() / 2.0f);
        view.setPivotY(view.getHeight() / 2.0f);
        view.startAnimation(animationSet);
    }
}
