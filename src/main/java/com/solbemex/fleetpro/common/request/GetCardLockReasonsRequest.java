/*
 * Carries the account name and access token. The login screen asks for these reasons with the
 * token it has just received.
 */
package com.solbemex.fleetpro.common.request;

/**
 * account.getCardLockReasons: the reasons a card may be locked for.
 */
public class GetCardLockReasonsRequest extends ServiceRequest {

    private String username;
    private String accessToken;

    public GetCardLockReasonsRequest()
    {
        super(ServiceRequest.METHOD_GET_LOCK_REASONS);
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
