/*
 * Binder callback interface with one method, onCircleClick, which takes a single object argument.
 */
package com.google.android.gms.maps.internal;

import android.os.IInterface;

@com.google.android.gms.common.internal.a
public interface OnCircleClickListener extends IInterface {
    void onCircleClick(com.google.android.gms.maps.model.a.g circle);
}
