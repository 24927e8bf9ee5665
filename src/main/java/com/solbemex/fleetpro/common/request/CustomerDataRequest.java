package com.solbemex.fleetpro.common.request;

import java.util.List;

/**
 * An account call for data of the customers in customerIds (left out when not set), with the
 * account's name and token.
 */
public abstract class CustomerDataRequest extends ServiceRequest {

    private String username;
    private String accessToken;
    private List<String> customerIds;

    protected CustomerDataRequest(String method)
    {
        super(method);
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setCustomIDs(List<String> customerIds) {
        this.customerIds = customerIds;
    }
}
