/*
 * Base holder for an HTTP status code in which -1 means no status was set. The no-argument
 * constructor produces that unset state, and hasValidStatus tests for it.
 */
package com.solbemex.fleetpro.common.poi.network;

public class HttpStatus {
    public static int INVALID_STATUS = -1;
    private int status;

    public final boolean hasValidStatus(){
        return (status != INVALID_STATUS);
    }

    public int getStatus() {
        return status;
    }

    protected void setStatus(int status) {
        this.status = status;
    }

    public HttpStatus() {
        this.status = INVALID_STATUS;
    }

    public HttpStatus(int status) {
        this.status = status;
    }
}
