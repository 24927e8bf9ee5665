/*
 * Callback with two outcomes: returnGPS takes a Vector, returnNoGPS takes nothing.
 */
package com.solbemex.fleetpro.common.gpsreader;

import java.util.Vector;

public interface ReaderCallback
{
    public void returnGPS(Vector v);
    public void returnNoGPS();
}
