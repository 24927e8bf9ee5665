/*
 * Raw outcome of a completed HTTP exchange: the status code, the reason phrase stored as text, and
 * the body as one string. The body is null when the response had no entity. Unlike
 * OperationSuccess, the body is not parsed.
 */
package com.solbemex.fleetpro.common.poi.network;

public class RequestSuccess extends HttpStatus {
    private String responseContent;
    private String text;

    public String getResponseContent() {
        return responseContent;
    }

    public void setResponseContent(String responseContent) {
        this.responseContent = responseContent;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public RequestSuccess(int statusCode, String statusCodeText, String responseString) {
        super(statusCode);
        responseContent = responseString;
        text = statusCodeText;
    }
}
