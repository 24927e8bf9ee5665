package com.solbemex.fleetpro.common.request;

import com.solbemex.fleetpro.common.tasks.model.Gps;

/**
 * task.startTask: with the last fix (left out when there is none) and the device clock in ms.
 */
public class StartTaskRequest extends ServiceRequest {

    private long taskId;
    private Gps gps;
    private long timestamp;

    public StartTaskRequest()
    {
        super(ServiceRequest.METHOD_START_TASK);
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setGps(Gps gps) {
        this.gps = gps;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
