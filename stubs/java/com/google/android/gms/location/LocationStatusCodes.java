// Stand-in for Google Play services (not served on any registry here): only what the app calls.
package com.google.android.gms.location;

public final class LocationStatusCodes {
	public static final int SUCCESS = 0;

	private LocationStatusCodes() {
	}
}
