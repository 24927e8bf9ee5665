// Stand-in for the Maps SDK's IGoogleMapDelegate proxy, named as the decompiled library files call it (not served by any registry).
package com.google.android.gms.maps.internal;

import android.os.IBinder;

public final class GoogleMapDelegateProxy implements GoogleMapDelegate {
    public GoogleMapDelegateProxy(IBinder remote) {
    }

    @Override
    public IBinder asBinder() {
        throw new UnsupportedOperationException("stand-in");
    }
}
