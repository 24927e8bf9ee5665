package com.solbemex.fleetpro.common.tasks.model;

/**
 * One event of a user on a task (an element of eventList in the task.listTaskEvent and
 * task.getLastTaskEvent replies). The event travels by name, eventTime in epoch ms, and location is
 * the fix the user's device sent with the action, when it had one.
 */
public class TaskUserEvent {
    private Long taskId;
    private long userId;
    private TaskEvent event;
    private long eventTime;
    private String note;
    private Gps location;

    public TaskUserEvent() {
    }

    public long getUserId() {
        return userId;
    }

    public TaskEvent getEvent() {
        return event;
    }

    public long getEventTime() {
        return eventTime;
    }

    public String getNote() {
        return note;
    }

    public Gps getLocation() {
        return location;
    }
}
