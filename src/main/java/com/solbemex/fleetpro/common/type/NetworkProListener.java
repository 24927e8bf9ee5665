/*
 * Handles single-call JSON responses from RequestManager by checking only the top-level result,
 * then passing the whole raw response text to the subclass through onSuccessed. An invalid-session
 * error stops processing there and schedules a warning through ActivityCallback instead of
 * reaching onSuccessed. Other top-level errors are logged and still reach onSuccessed, so
 * subclasses must read the success flag themselves. Transport and parse failures go to onFailed
 * with a message string.
 */
package com.solbemex.fleetpro.common.type;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.login.LoginManager;
import com.solbemex.fleetpro.common.network.RequestManager;
import com.solbemex.fleetpro.common.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetworkProListener implements RequestManager.RequestListener {

    private static final String TAG = NetworkProListener.class.getName();

    public static final String ERROR_INVALID_SESSION_ID = "ERROR_INVALID_SESSION_ID";
    public static final String ERROR_NO_RECORD_USER = "ERROR_NO_RECORD_USER";
    
    /**
     * Starts true and changes only through setValid; it is protected, so subclasses can read it.
     */
    protected boolean mbValid = true;

    @Override
    public void requestFailed(String result)
    {
        Log.v(TAG, MobileNowApp.TAG_ERROR + result);
        // The raw failure text becomes the message passed to onFailed.
        onFailed(result);
    }

    @Override
    public synchronized void requestSuccessed(String result)
    {
        try {
            JSONObject resultObj = new JSONObject(result);
            JSONObject root = resultObj.getJSONObject("result");

            if (!root.getBoolean("success"))
            {
                String code = root.getJSONObject("error").getString("code");
                String message = root.getJSONObject("error").getString("message");
                Log.v(TAG, MobileNowApp.TAG_ERROR + message);
                // return keeps the subclass from seeing a response for an expired session; when no
                // user is logged in showDialog does nothing, so the response is simply dropped.
                if (code.contentEquals(ERROR_INVALID_SESSION_ID))
                {
                    showDialog(message);
                    return;
                }
            }

            // The original string, not the parsed object, is passed on, so subclasses parse it
            // again.
            onSuccessed(result);
        } catch (JSONException e)
        {
            e.printStackTrace();
            // Malformed JSON, or a missing result, success or error field, lands here.
            onFailed(Util.getString(R.string.parse_fail));
        }
    }

    public abstract void onSuccessed(String response);

    public abstract void onFailed(String msg);

    public void setValid(boolean valid)
    {
        Log.v(MobileNowApp.TAG, MobileNowApp.TAG_LOG + "setValid:" + valid);
        
        this.mbValid = valid;
    }
    private void showDialog(final String msg)
    {
        if (LoginManager.getInstance().isLogined())
        {
            ActivityCallback.getInstance().setCallback(new ActivityCallback.IActivityCallback() {

                @Override
                public void onCall()
                {
                    final Activity activity = MobileNowApp.getInstance().getTopActivity();
                    if (activity != null)
                    {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run()
                            {
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // OK ends the session for the activity that showed the
                                        // warning.
                                        MobileNowApp.getInstance().sessionExpired(activity);
                                    }
                                };
                                // Only a BaseActivity or BaseFragmentActivity shows the warning;
                                // any other activity type shows nothing, and sessionExpired is
                                // never reached from this path.
                                if (activity instanceof BaseActivity) {
                                    ((BaseActivity)activity).showInfo(Util.getString(R.string.warning), msg, listener);
                                } else if (activity instanceof BaseFragmentActivity) {
                                    ((BaseFragmentActivity)activity).showInfo(Util.getString(R.string.warning), msg, listener);
                                }
                            }
                        });
                    }
                }
            });
        }
    }
}
