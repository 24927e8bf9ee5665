/*
 * Models a task with its schedule, alert settings, address, status, assignee, workflow type and
 * priority, and moves it between components as a Parcel and as JSON through Gson. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so adding or reordering
 * a field means changing both together. Status helpers turn TaskStatus values into yes/no checks,
 * and isExpired and timeCompare combine status with times. clone makes a partial copy, while copy
 * overwrites every field of an existing task.
 */
package com.solbemex.fleetpro.common.tasks.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.solbemex.fleetpro.common.type.IGson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Task implements Parcelable,IGson {
    private long id;

    private String name = "";
    private String description = "";
    private String referenceNumber = "";
    private long companyId;

    /**
     * A time of 0 means not set, as hasScheduleStartTime and timeCompare treat it. updateTime is
     * compared with System.currentTimeMillis, so it is in milliseconds.
     */
    private long scheduledStartTime;
    private long scheduledCompleteTime;
    private long actualStartTime;
    private long actualCompeteTime;
    /**
     * Entries are distinct by alert type alone, because TaskAlertConfig equals and hashCode use
     * only that field.
     */
    private Set<TaskAlertConfig> alertConfiguration;
    private boolean startReminder;
    private long startReminderTime;
    /**
     * Not part of the Parcel form, so a task read from a Parcel has it at 0; copy and Gson do
     * carry it.
     */
    private long localReminderTime;

    private Address address;

    private TaskStatus status;

    private long assignedTo;
    private long assignedTime;

    private TaskWorkflowType workflowType;
    private TaskPriority priority;

    private long createdBy;
    private long updateTime;
    private long createTime;

    /**
     * The value is in milliseconds and is compared with the age of updateTime in isExpired;
     * 889,032,704 ms is about 10.3 days.
     */
    public static final long VALID_TIME_DONE_TASK = 889032704L; // about 10 days

    public static final Creator<Task> CREATOR = new Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel source) {
            return new Task(source);
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };

    public Task() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them. Alert configs arrive as a list and
     * go into a HashSet, so two entries of the same alert type collapse into one.
     */
    public Task(Parcel source) {
        id = source.readLong();
        name = source.readString();
        description = source.readString();
        referenceNumber = source.readString();
        companyId = source.readLong();

        scheduledStartTime = source.readLong();
        scheduledCompleteTime = source.readLong();
        actualStartTime = source.readLong();
        actualCompeteTime = source.readLong();

        List<TaskAlertConfig> taskAlertConfigs = new ArrayList<>();
        source.readTypedList(taskAlertConfigs, TaskAlertConfig.CREATOR);
        alertConfiguration = new HashSet<>(taskAlertConfigs);

        // The flag is stored as one byte, 1 for true, matching writeToParcel.
        startReminder = (source.readByte() == 1);
        startReminderTime = source.readLong();

        address = source.readParcelable(Address.class.getClassLoader());

        status = TaskStatus.fromValue(source.readInt());

        assignedTo = source.readLong();
        assignedTime = source.readLong();
        workflowType = TaskWorkflowType.fromValue(source.readInt());
        priority = TaskPriority.fromValue(source.readInt());
        createdBy = source.readLong();
        updateTime = source.readLong();
        createTime = source.readLong();
    }

    public long getId() {
        return id;
    }

    /**
     * Setters that take a Long unbox it into a primitive field, so passing null throws
     * NullPointerException.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public boolean hasScheduleStartTime() {
        return scheduledStartTime > 0;
    }

    public Long getScheduledStartTime() {
        return scheduledStartTime;
    }

    public void setScheduledStartTime(Long scheduledStartTime) {
        this.scheduledStartTime = scheduledStartTime;
    }

    public Long getScheduledCompleteTime() {
        return scheduledCompleteTime;
    }

    public void setScheduledCompleteTime(Long scheduledCompleteTime) {
        this.scheduledCompleteTime = scheduledCompleteTime;
    }

    public Long getActualStartTime() {
        return actualStartTime;
    }

    public void setActualStartTime(Long actualStartTime) {
        this.actualStartTime = actualStartTime;
    }

    public Long getActualCompeteTime() {
        return actualCompeteTime;
    }

    public void setActualCompeteTime(Long actualCompeteTime) {
        this.actualCompeteTime = actualCompeteTime;
    }

    public Set<TaskAlertConfig> getAlertConfiguration() {
        // The set is created lazily, so callers can add to it even when none was set or Gson left
        // the field null.
        if(alertConfiguration == null) {
            alertConfiguration = new HashSet<>();
        }
        return alertConfiguration;
    }

    public void setAlertConfiguration(Set<TaskAlertConfig> alertConfiguration) {
        this.alertConfiguration = alertConfiguration;
    }

    public boolean hasStartReminder() {
        return startReminder;
    }

    public boolean isHighPrority() {
        return priority == TaskPriority.HIGH;
    }

    public boolean isTimeTask() {
        return workflowType == TaskWorkflowType.TWO_BUTTONS;
    }


    public boolean isUnAssigned() {
        return status == TaskStatus.CREATED;
    }

    public boolean isExpired() {
        // Example: a completed task whose updateTime is eleven days old has an age above
        // 889,032,704 ms, so it is expired; a task that is not done never is.
        return isDone() && System.currentTimeMillis() - updateTime > VALID_TIME_DONE_TASK;
    }

    public void setStartReminder(Boolean startReminder) {
        this.startReminder = startReminder;
    }

    public Long getStartReminderTime() {
        return startReminderTime;
    }

    public void setStartReminderTime(Long startReminderTime) {
        this.startReminderTime = startReminderTime;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public TaskStatus getStatus() {
        return status;
    }

    public void setStatus(TaskStatus status) {
        this.status = status;
    }

    public boolean isSent() {
        // Also true when status is null, since only CREATED counts as not sent.
        return status != TaskStatus.CREATED;
    }

    public boolean isCompelted() {
        return status == TaskStatus.COMPLETED;
    }

    public boolean isCancelled() {
        return status == TaskStatus.CANCELLED;
    }

    public boolean isDone() {
        return isCompelted() || isCancelled();
    }

    public boolean isCreated() {
        return this.status == TaskStatus.CREATED;
    }

    public boolean isReject() {
        return status == TaskStatus.REJECTED;
    }

    public boolean isNoRemind() {
        // True for every status other than ACCEPTED, including null.
        return status != TaskStatus.ACCEPTED;
    }

    public boolean isActiveNoStart() {
        return status == TaskStatus.ACCEPTED || status == TaskStatus.ASSIGNED || status == TaskStatus.DELIVERED;
    }

    public long getAssignedTo() {
        return assignedTo;
    }

    public void setAssignedTo(long assignedTo) {
        this.assignedTo = assignedTo;
    }

    public long getAssignedTime() {
        return assignedTime;
    }

    public void setAssignedTime(long assignedTime) {
        this.assignedTime = assignedTime;
    }

    public TaskWorkflowType getWorkflowType() {
        return workflowType;
    }

    public void setWorkflowType(TaskWorkflowType workflowType) {
        this.workflowType = workflowType;
    }

    public TaskPriority getPriority() {
        return priority;
    }

    public void setPriority(TaskPriority priority) {
        this.priority = priority;
    }

    public long getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Long createdBy) {
        this.createdBy = createdBy;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public int hashCode() {
        // The hash depends on id alone, so changing id while the task sits in a HashSet or is a
        // HashMap key makes it unfindable there.
        return new Long(this.id).hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.referenceNumber);
        dest.writeLong(this.companyId);

        dest.writeLong(this.scheduledStartTime);
        dest.writeLong(this.scheduledCompleteTime);
        dest.writeLong(this.actualStartTime);
        dest.writeLong(this.actualCompeteTime);
        // The set is copied into a list for writeTypedList. A null set is written as an empty
        // list, so the reader always finds a list.
        List<TaskAlertConfig> taskAlertConfigs = new ArrayList<>();
        if(alertConfiguration != null) {
            for (TaskAlertConfig taskAlertConfig : alertConfiguration) {
                taskAlertConfigs.add(taskAlertConfig);
            }
        }
        dest.writeTypedList(taskAlertConfigs);
        dest.writeByte((byte) (startReminder ? 1 : 0));
        dest.writeLong(this.startReminderTime);
        dest.writeParcelable(this.address, 0);

        // status, workflowType and priority must be non-null here, since getValue is called on
        // each of them.
        dest.writeInt(status.getValue());

        dest.writeLong(this.assignedTo);
        dest.writeLong(this.assignedTime);
        dest.writeInt(this.workflowType.getValue());
        dest.writeInt(this.priority.getValue());
        dest.writeLong(this.createdBy);
        dest.writeLong(this.updateTime);
        dest.writeLong(this.createTime);
    }

    public String toJson() {
        // Gson writes every non-transient field, including localReminderTime and the alert set.
        return new GsonBuilder().create().toJson(this);
    }

    /**
     * Returns null if Gson throws on malformed input; the error message is only logged at debug
     * level.
     */
    public static Task fromJson(String jsonTask) {
        Task task = null;
        try {
            task = new GsonBuilder().create().fromJson(jsonTask, Task.class);
        } catch (Exception e) {
            Log.d(Task.class.getName(), e.getMessage());
        }
        return task;
    }

    public void setLocalReminderTime(long localReminderTime) {
        this.localReminderTime = localReminderTime;
    }

    public long getLocalReminderTime() {
        return localReminderTime;
    }

    public boolean hasLocalReminderTime() {
        return localReminderTime > 0;
    }


    /**
     * Copies only name, companyId, scheduledStartTime, the alert set, the reminder settings,
     * address, assignee, workflow type and priority. id, description, reference number, status and
     * the other times keep their defaults, so status is null until it is set.
     */
    public Task clone() {
        Task newTask = new Task();
        newTask.name = name;
        newTask.companyId = companyId;

        newTask.scheduledStartTime = scheduledStartTime;
        if (alertConfiguration != null) {
            // The set is new, but the TaskAlertConfig objects inside it are shared with the source
            // task.
            newTask.alertConfiguration = new HashSet<>(alertConfiguration);
        }

        newTask.startReminder = startReminder;
        newTask.startReminderTime = startReminderTime;

        if (address != null) {
            // Rebuilds the address by serialising it to JSON and parsing it back.
            newTask.address = Address.fromJson(address.toJson());
        }

        newTask.assignedTo = assignedTo;
        newTask.workflowType = workflowType;
        newTask.priority = priority;

        return newTask;
    }


    /**
     * Overwrites every field of to with the values from from, including id and localReminderTime.
     * The alert set and the address are shared, not copied, so later changes through one task show
     * in the other. Does nothing if either argument is null.
     */
    public static void copy(Task from, Task to) {
        if (from != null && to != null) {
            to.id = from.id;
            to.name = from.name;
            to.description = from.description;
            to.referenceNumber = from.referenceNumber;
            to.companyId = from.companyId;

            to.scheduledStartTime = from.scheduledStartTime;
            to.scheduledCompleteTime = from.scheduledCompleteTime;
            to.actualStartTime = from.actualStartTime;
            to.actualCompeteTime = from.actualCompeteTime;
            to.alertConfiguration = from.alertConfiguration;

            to.startReminder = from.startReminder;
            to.startReminderTime = from.startReminderTime;

            to.address = from.address;

            to.status = from.status;

            to.assignedTo = from.assignedTo;
            to.assignedTime = from.assignedTime;
            to.workflowType = from.workflowType;
            to.priority = from.priority;
            to.createdBy = from.createdBy;
            to.updateTime = from.updateTime;
            to.createTime = from.createTime;
            to.localReminderTime = from.localReminderTime;
        }

    }

    /**
     * Takes each task's scheduled start, or its create time when no start is scheduled. A task
     * with no time orders before one with a time; otherwise the later time comes first. Example:
     * o1 with start 0 and create 100 against o2 with start 200 compares 100 with 200 and returns
     * 1, so o2 comes first.
     */
    public static int timeCompare(Task o1, Task o2) {
        long time_o1 = o1.getScheduledStartTime() > 0 ? o1.getScheduledStartTime() :
                o1.getCreateTime();

        long time_o2 = o2.getScheduledStartTime() > 0 ? o2.getScheduledStartTime() :
                o2.getCreateTime();

        int compelerResult = 0;
        if (time_o1 == 0 && time_o2 > 0) {
            compelerResult = -1;
        } else if (time_o1 > 0 && time_o2 == 0) {
            compelerResult = 1;
        } else if (time_o1 == 0 && time_o2 == 0) {
            compelerResult = 0;
        } else {
            compelerResult = time_o1 > time_o2 ? -1 : time_o1 < time_o2 ? 1 : 0;
        }

        return compelerResult;
    }
}
