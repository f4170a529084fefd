/*
 * Base for one interstitial unit of one ad network. Subclasses implement load, show and release,
 * and report each load's outcome to the LoadListener held in listener. A manager sets itself as
 * listener, calls load() and then startTimeout(). After the timeout, a failure reaches whatever
 * listener is set at that moment.
 */
package app.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.miribex.fotocollage.application.FotoCollageApplication;

public abstract class AdProvider {
    private boolean usable;
    private boolean ready;
    private boolean failed;
    protected LoadListener listener;

    private boolean enabled = false;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the provider.
     * Construction therefore needs a thread with a Looper, and the timeout failure runs on that
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (listener!=null){
                listener.onAdFailed();
            }
        }
    };

    public boolean isUsable(){
        return usable;
    }


    //开启广告超时检测
    public void startTimeout(){
        // The timeout fires after getTimeoutSeconds() whether or not the ad has loaded. The only
        // thing that silences it is a null listener, which is why the managers clear the listener
        // once an ad loads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Seconds become milliseconds here. An interrupt skips the message, so no
                    // timeout failure is reported.
                    Thread.sleep(getTimeoutSeconds()*1000);
                    handler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    public abstract void load();

    public abstract void setListener(LoadListener listener);

    public abstract void show(AdShowCallback showCallback);

    public abstract void release();

    public void setUsable(boolean usable) {
        this.usable = usable;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public interface LoadListener {
        void onAdLoaded();
        void onAdFailed();
    }

    public interface AdShowCallback {
    }

    protected Context getContext() {
        return FotoCollageApplication.getAppContext();
    }


    /**
     * Default of 35 seconds; both shown providers override it with a configured value.
     */
    protected int getTimeoutSeconds(){
        return 35;
    }


}
