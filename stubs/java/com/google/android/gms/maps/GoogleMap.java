// Stand-in for Google Play services (not served on any registry here): only what the app calls.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A map that draws nothing: it keeps its markers and camera. The my-location layer's fix is the
 * platform's last known location.
 */
public class GoogleMap {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	private final Context context;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
	private boolean myLocationEnabled;

	GoogleMap(Context context) {
		this.context = context;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		markers.clear();
	}

	/** Stand-in only: the markers shown, oldest first. */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public void animateCamera(CameraUpdate update) {
		// The camera is set at once, where the library's map moves it over an animation.
		camera = update.position;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void setMyLocationEnabled(boolean enabled) {
		// No permission check here: the library's map throws SecurityException without a location
		// permission.
		myLocationEnabled = enabled;
	}

	public Location getMyLocation() {
		return myLocationEnabled ? FusedLocationProviderApi.lastLocation(context) : null;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** Nothing is drawn, so nothing is tapped: the listener is not kept. */
	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
	}

	/** Nothing is drawn, so nothing is tapped: the listener is not kept. */
	public void setOnMapClickListener(OnMapClickListener listener) {
	}
}
