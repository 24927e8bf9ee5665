// Stand-in for Play Games' register-listener call (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.internal.bj;
import com.google.android.gms.tasks.h;

public abstract class u<L> {
    protected u(bj<L> holder) {
    }

    protected abstract void a(a_2 client, h<Void> completion);
}
