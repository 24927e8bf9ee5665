package com.solbemex.fleetpro.common.request;

import com.solbemex.fleetpro.common.tasks.model.Gps;

/**
 * task.rejectTask: with the reason in "note", the last fix (left out when there is none) and
 * the device clock in ms.
 */
public class RejectTaskRequest extends ServiceRequest {

    private long taskId;
    private Gps gps;
    private long timestamp;
    private String note;

    public RejectTaskRequest()
    {
        super(ServiceRequest.METHOD_REJECT_TASK);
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

    public void setNote(String note) {
        this.note = note;
    }
}
