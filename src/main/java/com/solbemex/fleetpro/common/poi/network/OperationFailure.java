/*
 * Failure result of a REST operation. It carries an optional inherited HTTP status, the status
 * reason text, a free-form description in extendedData, and an application error code. That code
 * stays -1 unless setErrorStatus is called.
 */
package com.solbemex.fleetpro.common.poi.network;

public class OperationFailure extends HttpStatus {
    public static int INVALID_ERROR_STATUS = -1;
    private int errorStatus = INVALID_ERROR_STATUS;
    private String extendedData;
    private String httpStatusText;

    /**
     * Status text defaults to an empty string rather than null.
     */
    public OperationFailure(int statusCode, String textValue) {
        super(statusCode);
        extendedData = textValue;
        httpStatusText = "";
    }

    public OperationFailure(int statusCode, String statusCodeText, String textValue) {
        super(statusCode);
        httpStatusText = statusCodeText;
        extendedData = textValue;
    }

    /**
     * Used for transport failures that have no HTTP response. The status stays INVALID_STATUS, so
     * hasValidStatus returns false.
     */
    public OperationFailure(String textValue) {
        extendedData = textValue;
        httpStatusText = "";
    }

    public boolean hasValidErrorStatus() {
        return (errorStatus != INVALID_ERROR_STATUS);
    }

    public String getExtendedData() {
        return extendedData;
    }

    public String getHttpStatusText() {
        return httpStatusText;
    }

    public int getErrorStatus() {
        return errorStatus;
    }

    public void setErrorStatus(int errorStatus) {
        this.errorStatus = errorStatus;
    }
}
