// Stand-in for the GCM client library's GCMBroadcastReceiver (no registry serves the library): on a push or registration intent it starts the app's GCM intent service, named by getGCMIntentServiceClassName, with that intent.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String className = getGCMIntentServiceClassName(context);
        Log.v(b.TAG, "GCMBroadcastReceiver: " + intent.getAction() + " -> " + className);
        Intent service = new Intent(intent);
        service.setClassName(context.getPackageName(), className);
        context.startService(service);
    }

    /** The service that handles the intents; by default <package>.GCMIntentService. */
    protected String getGCMIntentServiceClassName(Context context) {
        return context.getPackageName() + ".GCMIntentService";
    }
}
