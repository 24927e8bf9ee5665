// Stand-in for Play services' ApiExceptionMapper (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.common.api.internal;

public class cs {
}
