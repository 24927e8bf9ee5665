package com.solbemex.fleetpro.common.request;

import com.solbemex.fleetpro.common.tasks.model.Gps;

/**
 * task.readTask: tells that the assignee has seen the task, with the last fix (left out when
 * there is none) and the device clock in ms.
 */
public class ReadTaskRequest extends ServiceRequest {

    private long taskId;
    private Gps gps;
    private long timestamp;

    public ReadTaskRequest()
    {
        super(ServiceRequest.METHOD_READ_TASK);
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
