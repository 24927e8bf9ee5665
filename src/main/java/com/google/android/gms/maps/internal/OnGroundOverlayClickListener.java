/*
 * Binder callback interface with one method, onGroundOverlayClick, which takes a single object
 * argument.
 */
package com.google.android.gms.maps.internal;

import android.os.IInterface;

@com.google.android.gms.common.internal.a
public interface OnGroundOverlayClickListener extends IInterface {
    void onGroundOverlayClick(com.google.android.gms.maps.model.a.j groundOverlay);
}
