/*
 * Callbacks that receive the final, JSON-level outcome of a ServiceProxy request.
 */
package com.solbemex.fleetpro.common.poi.network;

public interface RESTOperationResultHandler {

    void operationCompleted(OperationSuccess result);
    void operationCompletedWithErrors(OperationFailure errors);
}
