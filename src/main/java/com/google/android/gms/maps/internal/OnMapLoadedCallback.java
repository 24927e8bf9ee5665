/*
 * Binder callback interface with one method, onMapLoaded, which takes no arguments.
 */
package com.google.android.gms.maps.internal;

import android.os.IInterface;

@com.google.android.gms.common.internal.a
public interface OnMapLoadedCallback extends IInterface {
    void onMapLoaded();
}
