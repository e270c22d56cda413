// Stand-in for Google Play services (not served on any registry here): only what the app calls.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
	public static final Api API = new Api();
	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
