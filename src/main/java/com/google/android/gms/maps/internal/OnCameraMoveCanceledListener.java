/*
 * Binder callback interface with one method, onCameraMoveCanceled, which takes no arguments.
 */
package com.google.android.gms.maps.internal;

import android.os.IInterface;

@com.google.android.gms.common.internal.a
public interface OnCameraMoveCanceledListener extends IInterface {
    void onCameraMoveCanceled();
}
