/*
 * Binder callback interface with one method, onInfoWindowLongClick, whose argument type is shared
 * with the other info-window listeners.
 */
package com.google.android.gms.maps.internal;

import android.os.IInterface;

@com.google.android.gms.common.internal.a
public interface OnInfoWindowLongClickListener extends IInterface {
    void onInfoWindowLongClick(com.google.android.gms.maps.model.a.s marker);
}
