package com.solbemex.fleetpro.common.request;

import java.util.List;

/**
 * location.getLatestLocation: the latest known position of each user in userIdList.
 */
public class GetLastLocationRequest extends ServiceRequest {

    private List<Long> userIdList;

    public GetLastLocationRequest()
    {
        super(ServiceRequest.METHOD_GET_LAST_LOCATION);
    }

    public void setUserIdList(List<Long> userIdList) {
        this.userIdList = userIdList;
    }
}
