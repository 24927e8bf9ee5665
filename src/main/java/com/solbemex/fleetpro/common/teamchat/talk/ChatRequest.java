/*
 * Singleton network listener for chat syncing: sync() hands itself to Proxyer, and on success for
 * the message or contact-list calls it broadcasts an in-app refresh, plus a widget broadcast when
 * no chat screen is in front. Failures are only logged.
 */
package com.solbemex.fleetpro.common.teamchat.talk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.solbemex.fleetpro.common.BaseSlideMainActivity;
import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.network.Proxyer;
import com.solbemex.fleetpro.common.type.NetworkListener;

import org.json.JSONObject;

public class ChatRequest extends NetworkListener {
    public static final String TAG = "com.solbemex.fleetpro.common.login.teamchat.p2talk.talk.ChatRequest";
    static ChatRequest instance = new ChatRequest();
    public static ChatRequest getInstance() { return instance; }

    public void sync() {
        Proxyer.getInstance().update(this);
    }

    @Override
    public void onSuccessed(String key, JSONObject json) {
        // Any other key is ignored; setPackage limits both broadcasts to this app's package.
        if( key.contentEquals("messageservice.getMessage") || key.contentEquals("messageservice.getContactList") ) {
            Intent intent = new Intent();
            intent.setAction("com.solbemex.fleetpro.common.teamchat.talk.NOTIFICATOIN");
            intent.setPackage(MobileNowApp.getInstance().getPackageName());
            MobileNowApp.getInstance().sendBroadcast(intent);

            // The in-app broadcast above goes out on every matching success; the check below gates
            // only the widget broadcast.
            Activity a = MobileNowApp.getInstance().getTopActivity();
            // Notify the widget unless the team chat page or a chat is currently in front
            if( a == null || !MobileNowApp.getInstance().isTopActivityVisiable() ||
                    !(a instanceof ChatActivity || (a instanceof BaseSlideMainActivity) && ((BaseSlideMainActivity)a).isCurrentFragment(4))  ) {
                Log.v(TAG, MobileNowApp.TAG + "send broadcast to udpate chat message.");

                Intent i = new Intent();
                i.setAction("com.solbemex.fleetpro.common.MobileNowAppWidgetProvider.newmessage.widget");
                i.setPackage(MobileNowApp.getInstance().getPackageName());
                MobileNowApp.getInstance().sendBroadcast(i);
            }
        }
    }

    @Override
    public void onFailed(String key, String errMsg) {
        Log.v(TAG, MobileNowApp.TAG + errMsg);
    }
}
