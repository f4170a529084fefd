/*
 * Static gate used on the main thread. It starts closed, so results that arrive before the first
 * start wait in pending.
 */
package photoloader;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds loader results back while the screen is stopped; start() delivers what waited.
 */
public class PhotoLoaderLifecycle {

    private static boolean started;
    private static final List<Runnable> pending = new ArrayList<>();

    public static void start() {
        started = true;
        // Runs a copy, so runnables that call deliver or stop during the loop never change the
        // list being iterated.
        List<Runnable> waiting = new ArrayList<>(pending);
        pending.clear();
        for (Runnable r : waiting) {
            r.run();
        }
    }

    public static void stop() {
        started = false;
    }

    static void deliver(Runnable r) {
        if (started) {
            r.run();
        } else {
            pending.add(r);
        }
    }
}
