/*
 * Base class for one ad source that RewardAdManager tries in turn. Subclasses load through
 * request, report through the PartListener given to setListener, and display through showAd.
 * startTimeout runs alongside a request and, after getTimeoutSeconds, reports failure to whatever
 * listener is set at that moment. A caller that clears the listener once the load finishes
 * therefore turns the timeout into a no-op.
 */
package app.ads2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.miribex.fotocollage.application.FotoCollageApplication;

public abstract class AdPart {
    public void startTimeout() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The default of 35 seconds becomes 35000 ms; if the sleep is interrupted, no
                    // failure is reported.
                    Thread.sleep(getTimeoutSeconds() * 1000);
                    timeoutHandler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 超时时间（单位：秒），超时后按载入失败处理
     */
    protected int getTimeoutSeconds() {
        return 35;
    }


    protected PartListener listener;
    private boolean retried = false;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the part, so
     * onFailed runs there rather than on the sleeping thread.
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

    /**
     * part是否可用
     */
    public void setAvailable(boolean available) {
        this.available = available;
    }

    //是否处于可用状态
    public boolean isAvailable() {
        return available;
    }

    private boolean available;

    protected Context getAppContext() {
        return FotoCollageApplication.getAppContext();
    }

    public void attachContext(Context context) {

    }

    public abstract void release();

    public abstract void showAd(Activity activity, PartShowListener listener);

    public abstract void request();

    public abstract void setListener(PartListener listener);

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    private boolean failed;
    private boolean loaded;

    public interface PartListener {
        void onLoaded();

        void onFailed();
    }

    public interface PartShowListener {
    }
}
