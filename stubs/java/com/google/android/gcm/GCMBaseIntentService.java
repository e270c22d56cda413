// Stand-in for the GCM client library (com.google.android.gcm, not served on any registry here):
// only what the app calls. The service GCMBroadcastReceiver starts for each GCM intent: it hands a
// registration, an unregistration, an error or a message to the app's subclass, as the library does.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
	static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService-" + senderIds[0]);
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	/** The message's data are the extras of the intent. */
	protected abstract void onMessage(Context context, Intent intent);

	protected void onDeletedMessages(Context context, int total) {
	}

	protected abstract void onError(Context context, String errorId);

	/** An error the library would retry after a while; true lets it retry. */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		// the library hands the application context to the callbacks
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(action)) {
			String registrationId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			String unregistered = intent.getStringExtra("unregistered");
			if (registrationId != null) {
				onRegistered(context, registrationId);
			} else if (unregistered != null) {
				onUnregistered(context, unregistered);
			} else if ("SERVICE_NOT_AVAILABLE".equals(error)) {
				// The returned value is dropped, so nothing is retried; the library schedules a
				// retry with backoff when it is true.
				onRecoverableError(context, error);
			} else {
				onError(context, error);
			}
		} else if (INTENT_FROM_GCM_MESSAGE.equals(action)) {
			if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
				// A missing or non-numeric total throws here, where the library skips the call.
				onDeletedMessages(context, Integer.parseInt(intent.getStringExtra("total_deleted")));
			} else {
				onMessage(context, intent);
			}
		}
	}
}
