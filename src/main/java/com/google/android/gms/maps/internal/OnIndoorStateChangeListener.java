/*
 * Binder callback interface with two methods: onIndoorBuildingFocused with no argument, and
 * onIndoorLevelActivated with one object.
 */
package com.google.android.gms.maps.internal;

import android.os.IInterface;

@com.google.android.gms.common.internal.a
public interface OnIndoorStateChangeListener extends IInterface {
    void onIndoorBuildingFocused();

    void onIndoorLevelActivated(com.google.android.gms.maps.model.a.m level);
}
