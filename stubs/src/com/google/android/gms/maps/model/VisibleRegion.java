// Stand-in for the Maps SDK's VisibleRegion, named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.maps.model;

public final class VisibleRegion {
}
