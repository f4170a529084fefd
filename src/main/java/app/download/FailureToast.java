/*
 * Shows a short, fixed network-failure toast through the application context; FailureNotifier runs
 * it with ThreadUtils.runOnUiThread.
 */
package app.download;

import android.widget.Toast;

import com.miribex.fotocollage.application.FotoCollageApplication;

class FailureToast implements Runnable {
    final FailureNotifier notifier;

    @Override
    public void run() {
        Toast.makeText(FotoCollageApplication.getAppContext(), "Download failed please check network", Toast.LENGTH_SHORT).show();
    }

    FailureToast(FailureNotifier failureNotifier) {
        this.notifier = failureNotifier;
    }
}
