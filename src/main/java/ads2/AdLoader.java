/*
 * Base for ad loaders: subclasses load and show an ad and report to one LoadListener, while this
 * class keeps status flags and a load timeout. startTimeout sleeps on a worker thread and then
 * posts to a Handler. The Handler calls onFailed only if a listener is still attached, so clearing
 * the listener after success or failure makes a pending timeout do nothing.
 */
package ads2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.miribex.fotocollage.application.FotoCollageApplication;

public abstract class AdLoader {

    protected LoadListener listener;

    private boolean usable;
    private boolean ready;
    private boolean paused = false;
    private boolean failed;
    public void startTimeout(){

        // The sleep runs on its own thread, so the caller is not blocked while the timeout waits.
        // An interrupt skips the failure message.
        new Thread( new Runnable( ) {
            @Override
            public void run() {
                try {
                    Thread.sleep( getTimeoutSeconds()*1000);
                    handler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();

                }

            }
        } ).start();

    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the loader, so the
     * timeout failure is delivered on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (AdLoader.this.listener != null) {
                AdLoader.this.listener.onFailed();
            }
        }
    };
    protected Context getContext()
    {
        return FotoCollageApplication.getAppContext();
    }

    public void init(Context context) {

    }

    public boolean isUsable() {
        return usable;
    }

    /**
     * 广告加载超时时间（秒）
     *
     * @return
     */
    protected int getTimeoutSeconds() {
        // This default is in seconds; startTimeout multiplies it by 1000.
        return 35;
    }

    public void setUsable(boolean usable) {
        this.usable = usable;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public abstract void release();


    public abstract void loadAd();


    public abstract void show(Activity activity, ShowHost host);

    public abstract void setListener(LoadListener listener);


    public interface LoadListener {

        public void onLoaded();

        /**
         * failed reason:load_timeout
         * load_failure
         */
        public void onFailed();



    }

    public interface ShowHost {
    }


}
