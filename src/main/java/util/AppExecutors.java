/*
 * Gives the app a shared cached thread pool for background work, and a singleton executor that
 * runs tasks on the main thread.
 */
package util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared executors: a background pool and the main thread.
 */
public class AppExecutors {

    /**
     * A cached pool creates threads as tasks arrive and reuses idle ones, so there is no fixed cap
     * on concurrent tasks.
     */
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    public static Executor background() {
        return BACKGROUND;
    }

    public static class MainThreadExecutor implements Executor {

        private static final MainThreadExecutor INSTANCE = new MainThreadExecutor();
        private final Handler handler = new Handler(Looper.getMainLooper());

        public static MainThreadExecutor getInstance() {
            return INSTANCE;
        }

        @Override
        public void execute(Runnable command) {
            // post only queues the task. execute returns at once, even when called on the main
            // thread, and the task runs on a later pass of the main looper.
            handler.post(command);
        }
    }
}
