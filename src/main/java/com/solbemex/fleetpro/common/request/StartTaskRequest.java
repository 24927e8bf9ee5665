package com.solbemex.fleetpro.common.request;

/**
 * task.startTask: the assignee starts a time job.
 */
public class StartTaskRequest extends TaskActionRequest {

    public StartTaskRequest()
    {
        super(ServiceRequest.METHOD_START_TASK);
    }
}
