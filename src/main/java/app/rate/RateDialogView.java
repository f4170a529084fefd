/*
 * Minimal view contract: show over an activity, dismiss, toast a message.
 */
package app.rate;

import android.app.Activity;

public interface RateDialogView {

    void show(Activity activity);

    void dismiss();

    void showToast(String message, int duration);
}
