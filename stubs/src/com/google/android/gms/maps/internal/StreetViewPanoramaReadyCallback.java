// Stand-in for the Maps SDK's IStreetViewPanoramaReadyCallback, named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.maps.internal;

import android.os.IInterface;

public interface StreetViewPanoramaReadyCallback extends IInterface {
}
