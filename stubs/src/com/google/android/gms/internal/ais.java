// Stand-in for Awareness' ContextManagerClient (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.internal;

import android.content.Context;
import android.os.Looper;
import com.google.android.gms.awareness.b;
import com.google.android.gms.common.api.a;
import com.google.android.gms.common.api.j;
import com.google.android.gms.common.internal.bq;

public final class ais implements a.f {
    public ais(Context context, Looper looper, bq settings, b options, j.b callbacks, j.c listener) {
    }
}
