/*
 * Binder callback interface whose single method receives a CameraPosition;
 * OnCameraChangeListenerStub dispatches incoming calls to it.
 */
package com.google.android.gms.maps.internal;

import android.os.IInterface;

import com.google.android.gms.maps.model.CameraPosition;

@com.google.android.gms.common.internal.a
public interface OnCameraChangeListener extends IInterface {
    void onCameraChange(CameraPosition cameraPosition);
}
