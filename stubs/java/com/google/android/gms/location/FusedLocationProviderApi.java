// Stand-in for Google Play services (not served on any registry here): only what the app calls.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

/** The fused provider: here the newest last fix of the platform's enabled providers. */
public class FusedLocationProviderApi {

	public Location getLastLocation(GoogleApiClient client) {
		return lastLocation(client.getContext());
	}

	/** Stand-in only: the same fix, for LocationClient and the map's my-location layer. */
	public static Location lastLocation(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location newest = null;
		for (String provider : manager.getProviders(true)) {
			Location fix = manager.getLastKnownLocation(provider);
			if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
				newest = fix;
			}
		}
		return newest;
	}
}
