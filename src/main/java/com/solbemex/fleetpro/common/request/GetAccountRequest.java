/*
 * Pairs the account name with its access token for the getAccount call. Both start null until
 * their setters run.
 */
package com.solbemex.fleetpro.common.request;

/**
 * account.getAccount: the bill groups of the account.
 */
public class GetAccountRequest extends ServiceRequest {

    private String username;
    private String accessToken;

    public GetAccountRequest()
    {
        super(ServiceRequest.METHOD_GET_ACCOUNT);
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
