/*
 * Enumerates task history events, each with a fixed integer code. It converts them to and from
 * that code and to JSON through Gson, and maps them to a display label and a history icon.
 * fromValue and fromJson return null when nothing matches. getString and getStatusResID instead
 * fall back to a no-data label and the created icon.
 */
package com.solbemex.fleetpro.common.tasks.model;

import android.util.Log;

import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.type.IGson;
import com.solbemex.fleetpro.common.util.Util;
import com.google.gson.GsonBuilder;

public enum TaskEvent implements IGson {

// Name(Value);
    CREATED(1),ASSIGNED(2), RECEIVED(3), READ(4), ACCEPTED(5), REJECTED(6), STARTED(7), CANCELLED(8), COMPLETED(9), UPDATED(10);




    /**
     * The integer code fixed for each constant; the codes run from 1 to 10 in declaration order.
     */
    private int value;

    /**
     * Scans values() for the constant whose code equals value; for example 7 gives STARTED, while
     * 0 or 11 matches nothing and returns null.
     */
    public static TaskEvent fromValue(int value)
    {
        TaskEvent task = null;
        TaskEvent[] all =TaskEvent.values();
        for(TaskEvent one: all)
        {
            if(value == one.getValue())
            {
                task = one;
                break;
            }
        }
        return task;
    }

    TaskEvent(int value)
    {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Gson writes an enum constant as its name in quotes, so STARTED becomes "STARTED", not its
     * code 7.
     */
    @Override
    public String toJson() {
        GsonBuilder builder = new GsonBuilder();
        return builder.create().toJson(this);
    }
    /**
     * A parse failure is logged at debug level and yields null instead of throwing.
     */
    public  static TaskEvent fromJson(String json)
    {
        TaskEvent item = null;
        try {
            item = (new GsonBuilder()).create().fromJson(json, TaskEvent.class);
        } catch (Exception e) {
            Log.d(TaskEvent.class.getName(), e.getMessage());
        }
        return item;
    }

    /**
     * Returns a fixed English label for each constant; null, the only value that reaches the final
     * else, yields the no_data string resource.
     */
    public static String getString(TaskEvent event)
    {
        String ret;

        if(event == CREATED)
        {
            ret = "Created";
        }
        else if(event == ASSIGNED)
        {
            ret = "Assigned";
        }
        else if(event == RECEIVED)
        {
            ret = "Received";
        }
        else if(event == READ)
        {
            ret = "Read";
        }
        else if(event == ACCEPTED)
        {
            ret = "Accepted";
        }
        else if(event == REJECTED)
        {
            ret = "Rejected";
        }
        else if(event == STARTED)
        {
            ret = "Started";
        }
        else if(event == CANCELLED)
        {
            ret = "Cancelled";
        }
        else if(event == COMPLETED)
        {
            ret = "Completed";
        }
        else if(event == UPDATED)
        {
            ret = "Updated";
        }
        else
        {
            ret = Util.getString(R.string.no_data);
        }
        return ret;
    }
    /**
     * Starts from the created icon, so a null event still gets a valid drawable; STARTED is shown
     * with the in-progress icon.
     */
    public static int getStatusResID(TaskEvent event)
    {

        int ret = R.drawable.icon_task_history_created;
        if(event == CREATED)
        {
            ret = R.drawable.icon_task_history_created;
        }
        else if(event == ASSIGNED)
        {
            ret = R.drawable.icon_task_history_assigned;
        }
        else if(event == RECEIVED)
        {
            ret = R.drawable.icon_task_history_received;
        }
        else if(event == READ)
        {
            ret = R.drawable.icon_task_history_read;
        }
        else if(event == ACCEPTED)
        {
            ret = R.drawable.icon_task_history_accepted;
        }
        else if(event == REJECTED)
        {
            ret = R.drawable.icon_task_history_rejected;
        }
        else if(event == STARTED)
        {
            ret = R.drawable.icon_task_history_in_progress;

        }
        else if(event == CANCELLED)
        {
            ret = R.drawable.icon_task_history_cancelled;
        }
        else if(event == COMPLETED)
        {
            ret = R.drawable.icon_task_history_completed;
        }
        else if(event == UPDATED)
        {
            ret = R.drawable.icon_task_history_updated;
        }
        return ret;
    }


}
