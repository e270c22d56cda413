// Stand-in for the GCM client library (com.google.android.gcm, not served on any registry here):
// only what the app calls. Registering gives this device a registration id at once, where the real
// library gets one from Google's servers, keeps it where getRegistrationId finds it and hands it to
// the app's GCMIntentService.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Arrays;
import java.util.UUID;

public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";
	private static final String RECEIVE = "com.google.android.c2dm.permission.RECEIVE";

	/** Throws when the device can't use GCM (Android before 2.2). */
	public static void checkDevice(Context context) {
		// Only the API level is checked; the library also throws when the Google services
		// framework package is missing.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of "
					+ Build.VERSION.SDK_INT + ")");
		}
	}

	/** Throws when the app's manifest does not ask for the permission to receive GCM messages. */
	public static void checkManifest(Context context) {
		String packageName = context.getPackageName();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_PERMISSIONS);
			// Only a request for RECEIVE is looked for here; the library instead checks that the
			// app defines its own C2D_MESSAGE permission and has receivers for GCM's intents.
			if (info.requestedPermissions != null
					&& Arrays.asList(info.requestedPermissions).contains(RECEIVE)) {
				return;
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Could not get package info for " + packageName, e);
		}
		throw new IllegalStateException("Application does not request permission " + RECEIVE);
	}

	/** The registration id of this device, or "" when it has not registered. */
	public static String getRegistrationId(Context context) {
		return preferences(context).getString(PROPERTY_REG_ID, "");
	}

	/** Registers the device for the given senders and keeps the registration id it gets. */
	public static void register(Context context, String... senderIds) {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No senderIds");
		}
		String regId = "APA91" + senderIds[0] + "-" + UUID.randomUUID();
		preferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
		// as GCM's answer does, the id reaches the app's GCMIntentService through its receiver
		context.sendBroadcast(new Intent(GCMBaseIntentService.INTENT_FROM_GCM_REGISTRATION_CALLBACK)
				.setPackage(context.getPackageName()).putExtra("registration_id", regId));
	}

	/** Whether the app has told its server about the registration id (false until it says so). */
	public static boolean isRegisteredOnServer(Context context) {
		return preferences(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
