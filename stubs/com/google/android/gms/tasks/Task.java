// Stand-in for Play services tasks: a finished task that hands its result or its failure to the listeners on the main looper.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<T> {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final T result;
    private final Exception exception;

    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** Whether the task succeeded. */
    public boolean isSuccessful() {
        return exception == null;
    }

    /** Adds a failure listener. */
    public void addOnFailureListener(Activity activity, OnFailureListener listener) {
        // Ignores the activity; real listeners are dropped when it stops.
        if (exception != null) {
            handler.post(() -> listener.onFailure(exception));
        }
    }

    /** Adds a success listener. */
    public void addOnSuccessListener(Activity activity, OnSuccessListener<T> listener) {
        if (exception == null) {
            handler.post(() -> listener.onSuccess(result));
        }
    }
}
