// Stand-in for Google Play services (not served on any registry here): only what the app calls.
package com.google.android.gms.location;

import android.location.LocationManager;

public class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;

	/**
	 * The default here is 0, so updates come as fast as allowed; the library defaults to an hour.
	 */
	long interval;
	String provider = LocationManager.NETWORK_PROVIDER;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setInterval(long millis) {
		interval = millis;
		return this;
	}

	/** The platform's updates come no faster than the interval, so this needs no keeping. */
	public LocationRequest setFastestInterval(long millis) {
		return this;
	}

	/** High accuracy asks the platform's GPS provider, any other priority its network provider. */
	public LocationRequest setPriority(int priority) {
		provider = priority == PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER
				: LocationManager.NETWORK_PROVIDER;
		return this;
	}
}
