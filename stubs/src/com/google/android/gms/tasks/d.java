// Stand-in for Play services tasks' OnSuccessListener (not served by any registry; needs Google Play services on a device).
package com.google.android.gms.tasks;

/** Called with a task's result when the task succeeds. */
public interface d<T> {
    void onSuccess(T result);
}
