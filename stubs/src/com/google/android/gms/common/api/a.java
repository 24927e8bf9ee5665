// Stand-in for Play services' Api (not served by any registry; needs Google Play services on a device).
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.bq;

/**
 * Names one Play services API, for {@code j.a.a(...)} (GoogleApiClient.Builder.addApi). The nested
 * types are only named by the decompiled library files.
 */
public final class a<O> {

    private final String name;

    public <C extends f> a(String name, b<C, O> clientBuilder, g<C> clientKey) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** ApiOptions. */
    public static final class a_2 {
        private a_2() {
        }

        /** ApiOptions.Optional. */
        public interface f {
        }
    }

    /** AbstractClientBuilder. */
    public abstract static class b<C extends f, O> {
        public abstract C a(Context context, Looper looper, bq settings, O options, j.b callbacks, j.c listener);
    }

    /** AnyClient. */
    public interface c {
    }

    /** Client. */
    public interface f extends c {
    }

    /** ClientKey. */
    public static final class g<C extends f> {
    }
}
