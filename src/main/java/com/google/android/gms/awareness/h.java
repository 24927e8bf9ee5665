/*
 * Builder registered in a_2.c. From the context, looper, client settings, options and two
 * callbacks it creates an ais client. The options are cast to b, so options of any other type
 * throw ClassCastException.
 */
package com.google.android.gms.awareness;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.a;
import com.google.android.gms.common.api.j;
import com.google.android.gms.common.internal.bq;
import com.google.android.gms.internal.ais;

final class h extends a.b {
    @Override
    public final a.f a(Context context, Looper looper, bq settings, Object options, j.b callbacks, j.c listener) {
        return new ais(context, looper, settings, (b) options, callbacks, listener);
    }
}
