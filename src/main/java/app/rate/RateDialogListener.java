package app.rate;

import android.app.Activity;

/**
 * The feedback panel as the presenter drives it.
 */
public interface RateDialogListener extends RateDialogView {

    void showPanel(Activity activity);
}
