// Stand-in for Play services' ListenerHolder.Notifier (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.common.api.internal;

public interface bm<L> {
    void a(L listener);

    void a();
}
