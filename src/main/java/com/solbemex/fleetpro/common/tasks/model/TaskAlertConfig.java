/*
 * Holds one alert setting of a task: its type, whether it is switched on, and its time, carried in
 * Parcels and as JSON like Task. Equality and hash use only alertType, so a Set of these, as Task
 * keeps, holds at most one entry per type. Adding a second config of the same type leaves the
 * first in place.
 */
package com.solbemex.fleetpro.common.tasks.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.solbemex.fleetpro.common.type.IGson;
import com.google.gson.GsonBuilder;

public class TaskAlertConfig implements Parcelable,IGson {

    public static final Creator<TaskAlertConfig> CREATOR = new Creator<TaskAlertConfig>() {
        @Override
        public TaskAlertConfig createFromParcel(Parcel source) {
            return new TaskAlertConfig(source);
        }

        @Override
        public TaskAlertConfig[] newArray(int size) {
            return new TaskAlertConfig[size];
        }
    };
    /**
     * alertTime is boxed to Long by its getter and setter, so the setter throws on null.
     */
    private long alertTime;
    private TaskAlertTypeEnum alertType;
    private boolean set;


    public TaskAlertConfig() {
    }

    /**
     * Reads type, flag and time in the order writeToParcel writes them.
     */
    public TaskAlertConfig(Parcel source) {
        alertType = TaskAlertTypeEnum.fromValue(source.readInt());
        set = (source.readByte() == 1);
        alertTime = source.readLong();
    }

    public TaskAlertTypeEnum getAlertType() {
        return alertType;
    }

    public void setAlertType(TaskAlertTypeEnum alertType) {
        this.alertType = alertType;
    }

    public boolean isSet() {
        return set;
    }

    public void setSet(boolean set) {
        this.set = set;
    }

    public Long getAlertTime() {
        return alertTime;
    }

    public void setAlertTime(Long alertTime) {
        this.alertTime = alertTime;
    }

    @Override
    public int hashCode() {
        // alertType must be set before the config is hashed, compared or written to a Parcel,
        // since each of these calls a method on it.
        return this.alertType.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // A null argument or an object of another class gives false.
        if (!(o instanceof TaskAlertConfig)) {
            return false;
        }
        TaskAlertConfig alertConfig = TaskAlertConfig.class.cast(o);
        boolean ret = false;
        if (alertConfig != null) {
            ret = alertConfig.getAlertType().equals(this.getAlertType());
        }
        return ret;
    }

    public String toJson() {
        return new GsonBuilder().create().toJson(this);
    }

    /**
     * Returns null when Gson throws, and logs only the message.
     */
    public static TaskAlertConfig fromJson(String jsonTaskAlertConfig) {
        TaskAlertConfig taskAlertConfig = null;
        try {
            taskAlertConfig = new GsonBuilder().create().fromJson(jsonTaskAlertConfig, TaskAlertConfig.class);
        } catch (Exception e) {
            Log.d(TaskAlertConfig.class.getName(), e.getMessage());
        }
        return taskAlertConfig;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.alertType.getValue());
        // The flag is written as a single byte, 1 for true, which the constructor reads back.
        dest.writeByte((byte) (set ? 1 : 0));
        dest.writeLong(this.alertTime);
    }
}
