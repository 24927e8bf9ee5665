/*
 * Unchecked exception that carries an application-specific integer code alongside the usual
 * message and cause. The code defaults to 0 when a constructor does not set it. ServiceProxy
 * throws it with code 104 when invoke is called while a request is still running.
 */
package com.solbemex.fleetpro.common.poi.network;

public class SolbeMexApplicationException extends RuntimeException {
    private int appSpecificCode;

    public int getAppSpecificCode() {
        return appSpecificCode;
    }

    public void setAppSpecificCode(int appSpecificCode) {
        this.appSpecificCode = appSpecificCode;
    }

    public SolbeMexApplicationException() {
    }

    public SolbeMexApplicationException(int code) {
        this.appSpecificCode = code;
    }

    public SolbeMexApplicationException(String detailMessage) {
        super(detailMessage);
    }

    public SolbeMexApplicationException(String detailMessage, int code) {
        super(detailMessage);
        this.appSpecificCode = code;
    }

    public SolbeMexApplicationException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public SolbeMexApplicationException(Throwable throwable) {
        super(throwable);
    }
}
