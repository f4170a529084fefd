/*
 * Serves photo thumbnails from a memory cache and decodes missing ones on a background worker
 * thread. loadThumbnail checks the cache first. On a miss it pushes a decode job onto the front of
 * a deque and starts a worker, which takes jobs from the front until the queue is empty or the
 * loader is paused. Each decoded bitmap goes into the cache and is then posted to the callback on
 * the main thread. All shared state (queue, cache, paused, running) is guarded by the loader's
 * monitor, and decoding itself runs outside it.
 */
package imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.ArrayDeque;
import java.util.Deque;

import org.obvivex.lib.service.ImageMediaItem;

/**
 * Decodes photo thumbnails on one worker thread, newest request first, and keeps the last
 * cacheCount of them in memory. While paused (during a fling) queued requests wait.
 */
public class ThumbnailLoader {

    /**
     * Created lazily under the class lock, so every caller shares one queue and one cache.
     */
    private static ThumbnailLoader instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Jobs are added and taken at the front, so the newest request is decoded first.
     */
    private final Deque<Runnable> queue = new ArrayDeque<>();
    /**
     * Sized on the first call only, in entries, because LruCache counts each bitmap as one unless
     * sizeOf is overridden.
     */
    private LruCache<String, Bitmap> cache;
    private boolean paused;
    /**
     * True while a worker thread exists, so at most one worker runs at a time.
     */
    private boolean running;

    public static synchronized ThumbnailLoader getInstance() {
        if (instance == null) {
            instance = new ThumbnailLoader();
        }
        return instance;
    }

    /**
     * Returns the cached thumbnail at once, or null and hands it to the callback once decoded.
     */
    public synchronized Bitmap loadThumbnail(Context context, final ImageMediaItem item, final int size, int cacheCount,
                                             final ThumbnailCallback callback) {
        // A cacheCount of zero or less still gives a cache of one entry.
        if (cache == null) {
            cache = new LruCache<>(Math.max(cacheCount, 1));
        }
        final String path = item.getPath();
        // The size is part of the key, so the same photo requested at 100 and at 200 is cached
        // twice.
        final String key = path + "@" + size;
        Bitmap cached = cache.get(key);
        if (cached != null) {
            return cached;
        }
        // A second request for the same key made before the first decode finishes queues another
        // decode.
        queue.addFirst(() -> {
            final Bitmap bitmap = decode(path, size);
            // A failed decode caches nothing and calls nothing back, so a later call will try
            // again.
            if (bitmap == null) {
                return;
            }
            // put runs under the loader's lock so it cannot race loadThumbnail's cache.get.
            synchronized (ThumbnailLoader.this) {
                cache.put(key, bitmap);
            }
            main.post(() -> callback.onThumbnailLoaded(bitmap, path));
        });
        startWorker();
        return null;
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
        startWorker();
    }

    private void startWorker() {
        // Called only while holding the lock, so the check and the set of running are atomic.
        if (running || paused || queue.isEmpty()) {
            return;
        }
        running = true;
        new Thread(() -> {
            while (true) {
                Runnable next;
                synchronized (ThumbnailLoader.this) {
                    // Pausing makes the worker exit after its current job, and resume starts a new
                    // worker.
                    next = paused ? null : queue.pollFirst();
                    if (next == null) {
                        running = false;
                        return;
                    }
                }
                next.run();
            }
        }).start();
    }

    /**
     * Reads only the bounds first, then decodes with the largest power-of-two sample that keeps
     * both sides at least size.
     */
    private static Bitmap decode(String path, int size) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // For example, with a 4000x3000 image and size 500, sample goes 1, 2, 4 and stops there
        // because 3000/8 = 375 < 500, so the result is 1000x750.
        while (opts.outWidth / (sample * 2) >= size && opts.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }
}
