/*
 * Lazily created, process-wide LRU cache of bitmaps keyed by string.
 */
package cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The app's in-memory thumbnail cache, sized to an eighth of the heap.
 */
public class ImageCache {

    private static ImageCache instance;
    /**
     * Because sizeOf reports bytes, the limit is also in bytes: a 256 MB heap allows 32 MB of
     * bitmaps.
     */
    private final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    /**
     * Synchronized so that two threads cannot create two instances.
     */
    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    public void clear() {
        cache.evictAll();
    }
}
