package com.solbemex.fleetpro.common.request;

/**
 * account.getDrivers: the drivers of the customers in customerIds.
 */
public class GetDriversRequest extends CustomerDataRequest {

    public GetDriversRequest()
    {
        super(ServiceRequest.METHOD_GET_DRIVERS);
    }
}
