/*
 * Callback that receives the Address array produced when a location query completes.
 */
package com.solbemex.fleetpro.common.poi.model;

import android.location.Address;

public interface GetLocationCallback {
    public void queryCompleted(Address[] results);
}
