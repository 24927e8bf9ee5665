/*
 * Fetches the task list from the server, stores it, and broadcasts a refresh action. sync() hands
 * the shared instance to Proxyer.listTask as its listener. onSuccessed parses the response text
 * and onFailed only logs.
 */
package com.solbemex.fleetpro.common.request;

import android.content.Intent;
import android.util.Log;

import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.network.Proxyer;
import com.solbemex.fleetpro.common.tasks.model.TaskList;
import com.solbemex.fleetpro.common.tasks.model.TaskManager;
import com.solbemex.fleetpro.common.type.NetworkProListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobRequest  extends NetworkProListener
{
    static JobRequest instance = new JobRequest();
    public static JobRequest getInstance() {
        return JobRequest.instance;
    }

    public void sync()
    {
        Proxyer.getInstance().listTask(this);
    }


    @Override
    public void onSuccessed(String data) {

        try {
            JSONObject object = new JSONObject(data);
            JSONObject result = object.getJSONObject("result");
            // If result.success is false, the response is dropped silently: nothing is stored or
            // broadcast and onFailed is not called.
            if (result.getBoolean("success"))
            {
                // A missing result, success or taskList key throws a JSONException, which ends up
                // in the catch and is reported through onFailed.
                JSONArray array = result.getJSONArray("taskList");

                TaskList l = TaskList.fromJson(array.toString());
                // The list is stored before the broadcast, so a receiver that reacts to it reads
                // the new list.
                TaskManager.getInstance().storeTaskList(l);
                Intent intent = new Intent();
                intent.setAction("com.solbemex.fleetpro.common.tasks.JobsMainFragment.NOTIFICATOIN");
                // Limited to this app, so the receiver declared in the manifest gets it.
                intent.setPackage(MobileNowApp.getInstance().getPackageName());
                MobileNowApp.getInstance().sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Parse errors go through the same path as network failures, so both end up only as a
            // verbose log line.
            onFailed(String.valueOf(e));
        }


    }

    @Override
    public void onFailed(String data) {
        Log.v(MobileNowApp.TAG, MobileNowApp.TAG_ERROR + data);
    }
}
