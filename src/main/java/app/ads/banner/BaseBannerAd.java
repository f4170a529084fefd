/*
 * Defines the contract each banner network implements and the shared load timeout. The loader sets
 * a LoadListener, calls load, then startTimeout. startTimeout sleeps on a background thread for
 * getTimeout seconds and then messages a Handler that reports onFailed to whatever listener is set
 * at that moment. A listener cleared after a result therefore turns a late timeout into a no-op.
 */
package app.ads.banner;

import android.os.Handler;
import android.os.Message;

public abstract class BaseBannerAd {
    protected BaseBannerAd.LoadListener listener;
    protected BaseBannerAd.ClickListener clickListener;
    private boolean enabled;
    private boolean initialized = false;
    private boolean loaded;
    private boolean failed;

    public abstract void load();

    public abstract void destroy();

    protected int getTimeout() {
        // Default timeout in seconds when a subclass does not override it.
        return 35;
    }

    // Reports a failure to the listener once the timeout has passed, unless the listener was cleared before.
    public void startTimeout() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(BaseBannerAd.this.getTimeout() * 1000);
                    // The message is handled on the Handler's looper thread, not on this
                    // background thread.
                    handler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public abstract void setListener(BaseBannerAd.LoadListener listener);

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public interface LoadListener {
        void onLoaded();

        void onFailed();
    }

    public interface ClickListener {
        void onClick();
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates this object, so
     * banners must be created on a looper thread such as the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The listener is read when the message arrives rather than when the timeout started,
            // which is what makes clearing it cancel the timeout.
            if (listener != null) {
                listener.onFailed();
            }
        }
    };
}
