package com.solbemex.fleetpro.common.request;

/**
 * provision.getCompanyUser: the company users changed since requestContext.lastUpdateTime.
 */
public class GetCompanyUserRequest extends ServiceRequest {

    public GetCompanyUserRequest()
    {
        super(ServiceRequest.METHOD_GET_COMPANY_USER);
    }
}
