// Stand-in for the GCM client library's registrar (GCMRegistrar, shrunk to "b" in the app's build; no registry serves the library): registration makes an id and keeps it on the device in SharedPreferences, and tells the app through a com.google.android.c2dm.intent.REGISTRATION broadcast, as the device's push service would.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Log;

import java.util.List;
import java.util.UUID;

public final class b {

    static final String TAG = "GCMRegistrar";

    public static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
    /** The permission the push service holds; the app's receiver requires it of senders. */
    public static final String PERMISSION_GCM_INTENTS = "com.google.android.c2dm.permission.SEND";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_UNREGISTERED = "unregistered";
    public static final String EXTRA_ERROR = "error";

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_SENDER_IDS = "senderIds";

    private b() {
    }

    /** checkDevice: GCM needs Android 2.2 (API 8) or later. */
    public static void a(Context context) {
        if (Build.VERSION.SDK_INT < 8) {
            throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of "
                    + Build.VERSION.SDK_INT + ")");
        }
    }

    /** checkManifest: warns when no receiver of the app takes the push intents. */
    public static void b(Context context) {
        Intent intent = new Intent(INTENT_FROM_GCM_MESSAGE);
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent,
                PackageManager.GET_RESOLVED_FILTER);
        if (receivers == null || receivers.isEmpty()) {
            Log.w(TAG, "No receiver for " + INTENT_FROM_GCM_MESSAGE + " in package " + context.getPackageName());
        }
    }

    /** unregister: forgets the id and tells the app. */
    public static void c(Context context) {
        String old = f(context);
        prefs(context).edit().remove(PROPERTY_REG_ID).remove(PROPERTY_SENDER_IDS).commit();
        Intent intent = new Intent(INTENT_FROM_GCM_REGISTRATION_CALLBACK);
        intent.putExtra(EXTRA_UNREGISTERED, old);
        deliver(context, intent);
    }

    /** getRegistrationId: the kept id, "" when not registered. */
    public static String f(Context context) {
        return prefs(context).getString(PROPERTY_REG_ID, "");
    }

    /** register: keeps an id for these senders (the one already kept, else a new one) and tells the app. */
    public static void a(Context context, String... senderIds) {
        StringBuilder senders = new StringBuilder();
        for (int i = 0; senderIds != null && i < senderIds.length; i++) {
            if (i > 0) senders.append(',');
            senders.append(senderIds[i]);
        }
        String regId = f(context);
        if (regId.length() == 0) {
            regId = "local-" + UUID.randomUUID().toString();
        }
        setRegistrationId(context, regId);
        prefs(context).edit().putString(PROPERTY_SENDER_IDS, senders.toString()).commit();

        Intent intent = new Intent(INTENT_FROM_GCM_REGISTRATION_CALLBACK);
        intent.putExtra(EXTRA_REGISTRATION_ID, regId);
        deliver(context, intent);
    }

    static void setRegistrationId(Context context, String regId) {
        prefs(context).edit().putString(PROPERTY_REG_ID, regId).commit();
    }

    private static void deliver(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        context.sendBroadcast(intent, PERMISSION_GCM_INTENTS);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
