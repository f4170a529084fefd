/*
 * Keeps one process-wide instance, which init must create before getInstance returns non-null.
 * Each load call starts a new thread that queries the provider. The result is then posted to the
 * main looper, where PhotoLoaderLifecycle may hold it until start.
 */
package photoloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import org.obvivex.lib.service.ImageMediaItem;

/**
 * Loads the albums once on a worker thread and hands them to the listener on the main thread.
 * A null AlbumData means there are no photos or they could not be read.
 */
public class PhotoLoader {

    private static PhotoLoader instance;

    private final Context context;
    private final PhotoSourceProvider provider;
    private PhotoLoadListener listener;

    private PhotoLoader(Context context, PhotoSourceProvider provider) {
        // Keeps the application context, so a screen context passed to init is not retained.
        this.context = context.getApplicationContext();
        this.provider = provider;
    }

    public static void init(Context context, PhotoSourceProvider provider) {
        instance = new PhotoLoader(context, provider);
    }

    public static PhotoLoader getInstance() {
        return instance;
    }

    public static void releaseInstance() {
        instance = null;
    }

    public void setListener(PhotoLoadListener listener) {
        this.listener = listener;
    }

    public void load() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            AlbumData data = null;
            try {
                List<ImageMediaItem> items = provider.query(context);
                // An empty query yields null rather than an empty AlbumData.
                if (!items.isEmpty()) {
                    data = new AlbumData(items);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            final AlbumData result = data;
            main.post(() -> PhotoLoaderLifecycle.deliver(() -> {
                // The listener is read at delivery time, so one set or cleared after load was
                // called still decides who gets the result.
                if (listener != null) {
                    listener.onLoaded(result);
                }
            }));
        }).start();
    }
}
