// Stand-in for Play services' ClientSettings (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.common.internal;

public final class bq {
}
