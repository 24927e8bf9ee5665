// Stand-in for Play services tasks' TaskCompletionSource (not served by any registry; needs Google Play services on a device).
package com.google.android.gms.tasks;

/** The producer's side of a {@link g}: {@code a(T)} sets the result, {@code b(Exception)} the failure. */
public class h<T> {

    private final g<T> task = new g<T>();

    public void a(T result) {
        task.complete(result, null);
    }

    public void b(Exception failure) {
        if (failure == null) {
            throw new NullPointerException("Exception must not be null");
        }
        task.complete(null, failure);
    }

    public g<T> getTask() {
        return task;
    }
}
