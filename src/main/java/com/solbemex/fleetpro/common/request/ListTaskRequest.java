package com.solbemex.fleetpro.common.request;

import com.solbemex.fleetpro.common.tasks.model.Gps;

/**
 * task.listTask: the tasks changed since requestContext.lastUpdateTime. gps is the last fix
 * (left out when there is none) and timestamp the device clock in ms.
 */
public class ListTaskRequest extends ServiceRequest {

    private Gps gps;
    private long timestamp;

    public ListTaskRequest()
    {
        super(ServiceRequest.METHOD_LIST_TASK);
    }

    public void setGps(Gps gps) {
        this.gps = gps;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
