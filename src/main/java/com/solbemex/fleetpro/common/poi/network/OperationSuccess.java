/*
 * Successful REST result that pairs the HTTP status code with the parsed JSON object body and the
 * status reason text. responseContent is null when the response had no body. The two-argument
 * constructor sets extendedData to an empty string.
 */
package com.solbemex.fleetpro.common.poi.network;

import org.json.JSONObject;

public class OperationSuccess extends HttpStatus {
    private JSONObject responseContent;
    private String extendedData;

    public JSONObject getResponseContent() {
        return responseContent;
    }

    public String getExtendedData() {
        return extendedData;
    }

    public OperationSuccess(int statusCode, JSONObject responseContent, String extendedData) {
        super(statusCode);
        this.responseContent = responseContent;
        this.extendedData = extendedData;
    }

    public OperationSuccess(int statusCode, JSONObject responseContent) {
        super(statusCode);
        this.responseContent = responseContent;
        this.extendedData = "";
    }
}
