package com.solbemex.fleetpro.common.request;

/**
 * task.rejectTask: the assignee refuses the task, with the reason in "note".
 */
public class RejectTaskRequest extends TaskActionRequest {

    private String note;

    public RejectTaskRequest()
    {
        super(ServiceRequest.METHOD_REJECT_TASK);
    }

    public void setNote(String note) {
        this.note = note;
    }
}
