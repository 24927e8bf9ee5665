/*
 * Parses batched JSON responses from RequestManager, shaped as result with success, an optional
 * error, an optional lastUpdateTime and a responseList of per-method entries, and routes each
 * entry. Successful entries are first handed to the matching chat, contact, group or map manager
 * by method name, then given to the subclass through onSuccessed; failed entries, transport
 * failures and parse errors go to onFailed. An invalid-session error at the root shows nothing
 * directly: it stores a callback in ActivityCallback that an activity runs when it resumes, which
 * warns the user and ends the session.
 */
package com.solbemex.fleetpro.common.type;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.login.LoginManager;
import com.solbemex.fleetpro.common.map.MapSyncManager;
import com.solbemex.fleetpro.common.network.RequestManager;
import com.solbemex.fleetpro.common.teamchat.contact.GroupManager;
import com.solbemex.fleetpro.common.teamchat.contact.MemberManager;
import com.solbemex.fleetpro.common.teamchat.register.UserDataManager;
import com.solbemex.fleetpro.common.teamchat.talk.MsgManager;
import com.solbemex.fleetpro.common.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetworkListener implements RequestManager.RequestListener {

    private static final String TAG              = NetworkListener.class.getName();

    public static final String  ERROR_INVALID_SESSION_ID = "ERROR_INVALID_SESSION_ID";
    public static final String  ERROR_NO_RECORD_USER     = "ERROR_NO_RECORD_USER";

    @Override
    public void requestFailed(String result)
    {
        Log.v(TAG, MobileNowApp.TAG_ERROR + result);
        // Transport failures carry no error code, so code is null and the raw result text serves
        // as the message.
        onFailed(null, result);
    }

    @Override
    public synchronized void requestSuccessed(String result)
    {
        try {
            JSONObject resultObj = new JSONObject(result);
            JSONObject root = resultObj.getJSONObject("result");

            // A missing key or a value of 0 or below leaves the stored teamchat update time as it
            // was; for example 42 is saved and 0 is ignored.
            if (root.has("lastUpdateTime"))
            {
                if (root.getLong("lastUpdateTime") > 0)
                    UserDataManager.getInstance().setUpdateTime("KEY_UPDATE_TEAMCHAT_TIME",
                            root.getLong("lastUpdateTime"));
            }

            // Processing continues after a failed root: the dialog is only scheduled, other root
            // error codes are not reported, and responseList is still walked; if it is absent,
            // getJSONArray throws and onFailed gets the parse_fail text.
            if (!root.getBoolean("success"))
            {
                String code = root.getJSONObject("error").getString("code");
                String message = root.getJSONObject("error").getString("message");
                if (code.contentEquals(ERROR_INVALID_SESSION_ID))
                    showDialog(message);
            }

            JSONArray array = root.getJSONArray("responseList");
            for (int i = 0; i < array.length(); i++)
            {
                JSONObject obj = array.getJSONObject(i);
                // Each entry is judged by its own success flag, so one batch can call onFailed and
                // onSuccessed several times, in array order.
                if (!obj.getBoolean("success"))
                {
                    obj = obj.getJSONObject("error");
                    onFailed(obj.getString("code"), obj.getString("message"));
                } else
                {
                    parseData(obj.getString("method"), obj);
                }
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
            onFailed(null, Util.getString(R.string.parse_fail));
        }
    }

    private void parseData(String method, JSONObject obj)
    {
        // Unknown method names skip the managers but still reach onSuccessed, so subclasses see
        // every successful entry.
        if (method.equals("messageservice.getMessage"))
            MsgManager.getInstance().addMsgs(obj);
        else if (method.equals("messageservice.getContactList"))
            MemberManager.getInstance().addMembers(obj);
        else if (method.equals("messageservice.getChatGroup"))
            GroupManager.getInstance().addGroup(obj);
        else if (method.equals("messageservice.updateLocation"))
            MapSyncManager.getInstance().addLocations(obj);
        onSuccessed(method, obj);
    }

    public abstract void onSuccessed(String method, JSONObject obj);

    public abstract void onFailed(String code, String message);

    private void showDialog(final String msg)
    {
        // With no user logged in, the invalid-session error is dropped without any message.
        if (LoginManager.getInstance().isLogined())
        {
            ActivityCallback.getInstance().setCallback(new ActivityCallback.IActivityCallback() {

                @Override
                public void onCall()
                {
                    // The top activity is read when the callback runs, not when it was stored, so
                    // the warning lands on the screen that just resumed; a null top activity means
                    // no warning.
                    final Activity activity = MobileNowApp.getInstance().getTopActivity();
                    if (activity != null)
                    {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run()
                            {
                                // setCancelable(false) leaves OK as the only way out, and OK
                                // passes the activity to sessionExpired.
                                new AlertDialog.Builder(activity).setTitle(R.string.warning)
                                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                MobileNowApp.getInstance().sessionExpired(activity);
                                            }
                                        }).setCancelable(false).setMessage(msg).create().show();
                            }
                        });
                    }
                }
            });
        }
    }
}
