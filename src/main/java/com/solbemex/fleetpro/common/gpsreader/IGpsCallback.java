/*
 * Callback passed to getInstantFix; handleGpsFix receives the fixes as a Vector.
 */
package com.solbemex.fleetpro.common.gpsreader;

import java.util.Vector;

public interface IGpsCallback
{
    void handleGpsFix(Vector fixes);
}
