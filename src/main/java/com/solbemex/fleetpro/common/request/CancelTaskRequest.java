package com.solbemex.fleetpro.common.request;

/**
 * task.cancelTask: the id of the task to cancel.
 */
public class CancelTaskRequest extends ServiceRequest {

    private long taskId;

    public CancelTaskRequest()
    {
        super(ServiceRequest.METHOD_CANCEL_TASK);
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }
}
