/*
 * Same shape as FeedbackRateView: RateDialogView plus showPanel for one activity.
 */
package app.rate;

import android.app.Activity;

/**
 * A rate panel as its base class serves it: showPanel sets the panel up and makes it visible.
 */
public interface RatePanel extends RateDialogView {

    void showPanel(Activity activity);
}
