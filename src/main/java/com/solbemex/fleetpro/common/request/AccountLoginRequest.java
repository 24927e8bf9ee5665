/*
 * Carries the login credentials in private fields filled through setters. The method name comes
 * from METHOD_ACCOUNT_LOGIN.
 */
package com.solbemex.fleetpro.common.request;

/**
 * account.accountLogin: the fuel-card account credentials.
 */
public class AccountLoginRequest extends ServiceRequest {

    private String username;
    private String password;

    public AccountLoginRequest()
    {
        super(ServiceRequest.METHOD_ACCOUNT_LOGIN);
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
