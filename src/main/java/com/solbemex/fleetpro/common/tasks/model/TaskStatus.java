/*
 * Enumerates task statuses with fixed integer codes. It converts them to and from codes and JSON
 * and maps them to display labels and list icons. ORDER sets the sort rank used by
 * isMoreImportant, which TaskList's status sort relies on. That rank differs from code order by
 * placing REJECTED right after CREATED.
 */
package com.solbemex.fleetpro.common.tasks.model;

import android.util.Log;

import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.type.IGson;
import com.solbemex.fleetpro.common.util.Util;
import com.google.gson.GsonBuilder;

public enum TaskStatus implements IGson{
// Name(Value);
    CREATED(1),ASSIGNED(2), DELIVERED(3), ACCEPTED(4), REJECTED(5), INPROGRESS(6), COMPLETED(7), CANCELLED(8);



    /**
     * A status's index in this array is its sort rank, lower sorting earlier; all eight constants
     * appear once, so every non-null status has a rank.
     */
    public static TaskStatus ORDER[]= new TaskStatus[] {CREATED,REJECTED, ASSIGNED, DELIVERED,ACCEPTED, INPROGRESS,COMPLETED ,CANCELLED};

    private int value;

    public int getValue() {
        return value;
    }
    /**
     * Scans values() for a matching code; 6 gives INPROGRESS, and an unknown code such as 9 gives
     * null.
     */
    public static TaskStatus fromValue(int value)
    {
        TaskStatus status = null;
        TaskStatus[] all =TaskStatus.values();
        for(TaskStatus one: all)
        {
            if(value == one.getValue())
            {
                status = one;
                break;
            }
        }
        return status;
    }

    TaskStatus(int value)
    {
        this.value = value;
    }
    /**
     * Gson writes the constant name, for example "INPROGRESS", not its code.
     */
    @Override
    public String toJson() {
        GsonBuilder builder = new GsonBuilder();
        return builder.create().toJson(this);
    }
    /**
     * A parse failure is logged and returns null.
     */
    public  static TaskStatus fromJson(String json)
    {
        TaskStatus item = null;
        try {
            item = (new GsonBuilder()).create().fromJson(json, TaskStatus.class);
        } catch (Exception e) {
            Log.d(TaskStatus.class.getName(), e.getMessage());
        }
        return item;
    }

    /**
     * Null falls through to the no_data resource string; INPROGRESS is labelled "Inprogress" with
     * no space.
     */
    public static String getString(TaskStatus event)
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
        else if(event == DELIVERED)
        {
            ret = "Delivered";
        }
        else if(event == ACCEPTED)
        {
            ret = "Accepted";
        }
        else if(event == REJECTED)
        {
            ret = "Rejected";
        }
        else if(event == INPROGRESS)
        {
            ret = "Inprogress";
        }
        else if(event == CANCELLED)
        {
            ret = "Cancelled";
        }
        else if(event == COMPLETED)
        {
            ret = "Completed";
        }
        else
        {
            ret = Util.getString(R.string.no_data);
        }
        return ret;
    }
    /**
     * Defaults to the assigned icon, which null also receives. DELIVERED shares that icon, and
     * CREATED shows the unassigned icon.
     */
    public static int getStatusResID(TaskStatus status)
    {
        int ret = R.drawable.icon_jobs_list_status_assigned;

        if(status == CREATED)
        {
            ret = R.drawable.icon_jobs_list_status_unassigned;
        }
        else if(status == ASSIGNED)
        {
            ret = R.drawable.icon_jobs_list_status_assigned;
        }
        else if(status == DELIVERED)
        {
            ret = R.drawable.icon_jobs_list_status_assigned;
        }
        else if(status == ACCEPTED)
        {
            ret = R.drawable.icon_jobs_list_status_accepted;
        }
        else if(status == REJECTED)
        {
            ret = R.drawable.icon_jobs_list_status_rejected;
        }
        else if(status == INPROGRESS)
        {
            ret = R.drawable.icon_jobs_list_status_in_progress;
        }
        else if(status == CANCELLED)
        {
            ret = R.drawable.icon_jobs_list_status_cancelled;
        }
        else if(status == COMPLETED)
        {
            ret = R.drawable.icon_jobs_list_status_completed;
        }
        return ret;
    }

    /**
     * Returns -1, 0 or 1 like a comparator by comparing positions in ORDER. A null status keeps
     * index -1 and so ranks before any status. For example, CREATED (0) against REJECTED (1) gives
     * -1, and two nulls give 0.
     */
    public static int isMoreImportant(TaskStatus s1, TaskStatus s2){
        int idx_s1=-1;
        int idx_s2=-1;
        int ret=-1;
        for(int i=0;i<TaskStatus.ORDER.length;i++){
            if(s1==TaskStatus.ORDER[i]){
                idx_s1=i;
            }
            if(s2==TaskStatus.ORDER[i]){
                idx_s2=i;
            }
        }

        if(idx_s1>idx_s2) ret= 1;
        else if(idx_s1<idx_s2) ret= -1;
        else return 0;
        return ret;
    }



}
