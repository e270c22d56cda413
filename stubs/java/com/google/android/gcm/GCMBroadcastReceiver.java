// Stand-in for the GCM client library (com.google.android.gcm, not served on any registry here):
// only what the app calls. The receiver the manifest registers for GCM's intents: it hands each one
// to the app's <package>.GCMIntentService, the library's default service name.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		// No wake lock is taken here, unlike the library's receiver.
		context.startService(intent);
	}
}
