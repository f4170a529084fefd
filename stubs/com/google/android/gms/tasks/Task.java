/*
 * Stand-in for Google Play services' Task (the SDK is not served here): a result that completes once,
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
    private boolean complete;
    private boolean successful;
    private T result;

    public static <T> Task<T> completed(boolean successful, T result) {
        Task<T> task = new Task<>();
        task.complete = true;
        task.successful = successful;
        task.result = result;
        return task;
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public T getResult() {
        return result;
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
