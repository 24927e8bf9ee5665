// Stand-in for Play services' sign-in revocation binder stub (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.auth.api.signin.internal;

public abstract class s {
    public s() {
    }

    public abstract void a();

    public abstract void b();
}
