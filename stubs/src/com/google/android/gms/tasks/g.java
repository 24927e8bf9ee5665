// Stand-in for Play services tasks' Task (not served by any registry; needs Google Play services on a device).
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of an operation that ends later, completed through its {@link h}. The app's call is
 * {@code a(Activity, d)} (addOnSuccessListener): the listener runs on the main thread once the
 * task has succeeded, unless the activity is destroyed by then.
 */
public class g<T> {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> onSuccess = new ArrayList<Runnable>();
    private boolean complete;
    private T result;
    private Exception exception;

    g() {
    }

    public g<T> a(final Activity activity, final d<? super T> listener) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                if (activity == null || !activity.isDestroyed()) {
                    listener.onSuccess(result);
                }
            }
        };
        synchronized (this) {
            if (!complete) {
                onSuccess.add(call);
                return this;
            }
        }
        if (exception == null) {
            mainHandler.post(call);
        }
        return this;
    }

    void complete(T value, Exception failure) {
        List<Runnable> calls;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            exception = failure;
            calls = new ArrayList<Runnable>(onSuccess);
            onSuccess.clear();
        }
        if (failure == null) {
            for (Runnable call : calls) {
                mainHandler.post(call);
            }
        }
    }
}
