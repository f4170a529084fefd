/*
 * Wraps a non-cancelable ProgressDialog in a DialogFragment whose show and dismiss skip calls the
 * fragment's state does not allow.
 */
package com.miribex.face.squarephoto.libcollage.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/** A progress spinner shown while photos load or a sticker downloads. */
public class DownloadingProgress extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setCancelable(false);
        return dialog;
    }

    public void show(FragmentManager manager) {
        // Skips showing when the fragment is already added or the manager has saved its state,
        // since committing after that throws IllegalStateException.
        if (!isAdded() && !manager.isStateSaved()) {
            show(manager, "DownloadingProgress");
        }
    }

    @Override
    public void dismiss() {
        // Dismissing a fragment that isn't added does nothing; the state-loss variant still lets
        // dismissal happen after state is saved.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
