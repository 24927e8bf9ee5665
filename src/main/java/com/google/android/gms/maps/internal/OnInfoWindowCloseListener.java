/*
 * Binder callback interface with one method, onInfoWindowClose, whose argument type is shared with
 * the other info-window listeners.
 */
package com.google.android.gms.maps.internal;

import android.os.IInterface;

@com.google.android.gms.common.internal.a
public interface OnInfoWindowCloseListener extends IInterface {
    void onInfoWindowClose(com.google.android.gms.maps.model.a.s marker);
}
