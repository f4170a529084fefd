/*
 * Reports a failed download to the task's listener on the main thread, then shows the failure
 * toast.
 */
package app.download;

import com.blankj.utilcode.util.ThreadUtils;

class FailureNotifier implements Runnable {
    final Exception exception;
    final DownloadTask task;

    @Override
    public void run() {
        if (this.task.listener != null) {
            this.task.listener.onDownloadFailed(this.exception);
        }
        // The downloader's fresh flag is shared by all its downloads and turns false once any of
        // them writes a chunk, so from then on failures show no toast.
        if (this.task.downloader.fresh) {
            this.task.downloader.fresh = true;
            ThreadUtils.runOnUiThread(new FailureToast(this));
        }
    }

    FailureNotifier(DownloadTask downloadTask, Exception exception) {
        this.task = downloadTask;
        this.exception = exception;
    }
}
