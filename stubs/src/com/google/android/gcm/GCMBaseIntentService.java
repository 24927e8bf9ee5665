// Stand-in for the GCM client library's GCMBaseIntentService (no registry serves the library): an IntentService that hands a com.google.android.c2dm.intent.RECEIVE intent to onMessage and a REGISTRATION intent to onRegistered, onUnregistered or onError.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Dispatches each intent by action to the abstract message or registration callbacks.
 */
public abstract class GCMBaseIntentService extends IntentService {

    private final String[] mSenderIds;

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
        mSenderIds = senderIds;
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = getApplicationContext();
        String action = intent.getAction();
        if (b.INTENT_FROM_GCM_MESSAGE.equals(action)) {
            onMessage(context, intent);
        } else if (b.INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(action)) {
            String regId = intent.getStringExtra(b.EXTRA_REGISTRATION_ID);
            String error = intent.getStringExtra(b.EXTRA_ERROR);
            if (regId != null) {
                b.setRegistrationId(context, regId);
                onRegistered(context, regId);
            } else if (intent.hasExtra(b.EXTRA_UNREGISTERED)) {
                onUnregistered(context, intent.getStringExtra(b.EXTRA_UNREGISTERED));
            } else {
                // Unlike the GCM library, which retries registration with backoff on
                // SERVICE_NOT_AVAILABLE, nothing retries here.
                onError(context, error != null ? error : "SERVICE_NOT_AVAILABLE");
            }
        }
    }
}
