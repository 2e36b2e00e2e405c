// Stand-in for Google Play services' Task (com.google.android.gms.tasks): the Play services SDK can't
// work here without the Play services app. A finished task; its listeners run on the main thread
// (activity-bound ones only while the activity is not destroyed).
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        return addOnSuccessListener(null, listener);
    }

    public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
        if (exception == null) deliver(activity, () -> listener.onSuccess(result));
        return this;
    }

    public Task<TResult> addOnFailureListener(Activity activity, OnFailureListener listener) {
        if (exception != null) deliver(activity, () -> listener.onFailure(exception));
        return this;
    }

    private static void deliver(Activity activity, Runnable call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Only a destroyed activity stops the call, where Play services drops activity-bound
            // listeners at onStop.
            if (activity == null || !activity.isDestroyed()) call.run();
        });
    }
}
