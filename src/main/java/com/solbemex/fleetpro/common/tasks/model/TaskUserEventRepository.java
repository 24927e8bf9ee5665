/*
 * Declares saving a task user event and fetching all events of one task.
 */
package com.solbemex.fleetpro.common.tasks.model;

import java.util.List;

public interface TaskUserEventRepository {

    TaskUserEvent save(TaskUserEvent event);

    List<TaskUserEvent> findByTaskId(Long taskId);
}
