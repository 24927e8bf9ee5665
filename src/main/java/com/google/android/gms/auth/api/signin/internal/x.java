/*
 * Serves two operations that only Google Play services may invoke. Each one first calls c(), which
 * compares the binder caller's UID against the stored context and throws SecurityException for any
 * other caller. b() then calls p.a(context).a(). a() reads the stored account, builds a client for
 * the sign-in API and releases it in a finally block.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.os.Binder;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.j;
import com.google.android.gms.common.e;

public final class x extends s {
    private final Context a_4;

    public x(Context context) {
        this.a_4 = context;
    }

    // Only Google Play services itself may call these operations.
    private final void c() {
        // Binder.getCallingUid() reports the sender of the binder transaction in progress, so c()
        // has to run at the start of each entry point, before any other work.
        if (!e.b(this.a_4, Binder.getCallingUid())) {
            int callingUid = Binder.getCallingUid();
            throw new SecurityException(new StringBuilder(52).append("Calling UID ").append(callingUid).append(" is not Google Play services.").toString());
        }
    }

    @Override
    public final void b() {
        c();
        p.a(this.a_4).a();
    }

    // Connects a temporary client with the stored options and signs out through it.
    @Override
    public final void a() {
        c();
        b storage = b.a(this.a_4);
        GoogleSignInAccount account = storage.a();
        // The stored options are read only when an account is stored; without one, the client is
        // built with GoogleSignInOptions.f.
        GoogleSignInOptions googleSignInOptions = GoogleSignInOptions.f;
        if (account != null) {
            googleSignInOptions = storage.b();
        }
        j apiClient = new com.google.android.gms.common.api.j.a(this.a_4).a(com.google.android.gms.auth.api.a.e_3, googleSignInOptions).c();
        try {
            if (apiClient.f().b()) {
                if (account != null) {
                    com.google.android.gms.auth.api.a.h.d(apiClient);
                } else {
                    apiClient.i();
                }
            }
        } finally {
            // g() is in finally so it runs on every path, including when the checks or calls above
            // throw.
            apiClient.g();
        }
    }
}
