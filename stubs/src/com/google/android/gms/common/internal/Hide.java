// Stand-in for Play services' @Hide annotation, named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.common.internal;

public @interface Hide {
}
