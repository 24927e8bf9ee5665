/*
 * Public client whose methods each build a new step object with this client and pass it to an
 * inherited method, returning the resulting Task. The String, Intent, Bundle and Integer reads
 * (ds, dt, du, dv, dw) go through a. The int and View calls (dq, dr) go through b.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class h extends com.google.android.gms.games.internal.a.dt {
    @com.google.android.gms.common.internal.a
    h(@android.support.annotation.ad Activity activity, @android.support.annotation.ad e.a options) { super(activity, options); }

    @com.google.android.gms.common.internal.a
    h(@android.support.annotation.ad Context context, @android.support.annotation.ad e.a options) { super(context, options); }

    /**
     * Its annotation asks for the GET_ACCOUNTS permission; the String comes from the service's z
     * method via ds.
     */
    @android.support.annotation.aj(a = "android.permission.GET_ACCOUNTS")
    public com.google.android.gms.tasks.g<String> a() { return a(new ds(this)); }

    /**
     * Gravity passes unchanged into dq, whose step hands it to the service's c method.
     */
    public com.google.android.gms.tasks.g<Void> a(int gravity) { return b(new dq(this, gravity)); }

    public com.google.android.gms.tasks.g<Void> a(@android.support.annotation.ad View gamesContentView) { return b(new dr(this, gamesContentView)); }

    public com.google.android.gms.tasks.g<String> b() { return a(new dt(this)); }

    public com.google.android.gms.tasks.g<Intent> c() { return a(new du(this)); }

    public com.google.android.gms.tasks.g<Bundle> d() { return a(new dv(this)); }

    /**
     * The Integer comes from the service's U method via dw.
     */
    @com.google.android.gms.common.annotation.a
    @com.google.android.gms.common.internal.a
    public com.google.android.gms.tasks.g<Integer> e() { return a(new dw(this)); }
}
