// Stand-in for Play Games' unregister-listener call (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.internal.bl;
import com.google.android.gms.tasks.h;

public abstract class v<L> {
    protected v(bl<L> key) {
    }

    protected abstract void a(a_2 client, h<Boolean> completion);
}
