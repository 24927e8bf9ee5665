package com.solbemex.fleetpro.common.request;

import com.solbemex.fleetpro.common.tasks.model.Task;

/**
 * task.createTask: the new task under "task". The reply carries the server copy with its real id.
 */
public class CreateTaskRequest extends ServiceRequest {

    private Task task;

    public CreateTaskRequest()
    {
        super(ServiceRequest.METHOD_CREATE_TASK);
    }

    public void setTask(Task task) {
        this.task = task;
    }
}
