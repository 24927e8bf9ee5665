/*
 * Static entry point for awareness. It holds the deprecated client-based interfaces b (an xo) and
 * a (an aho), plus the API descriptor c, named "ContextManager.API". The a(...) factories return e
 * clients and the b(...) factories return g clients, each created with null options.
 */
package com.google.android.gms.awareness;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.ad;

import com.google.android.gms.common.api.a;
import com.google.android.gms.internal.aho;
import com.google.android.gms.internal.ais;
import com.google.android.gms.internal.xo;

public final class a_2 {
    @Deprecated
    public static final f b = new xo();
    @com.google.android.gms.common.internal.a
    private static a.g<ais> d = new a.g<>();
    /**
     * e and d have to be initialized before c, because static fields initialize in source order
     * and c is built from both.
     */
    private static final a.b<ais, b> e = new h();
    @Deprecated
    public static final a<b> c = new a<>("ContextManager.API", e, d);
    @Deprecated
    public static final d a = new aho();

    private a_2() {
    }

    public static e a(@ad Activity activity) {
        return new e(activity, null);
    }

    public static e a(@ad Context context) {
        return new e(context, null);
    }

    public static g b(@ad Activity activity) {
        return new g(activity, null);
    }

    public static g b(@ad Context context) {
        return new g(context, null);
    }
}
