// Stand-in for Google Play services (not served on any registry here): only what the app calls.
package com.google.android.gms.maps.model;

/** A marker the map shows, as its options made it. */
public final class Marker {
	private final MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}
}
