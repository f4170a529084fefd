/*
 * Drives the star and feedback dialogs of the rating prompt and turns user choices into actions.
 * The factory builds each dialog on demand and is closed once its child is up; bindStarDialog is
 * the route when no factory exists. A star rating cancels the looping icon animation. An RxJava
 * sequence then lights the stars up to the rating, waits a second off the main thread and
 * dismisses, opening the store only for 5. Feedback answers collect in six slots until
 * sendFeedback turns the filled ones into an email and analytics events.
 */
package app.rate;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Build;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import com.blankj.utilcode.util.AppUtils;
import com.miribex.fotocollage.R;
import com.miribex.fotocollage.application.FotoCollageApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class RatePresenter implements RateCallback {

    /**
     * Thirty frames for the looping icon; onAnimationUpdate picks one by animated fraction.
     */
    public static final int[] animationIcons = {
        R.drawable.icon_board_1,
        R.drawable.icon_board_2,
        R.drawable.icon_board_3,
        R.drawable.icon_board_4,
        R.drawable.icon_board_5,
        R.drawable.icon_board_6,
        R.drawable.icon_board_7,
        R.drawable.icon_board_8,
        R.drawable.icon_board_9,
        R.drawable.icon_board_10,
        R.drawable.icon_board_11,
        R.drawable.icon_board_12,
        R.drawable.icon_board_13,
        R.drawable.icon_board_14,
        R.drawable.icon_board_15,
        R.drawable.icon_board_16,
        R.drawable.icon_board_17,
        R.drawable.icon_board_18,
        R.drawable.icon_board_19,
        R.drawable.icon_board_20,
        R.drawable.icon_board_21,
        R.drawable.icon_board_22,
        R.drawable.icon_board_23,
        R.drawable.icon_board_24,
        R.drawable.icon_board_25,
        R.drawable.icon_board_26,
        R.drawable.icon_board_27,
        R.drawable.icon_board_28,
        R.drawable.icon_board_29,
        R.drawable.icon_board_30
    };

    private ValueAnimator animator;
    private final RateActions actions;
    /**
     * Null when the presenter was built for bindStarDialog, and cleared after showStarDialog;
     * calls on it then throw inside the try blocks and are only printed.
     */
    private RateDialogFactory factory;
    /**
     * Set by showFeedbackDialog, while starDialog is set by showStarDialog or bindStarDialog; the
     * methods that use them assume they were set first.
     */
    private FeedbackRateView feedbackDialog;
    private StarRateView starDialog;
    private Activity activity;

    /**
     * One slot per feedback question, indexed by question number minus 1; null means unselected.
     */
    private final String[] adviceItems;

    public RatePresenter(RateDialogFactory factory, Activity activity) {
        this.factory = factory;
        actions = new RateActionsImpl(this);
        adviceItems = new String[6];
        this.activity = activity;
    }

    // Emits 1..i one after another, then completes after a one second pause.
    private static void emitCountUp(int i, ObservableEmitter<Integer> emitter) throws Throwable {
        // Runs on an io thread (see onRated), so the sleep delays only completion; e.g. 3 emits 1,
        // 2, 3 and completes a second later.
        for (int cnt = 1; cnt <= i; cnt++) {
            emitter.onNext(cnt);
        }
        Thread.sleep(1000L);
        emitter.onComplete();
    }

    private void dispatchStep(Integer step) throws Throwable {
        // Each step lights the matching star with its select animation; values outside 1 to 5 are
        // ignored.
        switch (step) {
            case 5:
                this.starDialog.selectFiveStar();
                break;
            case 4:
                this.starDialog.selectFourStar();
                break;
            case 3:
                this.starDialog.selectThreeStar();
                break;
            case 2:
                this.starDialog.selectTwoStar();
                break;
            case 1:
                this.starDialog.selectOneStar();
                break;
        }
    }

    private void onError(Throwable throwable) throws Throwable {
        // On a failed sequence the dialog is closed anyway; an exception from dismiss is printed
        // and swallowed.
        try {
            this.starDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSequenceComplete(int i) throws Throwable {
        // Only a 5-star rating sends the user to the store before the dialog closes.
        if (i == 5) {
            this.actions.openStore();
        }
        try {
            this.starDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onAnimationUpdate(ValueAnimator valueAnimator) {
        float f = valueAnimator.getAnimatedFraction();
        // Maps the fraction 0..1 onto 30 frames, e.g. 0.5 gives frame 15; near the end the
        // rounding reaches 30, which the bound check skips. The animated int values themselves are
        // not used.
        int frame = Math.round(animationIcons.length * f);
        if (frame < animationIcons.length) {
            this.starDialog.showIcon(animationIcons[frame]);
        }
    }

    @Override
    public void startAnimation() {
        // All five stars are lit first, each set selected with its fade-in, before the icon loop
        // starts.
        this.starDialog.selectOneStar();
        this.starDialog.selectTwoStar();
        this.starDialog.selectThreeStar();
        this.starDialog.selectFourStar();
        this.starDialog.selectFiveStar();

        // Cancelling any earlier animator keeps two loops from updating the icon at once.
        if (this.animator != null) {
            this.animator.cancel();
        }

        // Each pass takes 1.5 s after a 0.5 s delay; the values only carry the fraction.
        this.animator = ValueAnimator.ofInt(RatePresenter.animationIcons);
        this.animator.setDuration(1500L);
        this.animator.setStartDelay(500L);
        this.animator.setInterpolator(new LinearInterpolator());
        this.animator.addUpdateListener(animator -> onAnimationUpdate(animator));
        // Repeats forever, restarting from the first frame. onRated and onRateLater cancel it.
        this.animator.setRepeatCount(ValueAnimator.INFINITE);
        this.animator.setRepeatMode(ValueAnimator.RESTART);
        this.animator.start();
    }

    @Override
    public void onRated(int stars) {
        if (this.animator != null) {
            this.animator.cancel();
        }

        // Selection is cleared so the count-up in dispatchStep lights the stars from empty.
        starDialog.hideIcon();
        starDialog.clearSelection();

        // Five stars also stops future prompts; lower ratings only get a thanks toast.
        if (stars == 5) {
            actions.onNeverAsk();
            if (RateActionsImpl.shouldShowFiveStarToast(FotoCollageApplication.getAppContext())) {
                this.starDialog.showToast("Please give us 5 stars in Google Play", Toast.LENGTH_LONG);
                FirebaseAnalytics.getInstance(FotoCollageApplication.getAppContext()).logEvent("rate_5star_toast" + RateUtils.getVariantSuffix(), null);
            }
        } else {
            this.starDialog.showToast("Thanks for your rate",Toast.LENGTH_SHORT);
        }

        // Emission and the one-second wait run on io, star updates and completion on the main
        // thread; completion opens the store for 5 and closes the dialog.
        Observable.<Integer>create(emitter -> RatePresenter.emitCountUp(stars, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(step -> dispatchStep(step), thr -> onError(thr), () -> onSequenceComplete(stars));
    }

    @Override
    public void sendFeedback() {
        StringBuilder advice = new StringBuilder();
        final String[] questions = this.adviceItems;

        // Each filled slot adds its answer behind a <br> and logs a per-index event plus a
        // RateFeedback event labelled by slot; e.g. indexes 0 and 3 holding a and d give
        // <br>a<br>d.
        for (int i = 0; i < questions.length; i++) {
            String question = questions[i];
            if (question != null) {
                advice.append("<br>").append(question);

                Map<String, String> param = new HashMap<>();
                switch (i) {
                    case 0:
                        analytics.EventLogger.logEvent("advice_crash");
                        param.put("child", "Crash unexpected");
                        break;
                    case 1:
                        analytics.EventLogger.logEvent("advice_ad");
                        param.put("child", "Too much ads");
                        break;
                    case 2:
                        analytics.EventLogger.logEvent("advice_material");
                        param.put("child", "Don't like call theme style");
                        break;
                    case 3:
                        analytics.EventLogger.logEvent("advice_design");
                        param.put("child", "Poor design experience");
                        break;
                    case 4:
                        analytics.EventLogger.logEvent("advice_functions");
                        param.put("child", "Need more functions");
                        break;
                    case 5:
                        analytics.EventLogger.logEvent("advice_later");
                        param.put("child", "Other");
                        break;
                    default:
                        break;
                }
                RateEventLogger.logEvent(FotoCollageApplication.getAppContext(), "RateFeedback" + RateUtils.getVariantSuffix(), param, 0);
            }
        }

        // With no slot filled, the dialog stays open with a prompt to choose a question.
        if (advice.toString().length() == 0) {
            this.feedbackDialog.showToast("Please select the question you want to feedback", Toast.LENGTH_SHORT);
        } else {
            // Device details are appended as <br>-separated lines before the text goes to
            // submitFeedback, and onNeverAsk then stops further prompts.
            final String info = "<br>App Version: " + AppUtils.getAppVersionName() + "<br>Phone: " + Build.MODEL + "<br>System Version: " + Build.VERSION.RELEASE + "<br>";
            this.actions.submitFeedback("What issues,If any,are you having with Color Phone Flash?" + "<br>" + advice.toString() + info);
            this.actions.onNeverAsk();

            try {
                this.feedbackDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRateLater() {
        // Stops the icon loop and hides the icon before closing, without rating or changing prompt
        // state.
        if (this.animator != null) {
            this.animator.cancel();
        }
        starDialog.hideIcon();

        try {
            this.starDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismissFeedback() {
        try {
            this.feedbackDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showStarDialog() {
        try {
            // The star dialog gets this presenter as host; show starts the animation through
            // startAnimation, so starDialog must be assigned before show, as it is here.
            this.starDialog = factory.createStarDialog(this);
            this.starDialog.show(activity);
            FirebaseAnalytics.getInstance(FotoCollageApplication.getAppContext()).logEvent("rate_star_show" + RateUtils.getVariantSuffix(), null);
            // The like panel closes only after the star panel is up. Clearing factory means it is
            // used once.
            factory.dismiss();
            factory = null;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void showFeedbackDialog() {
        try {
            // Same order as showStarDialog, but the factory reference stays set afterwards.
            this.feedbackDialog = factory.createFeedbackDialog(this);
            this.feedbackDialog.show(activity);
            FirebaseAnalytics.getInstance(FotoCollageApplication.getAppContext()).logEvent("rate_feedback_show" + RateUtils.getVariantSuffix(), null);
            factory.dismiss();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void clearAdvice(int questionNumber) {
        // questionNumber runs from 1 to 6; any other value throws out of bounds.
        adviceItems[questionNumber - 1] = null;
    }

    @Override
    public void setAdvice(int questionNumber, String answer) {
        adviceItems[questionNumber - 1] = answer;
    }

    /**
     * Used when there is no factory; returns this so it can go straight into setHost.
     */
    public RateCallback bindStarDialog(StarRateView starRateView) {
        this.starDialog = starRateView;
        return this;
    }
}
