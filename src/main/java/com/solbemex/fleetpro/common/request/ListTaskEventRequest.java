/*
 * Names the one task whose event history task.listTaskEvent should return.
 */
package com.solbemex.fleetpro.common.request;

/**
 * task.listTaskEvent: the history of one task.
 */
public class ListTaskEventRequest extends ServiceRequest {

    /**
     * Sent as 0 if setTaskId is never called.
     */
    private long taskId;

    public ListTaskEventRequest()
    {
        super(ServiceRequest.METHOD_LIST_TASK_EVENT);
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }
}
