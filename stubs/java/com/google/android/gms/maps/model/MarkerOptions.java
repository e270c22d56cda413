// Stand-in for Google Play services (not served on any registry here): only what the app calls.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	LatLng position;
	String title;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	/** The stand-in map draws nothing: the snippet, picture and visibility are not kept. */
	public MarkerOptions snippet(String snippet) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions visible(boolean visible) {
		return this;
	}
}
