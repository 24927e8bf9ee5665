package com.solbemex.fleetpro.common.tasks.model;

/**
 * How a task is worked: ONE_BUTTON is completed with one tap, TWO_BUTTONS (a time job) is started and then completed.
 * In JSON the constant travels by name; the int code is used only in parcels.
 */
public enum TaskWorkflowType {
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
}
