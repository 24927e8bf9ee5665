// Stand-in for the Maps SDK's GoogleMapOptions, named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.maps;

public final class GoogleMapOptions {
}
