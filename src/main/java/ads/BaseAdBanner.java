/*
 * Defines the contract every banner follows: subclasses load in show, free resources in destroy
 * and report to a Listener, while the owner sets the Dismissable field directly. startTimeout and
 * the handler send a delayed failure back to the listener.
 */
package ads;

import android.os.Handler;
import android.os.Message;

public abstract class BaseAdBanner {

    protected Listener listener;
    protected Dismissable dismissCallback;

    private boolean ready;
    private boolean failed;
    private boolean loaded;

    // Reports a failure to the listener once getTimeOutTime() seconds have passed
    public void startTimeout() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // With the default of 35 seconds the thread sleeps 35000 ms; an interrupt
                    // skips the report.
                    Thread.sleep(getTimeOutTime() * 1000);
                    timeoutHandler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private boolean timeoutStarted = false;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the banner, so
     * onFailed runs there. A null listener, as after AdLoader detaches it, drops the timeout.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (listener != null) {
                listener.onFailed();
            }
        }
    };

    public boolean isReady() {
        return ready;
    }

    public abstract void destroy();

    protected int getTimeOutTime() {
        return 35;
    }

    public abstract void show();

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public interface Listener {
        void onLoaded();

        void onFailed();
    }

    public interface Dismissable {
        void dismiss();
    }

    public abstract void setListener(Listener listener);
}
