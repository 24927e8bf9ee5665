package com.solbemex.fleetpro.common.tasks.model;

/**
 * Kinds of server-side task alerts: NOT_STARTED_BY_TIME warns when the task has not been started by the alert time.
 * In JSON the constant travels by name; the int code is used only in parcels.
 */
public enum TaskAlertTypeEnum {
// Name(Value);
    NOT_STARTED_BY_TIME(1);

    private int value;

    TaskAlertTypeEnum(int value)
    {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for an unknown code.
     */
    public static TaskAlertTypeEnum fromValue(int value)
    {
        TaskAlertTypeEnum item = null;
        TaskAlertTypeEnum[] all = TaskAlertTypeEnum.values();
        for(TaskAlertTypeEnum one: all)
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
