// Stand-in for Play services' ApiException (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.common.api;

public class b extends Exception {
    public b(Status status) {
        super(status.g() + ": " + status);
    }
}
