/*
 * Binder callback interface with one method, onCameraIdle, which takes no arguments.
 */
package com.google.android.gms.maps.internal;

import android.os.IInterface;

@com.google.android.gms.common.internal.a
public interface OnCameraIdleListener extends IInterface {
    void onCameraIdle();
}
