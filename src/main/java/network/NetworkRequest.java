/*
 * Runs an asynchronous GET on a shared OkHttp client. Both the body and failures are handed back
 * on the main thread through a Handler.
 */
package network;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** A GET whose body or error reaches the callback on the main thread. */
public class NetworkRequest {

    public interface Callback {
        void onResponse(String body);

        void onError(Exception e);
    }

    /**
     * One client for every request, so connections and threads are pooled.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void get(String url, final Callback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // enqueue returns at once; the callbacks below run on OkHttp's worker threads.
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only failures to get any response come here; a reply with an error
                        // status still goes to onResponse.
                        callback.onError(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read into memory on the worker thread, before the post to the
                // main thread.
                final String body = response.body().string();
                // Closing releases the connection back to the pool.
                response.close();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(body);
                    }
                });
            }
        });
    }
}
