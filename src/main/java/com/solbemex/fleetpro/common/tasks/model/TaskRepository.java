/*
 * Declares four operations: finding tasks by creator, assignee and update time; finding a task by
 * id; counting a company's tasks per status; and a save that returns the stored task.
 */
package com.solbemex.fleetpro.common.tasks.model;

import java.util.List;
import java.util.Map;

public interface TaskRepository {
    List<Task> findByCreatedByAssigneeIdAndUpdateTimeOrderByUpdateTimeDesc(long senderId, long receiverId, long timestamp);

    Task findOne(Long taskId);

    Map<TaskStatus, Integer> countByCompanyIdGroupByStatus(long id);

    Task save(Task task);
}
