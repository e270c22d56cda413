/*
 * Writes SimpleGeofence fields to a private preference file, one entry per field, under keys built
 * from the geofence id and the field name. Each field keeps the most suitable preference type, and
 * one commit writes the whole geofence.
 */
package com.dorvirio;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps geofences in preferences, each field under "com.dorvirio.KEY_<id>_<field>".
 */
public class SimpleGeofenceStore {

	public static final String SHARED_PREFERENCES = "com.dorvirio.geofences";
	private static final String KEY_PREFIX = "com.dorvirio.KEY_";

	private final SharedPreferences mPrefs;

	public SimpleGeofenceStore(Context context) {
		mPrefs = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
	}

	// Saves the geofence under its id, replacing one kept before with that id.
	public void setGeofence(String id, SimpleGeofence geofence) {
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString(key(id, "message"), geofence.mMessage);
		// Latitude and longitude are stored as strings because preferences have no double type;
		// String.valueOf keeps their full precision.
		editor.putString(key(id, "latitude"), String.valueOf(geofence.mLatitude));
		editor.putString(key(id, "longitude"), String.valueOf(geofence.mLongitude));
		editor.putFloat(key(id, "radius"), geofence.mRadius);
		editor.putLong(key(id, "expiration"), geofence.mExpirationDuration);
		editor.putInt(key(id, "transition"), geofence.mTransitionType);
		// All six fields go through a single commit, so they are written together.
		editor.commit();
	}

	private static String key(String id, String field) {
		// For id "home" and field "radius" this gives "com.dorvirio.KEY_home_radius".
		return KEY_PREFIX + id + "_" + field;
	}
}
