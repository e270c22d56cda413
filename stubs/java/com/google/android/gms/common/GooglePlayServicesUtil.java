// Stand-in for Google Play services (not served on any registry here): only what the app calls.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class GooglePlayServicesUtil {

	/** SUCCESS when the device has the Play services package, else SERVICE_MISSING. */
	public static int isGooglePlayServicesAvailable(Context context) {
		try {
			// Unlike the library, version and enabled state go unchecked.
			context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
			return ConnectionResult.SUCCESS;
		} catch (PackageManager.NameNotFoundException e) {
			return ConnectionResult.SERVICE_MISSING;
		}
	}
}
