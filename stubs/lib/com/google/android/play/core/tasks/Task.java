/* Stand-in for the in-app update library, which no registry here serves: no update is ever available. */
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

/** A task that has succeeded: success listeners get its result on the main thread. */
public class Task<T> {
    private final T result;

    private Task(T result) {
        this.result = result;
    }

    public static <T> Task<T> succeeded(T result) {
        return new Task<>(result);
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return this;
    }
}
