/*
 * Adds to RateDialogView a showPanel that takes the activity the panel is shown in.
 */
package app.rate;

import android.app.Activity;

/**
 * The feedback panel as the presenter drives it.
 */
public interface FeedbackRateView extends RateDialogView {

    void showPanel(Activity activity);
}
