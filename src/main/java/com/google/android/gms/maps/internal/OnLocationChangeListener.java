/*
 * Binder callback interface whose single method receives an android.location.Location;
 * OnLocationChangeListenerProxy implements it for remote binders.
 */
package com.google.android.gms.maps.internal;

import android.location.Location;
import android.os.IInterface;

@com.google.android.gms.common.internal.a
public interface OnLocationChangeListener extends IInterface {
    void onLocationChanged(Location location);
}
