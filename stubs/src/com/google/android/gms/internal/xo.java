// Stand-in for Awareness' SnapshotApi implementation (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.internal;

import com.google.android.gms.awareness.f;
import com.google.android.gms.awareness.state.BeaconState;
import com.google.android.gms.common.api.j;
import com.google.android.gms.common.api.l;
import java.util.Collection;

/**
 * Every method throws UnsupportedOperationException when called, unlike the Awareness SnapshotApi
 * it imitates, whose calls return a pending result holding the requested context state.
 */
public final class xo implements f {
    @Override
    public l<com.google.android.gms.awareness.a.d> b(j client) {
        throw new UnsupportedOperationException("stand-in");
    }

    @Override
    public l<com.google.android.gms.awareness.a.j> e(j client) {
        throw new UnsupportedOperationException("stand-in");
    }

    @Override
    public l<com.google.android.gms.awareness.a.l> a(j client) {
        throw new UnsupportedOperationException("stand-in");
    }

    @Override
    public l<com.google.android.gms.awareness.a.f> c(j client) {
        throw new UnsupportedOperationException("stand-in");
    }

    @Override
    public l<com.google.android.gms.awareness.a.n> f(j client) {
        throw new UnsupportedOperationException("stand-in");
    }

    @Override
    public l<com.google.android.gms.awareness.a.h> d(j client) {
        throw new UnsupportedOperationException("stand-in");
    }
    @Override
    public l<com.google.android.gms.awareness.a.b> a(j client, Collection<BeaconState.TypeFilter> filters) {
        throw new UnsupportedOperationException("stand-in");
    }

    @Override
    public l<com.google.android.gms.awareness.a.b> a(j client, BeaconState.TypeFilter... filters) {
        throw new UnsupportedOperationException("stand-in");
    }
}
