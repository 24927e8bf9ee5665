package com.solbemex.fleetpro.common.tasks.model;

import android.util.Log;

import com.solbemex.fleetpro.common.type.IGson;
import com.google.gson.GsonBuilder;

/**
 * How a task is worked: ONE_BUTTON is completed with one tap, TWO_BUTTONS (a time job) is started and then completed.
 * In JSON the constant travels by name; the int code is used only in parcels.
 */
public enum TaskWorkflowType implements IGson {
// Name(Value);
    ONE_BUTTON(1), TWO_BUTTONS(2);

    private int value;

    TaskWorkflowType(int value)
    {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for an unknown code.
     */
    public static TaskWorkflowType fromValue(int value)
    {
        TaskWorkflowType item = null;
        TaskWorkflowType[] all = TaskWorkflowType.values();
        for(TaskWorkflowType one: all)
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

    public static TaskWorkflowType fromJson(String json)
    {
        TaskWorkflowType item = null;
        try {
            item = (new GsonBuilder()).create().fromJson(json, TaskWorkflowType.class);
        } catch (Exception e) {
            Log.d(TaskWorkflowType.class.getName(), e.getMessage());
        }
        return item;
    }
}
