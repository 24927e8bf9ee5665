package com.solbemex.fleetpro.common.tasks.model;

import android.util.Log;

import com.solbemex.fleetpro.common.type.IGson;
import com.google.gson.GsonBuilder;

/**
 * Priority of a task. HIGH tasks are flagged and sorted first.
 * In JSON the constant travels by name; the int code is used only in parcels.
 */
public enum TaskPriority implements IGson {
// Name(Value);
    NORMAL(1), HIGH(2);

    private int value;

    TaskPriority(int value)
    {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for an unknown code.
     */
    public static TaskPriority fromValue(int value)
    {
        TaskPriority item = null;
        TaskPriority[] all = TaskPriority.values();
        for(TaskPriority one: all)
        {
            if(value == one.getValue())
            {
                item = one;
                break;
            }
        }
        return item;
    }

    @Override
    public String toJson() {
        GsonBuilder builder = new GsonBuilder();
        return builder.create().toJson(this);
    }

    public static TaskPriority fromJson(String json)
    {
        TaskPriority item = null;
        try {
            item = (new GsonBuilder()).create().fromJson(json, TaskPriority.class);
        } catch (Exception e) {
            Log.d(TaskPriority.class.getName(), e.getMessage());
        }
        return item;
    }
}
