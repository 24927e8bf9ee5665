/*
 * Fetches the company user list, records the server time, and stores the users. sync() passes the
 * shared instance to Proxyer.getCompanyUsers as its listener. onSuccessed parses the response
 * text, and failures end in a verbose log line.
 */
package com.solbemex.fleetpro.common.request;

import android.util.Log;

import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.network.Proxyer;
import com.solbemex.fleetpro.common.tasks.model.UserList;
import com.solbemex.fleetpro.common.teamchat.contact.MemberManager;
import com.solbemex.fleetpro.common.teamchat.register.UserDataManager;
import com.solbemex.fleetpro.common.type.NetworkProListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserSyncRequest extends NetworkProListener
{
    static UserSyncRequest instance = new UserSyncRequest();

    public static UserSyncRequest getInstance() {
        return UserSyncRequest.instance;
    }

    public void sync()
    {

        Proxyer.getInstance().getCompanyUsers(this);
    }

    @Override
    public void onSuccessed(String data) {

        try {
            JSONObject object = new JSONObject(data);
            JSONObject result = object.getJSONObject("result");
            // When success is false the response is dropped: no time is saved, no list is stored,
            // and onFailed isn't called.
            if (result.getBoolean("success"))
            {
                // companyUserList and serverTime are both required. If either is missing,
                // getJSONArray or getLong throws and the catch passes the error to onFailed.
                JSONArray array = result.getJSONArray("companyUserList");

                UserList l = UserList.fromJson(array.toString());
                // The server time is saved before the list is stored, so if storeUserList throws,
                // the update time has already been recorded.
                UserDataManager.getInstance().setUpdateTime("KEY_UPDATE_USER_TIME", result.getLong("serverTime"));
                MemberManager.getInstance().storeUserList(l);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFailed(String.valueOf(e));
        }


    }

    @Override
    public void onFailed(String data) {
        Log.v(MobileNowApp.TAG, MobileNowApp.TAG_ERROR + data);
    }
}
