/*
 * Immutable pair of a description, taken from an exception message and possibly null, and a
 * negative code that identifies the kind of failure.
 */
package com.solbemex.fleetpro.common.poi.network;

public class RequestFailure {

    private String description;
    private int errorCode;

    public String getDescription() {
        return description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public RequestFailure(String errorDescription, int errorCode) {
        description = errorDescription;
        this.errorCode = errorCode;
    }
}
