// Stand-in for Google Play services (not served on any registry here): only what the app calls.
package com.google.android.gms.common;

import android.os.Bundle;

/** The callbacks of the old clients (LocationClient). */
public interface GooglePlayServicesClient {

	interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onDisconnected();
	}

	interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}
}
