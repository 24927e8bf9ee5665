package com.solbemex.fleetpro.common.tasks.model;

/**
 * Priority of a task. HIGH tasks are flagged and sorted first.
 * In JSON the constant travels by name; the int code is used only in parcels.
 */
public enum TaskPriority {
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
}
