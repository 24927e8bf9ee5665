package com.solbemex.fleetpro.common.request;

import java.util.List;

/**
 * task.getLastTaskEvent: the latest task event of each user in userIdList.
 */
public class GetLastTaskEventRequest extends ServiceRequest {

    private List<Long> userIdList;

    public GetLastTaskEventRequest()
    {
        super(ServiceRequest.METHOD_GET_LAST_TASK);
    }

    public void setUserIdList(List<Long> userIdList) {
        this.userIdList = userIdList;
    }
}
