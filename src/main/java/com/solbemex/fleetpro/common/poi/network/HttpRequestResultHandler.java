/*
 * Callback pair through which a request processor reports either a received response or a
 * transport failure.
 */
package com.solbemex.fleetpro.common.poi.network;

public interface HttpRequestResultHandler {
    void connectionCompleted(RequestSuccess result);
    void connectionCompletedWithErrors(RequestFailure errors);
}
