package com.solbemex.fleetpro.common.request;

/**
 * task.readTask: tells that the assignee has seen the task.
 */
public class ReadTaskRequest extends TaskActionRequest {

    public ReadTaskRequest()
    {
        super(ServiceRequest.METHOD_READ_TASK);
    }
}
