// Stand-in for the Play services Tasks API (used only with the Firebase stand-ins here, which are not served): Task,
// a task that has succeeded and hands its result to each success listener on the main thread.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
    private final TResult result;

    private Task(TResult result) {
        this.result = result;
    }

    /** A task that has succeeded with the given result (used by the Firebase stand-ins). */
    public static <T> Task<T> forResult(T result) {
        return new Task<>(result);
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
        return this;
    }

    /** The stand-in's tasks never fail, so a failure listener is never called. */
    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return this;
    }
}
