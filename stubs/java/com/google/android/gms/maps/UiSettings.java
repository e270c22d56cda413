// Stand-in for Google Play services (not served on any registry here): only what the app calls.
package com.google.android.gms.maps;

/** The stand-in map draws nothing and takes no gestures, so these settings change nothing. */
public final class UiSettings {
	public void setRotateGesturesEnabled(boolean enabled) {
	}

	public void setTiltGesturesEnabled(boolean enabled) {
	}

	public void setZoomGesturesEnabled(boolean enabled) {
	}
}
