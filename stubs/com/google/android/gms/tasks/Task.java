/*
 * Stand-in for Google Play services' Task (the SDK is not served here): a task that completes once,
 * and calls its listeners on the main thread.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnCompleteListener<T>> listeners = new ArrayList<>();
    private boolean successful;

    public static <T> Task<T> completed(boolean successful) {
        Task<T> task = new Task<>();
        task.successful = successful;
        return task;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listeners.add(listener);
        handler.post(() -> {
            if (listeners.remove(listener)) {
                listener.onComplete(this);
            }
        });
        return this;
    }
}
