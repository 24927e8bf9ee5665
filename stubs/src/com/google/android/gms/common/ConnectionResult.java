// Stand-in for Play services' ConnectionResult, named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.common;

public final class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    /** isSuccess. */
    public boolean b() {
        return errorCode == 0;
    }
}
