package com.solbemex.fleetpro.common.request;

/**
 * auth.logout: only the session in the request context.
 */
public class LogoutRequest extends ServiceRequest {

    public LogoutRequest()
    {
        super(ServiceRequest.METHOD_LOGOUT);
    }
}
