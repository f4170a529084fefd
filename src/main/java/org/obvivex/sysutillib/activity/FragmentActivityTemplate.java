/*
 * Gives subclass screens one progress dialog, made on first use and reused for every show, that
 * closes only through dismissProcessDialog.
 */
package org.obvivex.sysutillib.activity;

import android.app.ProgressDialog;

import androidx.fragment.app.FragmentActivity;

/**
 * Base screen with a shared "please wait" dialog.
 */
public class FragmentActivityTemplate extends FragmentActivity {

    private ProgressDialog processDialog;

    public void showProcessDialog() {
        // Showing a dialog on a finishing activity can leak its window, so the call is dropped.
        if (isFinishing()) {
            return;
        }
        if (processDialog == null) {
            processDialog = new ProgressDialog(this);
            // The user cannot close it with back or a tap outside it.
            processDialog.setCancelable(false);
        }
        processDialog.show();
    }

    public void dismissProcessDialog() {
        // Does nothing if the dialog was never made or is already hidden.
        if (processDialog != null && processDialog.isShowing()) {
            processDialog.dismiss();
        }
    }
}
