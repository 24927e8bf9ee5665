// Stand-in for Play services' @KeepForSdk annotation (obfuscated), named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.common.annotation;

public @interface a {
}
