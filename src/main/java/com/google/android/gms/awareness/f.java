/*
 * Deprecated client-based interface for reading current awareness state. Each method takes a j
 * client and returns an l of a particular awareness.a type. The @aj annotations name the
 * permission each call needs: activity recognition for b, fine location for a, d, e, f and both
 * beacon queries, and none for c. The beacon query comes in a Collection form and a varargs form,
 * and both give the same result type.
 */
package com.google.android.gms.awareness;

import android.support.annotation.aj;

import com.google.android.gms.awareness.a.n;
import com.google.android.gms.awareness.state.BeaconState;
import com.google.android.gms.common.api.j;
import com.google.android.gms.common.api.l;

import java.util.Collection;

@Deprecated
public interface f {
    @Deprecated
    @aj(a = "com.google.android.gms.permission.ACTIVITY_RECOGNITION")
    l<com.google.android.gms.awareness.a.d> b(j client);

    @Deprecated
    @aj(a = "android.permission.ACCESS_FINE_LOCATION")
    l<com.google.android.gms.awareness.a.j> e(j client);

    @Deprecated
    @aj(a = "android.permission.ACCESS_FINE_LOCATION")
    l<com.google.android.gms.awareness.a.l> a(j client);

    @Deprecated
    l<com.google.android.gms.awareness.a.f> c(j client);

    @Deprecated
    @aj(a = "android.permission.ACCESS_FINE_LOCATION")
    l<n> f(j client);

    @Deprecated
    @aj(a = "android.permission.ACCESS_FINE_LOCATION")
    l<com.google.android.gms.awareness.a.h> d(j client);

    @Deprecated
    @aj(a = "android.permission.ACCESS_FINE_LOCATION")
    l<com.google.android.gms.awareness.a.b> a(j client, Collection<BeaconState.TypeFilter> filters);

    @Deprecated
    @aj(a = "android.permission.ACCESS_FINE_LOCATION")
    l<com.google.android.gms.awareness.a.b> a(j client, BeaconState.TypeFilter... filters);
}
