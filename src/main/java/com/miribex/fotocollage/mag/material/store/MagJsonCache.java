/*
 * Stores JSON bodies as files under cacheDir/magjson and their expiry times in a private
 * SharedPreferences file keyed by URL. fetch writes the file, and saveCache sets the expiry
 * separately. isStale, hasCache and readCache read these back. An entry counts as fresh only after
 * saveCache has been called for its URL.
 */
package com.miribex.fotocollage.mag.material.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Caches a server's JSON answer per URL in the cache folder, with an expiry time per URL.
 * Fetch results reach the JsonCallback on the main thread.
 */
public class MagJsonCache {

    public interface JsonCallback {
        void jsonDown(String json);

        void dataError();
    }

    private static final String PREFS = "mag_json_cache";
    private final File dir;
    private final SharedPreferences prefs;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Read on the main thread as each result is posted, so whichever callback is set at that
     * moment receives it.
     */
    private JsonCallback callback;

    public MagJsonCache(Context context) {
        dir = new File(context.getCacheDir(), "magjson");
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setCallback(JsonCallback callback) {
        this.callback = callback;
    }

    private File fileOf(String url) {
        // The file name is the URL's hashCode in hex; a hashCode of -1 gives ffffffff.json. URLs
        // with equal hashCodes share one file.
        return new File(dir, Integer.toHexString(url.hashCode()) + ".json");
    }

    /** True when the cache for url has expired or was never saved. */
    public boolean isStale(Context context, String url) {
        // A URL never saved reads as expiry 0, which any current time has already reached.
        return System.currentTimeMillis() >= prefs.getLong(url, 0);
    }

    public boolean hasCache(Context context, String url) {
        // length() is 0 for a missing file, so both an absent and an empty file count as no cache.
        return fileOf(url).length() > 0;
    }

    /** The cached JSON for url, or null. */
    public String readCache(String url) {
        File file = fileOf(url);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // One read may return fewer bytes than asked, so it loops until the array is full or
            // the stream ends.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            // Only the bytes actually read are decoded, so the string matches the count even if
            // the stream ended early.
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Keeps the cached answer for url valid for ttlMs from now; 0 expires it at once. */
    public void saveCache(Context context, String url, long ttlMs) {
        // A ttlMs of 60000 at time T stores T+60000, and isStale turns true once the clock reaches
        // that value.
        prefs.edit().putLong(url, ttlMs <= 0 ? 0 : System.currentTimeMillis() + ttlMs).apply();
    }

    private void write(String url, String json) throws IOException {
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(fileOf(url))) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Runs call asynchronously; a successful body is written to the cache of url and handed to
     * jsonDown. mode 1 means a cached answer is already shown, and a failure then keeps it.
     */
    public void fetch(Call call, final String url, final int mode) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // This runs on OkHttp's thread, so the callback is posted to the main thread.
                main.post(() -> {
                    if (callback != null) callback.dataError();
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Non-2xx responses and responses without a body go down the failure path, the
                    // same as network errors.
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final String json = response.body().string();
                    // The file is written before jsonDown is posted, so readCache already sees the
                    // new body. A write error reports dataError instead.
                    write(url, json);
                    main.post(() -> {
                        if (callback != null) callback.jsonDown(json);
                    });
                } catch (IOException e) {
                    onFailure(call, e);
                } finally {
                    // Closes the response on every path, including after the body has been read.
                    response.close();
                }
            }
        });
    }
}
