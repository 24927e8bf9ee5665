// Stand-in for Play services' PendingResult (not served by any registry; needs Google Play services on a device).
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * A result that is delivered later: {@code a(s)} (setResultCallback) hands it to the callback on
 * the main thread.
 */
public class l<R extends r> {

    private final R result;

    public l(R result) {
        this.result = result;
    }

    public void a(final s callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
