// Stand-in for Play Games' task API call (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.games.internal.a;

import com.google.android.gms.games.internal.a_2;
import com.google.android.gms.tasks.h;

public abstract class e<T> {
    protected e() {
    }

    protected abstract void a(a_2 client, h<T> completion);
}
