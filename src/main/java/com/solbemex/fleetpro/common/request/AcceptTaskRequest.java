package com.solbemex.fleetpro.common.request;

/**
 * task.acceptTask: the assignee takes the task.
 */
public class AcceptTaskRequest extends TaskActionRequest {

    public AcceptTaskRequest()
    {
        super(ServiceRequest.METHOD_ACCEPT_TASK);
    }
}
