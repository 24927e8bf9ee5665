// Stand-in for Play services' ListenerHolder (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.common.api.internal;

public final class bj<L> {
    /** notifyListener. */
    public void a(bm<? super L> notifier) {
        throw new UnsupportedOperationException("stand-in");
    }

    /** getListenerKey. */
    public bl<L> c() {
        throw new UnsupportedOperationException("stand-in");
    }
}
