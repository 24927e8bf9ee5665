/*
 * Binder callback interface whose single method receives an int reason code.
 */
package com.google.android.gms.maps.internal;

import android.os.IInterface;

@com.google.android.gms.common.internal.a
public interface OnCameraMoveStartedListener extends IInterface {
    void onCameraMoveStarted(int reason);
}
