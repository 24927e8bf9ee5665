/*
 * Task-based client for reading state. Each method calls the method of the same name on a_2.b, an
 * f, with the client from k(). It then turns the returned l into a Task through am.a, giving a new
 * response object of a fixed type.
 */
package com.google.android.gms.awareness;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.ad;
import android.support.annotation.ae;
import android.support.annotation.aj;

import com.google.android.gms.awareness.a.k;
import com.google.android.gms.awareness.a.m;
import com.google.android.gms.awareness.state.BeaconState;
import com.google.android.gms.common.api.i;
import com.google.android.gms.common.api.internal.cs;
import com.google.android.gms.common.internal.am;

import java.util.Collection;

public class g extends i<b> {
    @com.google.android.gms.common.internal.a
    g(@ad Activity activity, @ae b options) {
        super(activity, a_2.c, null, new cs());
    }

    @com.google.android.gms.common.internal.a
    g(@ad Context context, @ae b options) {
        super(context, a_2.c, null, new cs());
    }

    @aj(a = "android.permission.ACCESS_FINE_LOCATION")
    public com.google.android.gms.tasks.g<k> a() {
        // a_2.b.a returns an l of a.l, and that result is delivered as a k.
        return am.a(a_2.b.a(k()), new k());
    }

    @aj(a = "android.permission.ACCESS_FINE_LOCATION")
    public com.google.android.gms.tasks.g<com.google.android.gms.awareness.a.a> a(@ad Collection<BeaconState.TypeFilter> collection) {
        return am.a(a_2.b.a(k(), collection), new com.google.android.gms.awareness.a.a());
    }

    @aj(a = "android.permission.ACCESS_FINE_LOCATION")
    public com.google.android.gms.tasks.g<com.google.android.gms.awareness.a.a> a(@ad BeaconState.TypeFilter... filters) {
        return am.a(a_2.b.a(k(), filters), new com.google.android.gms.awareness.a.a());
    }

    @aj(a = "com.google.android.gms.permission.ACTIVITY_RECOGNITION")
    public com.google.android.gms.tasks.g<com.google.android.gms.awareness.a.c> b() {
        // b() is the only method marked with the activity-recognition permission, matching f.b.
        return am.a(a_2.b.b(k()), new com.google.android.gms.awareness.a.c());
    }

    /**
     * c() carries no permission annotation, like f.c.
     */
    public com.google.android.gms.tasks.g<com.google.android.gms.awareness.a.e> c() {
        return am.a(a_2.b.c(k()), new com.google.android.gms.awareness.a.e());
    }

    @aj(a = "android.permission.ACCESS_FINE_LOCATION")
    public com.google.android.gms.tasks.g<com.google.android.gms.awareness.a.g> d() {
        return am.a(a_2.b.d(k()), new com.google.android.gms.awareness.a.g());
    }

    @aj(a = "android.permission.ACCESS_FINE_LOCATION")
    public com.google.android.gms.tasks.g<com.google.android.gms.awareness.a.i> e() {
        return am.a(a_2.b.e(k()), new com.google.android.gms.awareness.a.i());
    }

    @aj(a = "android.permission.ACCESS_FINE_LOCATION")
    public com.google.android.gms.tasks.g<m> f() {
        // f.f returns an l of n, which is delivered here as an m.
        return am.a(a_2.b.f(k()), new m());
    }
}
