// Stand-in for Google Play services (not served on any registry here): only what the app calls.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}
