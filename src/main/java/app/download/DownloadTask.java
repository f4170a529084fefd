/*
 * Runs one download on an executor thread by calling downloadFile synchronously, then posts
 * SuccessNotifier to the main handler if that call returns, or FailureNotifier carrying the
 * exception if it throws.
 */
package app.download;

class DownloadTask implements Runnable {
    final ImageDownloader downloader;
    final ImageDownloader.DownloadListener listener;
    final String path;
    final String url;

    @Override
    public void run() {
        try {
            this.downloader.downloadFile(this.url, this.path, this.listener);
            // Reached only after downloadFile returns, so the finish callback is queued behind
            // that call's progress posts on the same handler.
            this.downloader.mainHandler.post(new SuccessNotifier(this));
        } catch (Exception e) {
            this.downloader.mainHandler.post(new FailureNotifier(this, e));
        }
    }

    DownloadTask(ImageDownloader imageDownloader, String url, String path, ImageDownloader.DownloadListener downloadListener) {
        this.downloader = imageDownloader;
        this.url = url;
        this.path = path;
        this.listener = downloadListener;
    }
}
