/*
 * Base for one ad unit in the waterfall: subclasses load and show, while this class holds the
 * listener, the usable flag and a load timeout. startTimeout waits on a worker thread, then posts
 * to a handler that calls onAdFailed on whatever listener is set at that moment, so a caller that
 * clears the listener after a success silences the timeout.
 */
package app.ads3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.miribex.fotocollage.application.FotoCollageApplication;

public abstract class AdBase {

    protected AdEventListener listener;
    private boolean canShow;
    private boolean usable;
    // Reports a load timeout as a failure
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(listener!=null){
                listener.onAdFailed();
            }
        }
    };

    protected Context getContext(){
        return FotoCollageApplication.getAppContext();
    }
    protected int getTimeoutSeconds(){
        return 35;
    }

    /**
     * Each call starts a new thread; with the default of 35 seconds it sleeps 35000 ms. Nothing
     * cancels it, so its message is ignored only if listener is null by the time it arrives.
     */
    public void startTimeout() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(getTimeoutSeconds()*1000);

                    handler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    public interface AdEventListener {
        void onAdLoaded();
        void onAdFailed();
    }

    public interface ShowHost {

    }

    public abstract void setListener(AdEventListener listener);
    public abstract void load();
    public abstract void show(Activity activity, ShowHost host);
    public abstract void destroy();

    public boolean isUsable() {
        return usable;
    }

    public void setUsable(boolean usable) {
        this.usable = usable;
    }

    public void setCanShow(boolean canShow) {
        this.canShow = canShow;
    }

    public void prepare(Context context) {
    }

    private boolean paused = false;
}
