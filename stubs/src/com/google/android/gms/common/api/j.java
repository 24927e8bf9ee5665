// Stand-in for Play services' GoogleApiClient (not served by any registry; needs Google Play services on a device).
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A client for the APIs added to its builder ({@code new j.a(context).a(api).c()}). Here it only
 * keeps its context, its APIs and whether it is connected: {@code e()} connects.
 */
public class j {

    private final Context context;
    private final List<com.google.android.gms.common.api.a<?>> apis;
    private boolean connected;

    j(Context context, List<com.google.android.gms.common.api.a<?>> apis) {
        this.context = context;
        this.apis = apis;
    }

    public void e() {
        connected = true;
    }

    /** blockingConnect. */
    public ConnectionResult f() {
        connected = true;
        return new ConnectionResult(0);
    }

    /** disconnect. */
    public void g() {
        connected = false;
    }

    /** clearDefaultAccountAndReconnect; only the decompiled sign-in code calls it. */
    public l<Status> i() {
        throw new UnsupportedOperationException("stand-in");
    }

    public boolean isConnected() {
        return connected;
    }

    public Context getContext() {
        return context;
    }

    /** ConnectionCallbacks. */
    public interface b {
    }

    /** OnConnectionFailedListener. */
    public interface c {
    }

    /** Builder: {@code a(api)} adds an API, {@code c()} builds the client. */
    public static final class a {
        private final Context context;
        private final List<com.google.android.gms.common.api.a<?>> apis = new ArrayList<com.google.android.gms.common.api.a<?>>();

        public a(Context context) {
            if (context == null) {
                throw new NullPointerException("Context must not be null");
            }
            this.context = context;
        }

        public a a(com.google.android.gms.common.api.a<?> api) {
            apis.add(api);
            return this;
        }

        public <O> a a(com.google.android.gms.common.api.a<O> api, O options) {
            apis.add(api);
            return this;
        }

        public j c() {
            if (apis.isEmpty()) {
                throw new IllegalStateException("must call addApi() to add at least one API");
            }
            return new j(context, new ArrayList<com.google.android.gms.common.api.a<?>>(apis));
        }
    }
}
