/*
 * Binder callback interface with one method, onInfoWindowClick, which takes a single object
 * argument.
 */
package com.google.android.gms.maps.internal;

import android.os.IInterface;

@com.google.android.gms.common.internal.a
public interface OnInfoWindowClickListener extends IInterface {
    void onInfoWindowClick(com.google.android.gms.maps.model.a.s marker);
}
