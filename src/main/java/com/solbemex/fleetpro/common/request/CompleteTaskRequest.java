package com.solbemex.fleetpro.common.request;

/**
 * task.completeTask: the assignee completes the task.
 */
public class CompleteTaskRequest extends TaskActionRequest {

    public CompleteTaskRequest()
    {
        super(ServiceRequest.METHOD_COMPLETE_TASK);
    }
}
