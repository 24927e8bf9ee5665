/*
 * Wraps one changed Task for task.updateTask, written whole under the field name task.
 */
package com.solbemex.fleetpro.common.request;

import com.solbemex.fleetpro.common.tasks.model.Task;

/**
 * task.updateTask: the changed task under "task".
 */
public class UpdateTaskRequest extends ServiceRequest {

    /**
     * Left out of the JSON while null.
     */
    private Task task;

    public UpdateTaskRequest()
    {
        super(ServiceRequest.METHOD_UPDATE_TASK);
    }

    public void setTask(Task task) {
        this.task = task;
    }
}
