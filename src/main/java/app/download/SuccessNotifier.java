/*
 * Posted to the main handler after a download completes, and passes the saved file path to the
 * task's listener if one is set.
 */
package app.download;

class SuccessNotifier implements Runnable {
    final DownloadTask task;

    @Override
    public void run() {
        if (this.task.listener != null) {
            this.task.listener.onDownloadFinish(this.task.path);
        }
    }

    SuccessNotifier(DownloadTask downloadTask) {
        this.task = downloadTask;
    }
}
