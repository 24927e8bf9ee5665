// Stand-in for Play services' @KeepForSdk annotation, named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.common.annotation;

public @interface KeepForSdk {
}
