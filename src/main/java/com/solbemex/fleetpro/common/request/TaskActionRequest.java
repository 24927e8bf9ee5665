package com.solbemex.fleetpro.common.request;

import com.solbemex.fleetpro.common.tasks.model.Gps;

/**
 * A step of a task's workflow: the task's id, the last fix (left out when there is none) and the
 * device clock in ms.
 */
public abstract class TaskActionRequest extends ServiceRequest {

    private long taskId;
    private Gps gps;
    private long timestamp;

    protected TaskActionRequest(String method)
    {
        super(method);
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
