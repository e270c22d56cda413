/*
 * An immutable value for one geofence: id, message, circular region, expiry and transition types.
 * toGeofence turns it into the location services' Geofence, which GeofenceRequester adds; the
 * message stays on this object and is not part of that Geofence.
 */
package com.dorvirio;

import com.google.android.gms.location.Geofence;

/**
 * A geofence as the app keeps it: id, message, centre, radius in metres, expiry in milliseconds
 * and transition types.
 */
public class SimpleGeofence {

	final String mId;
	final String mMessage;
	final double mLatitude;
	final double mLongitude;
	final float mRadius;
	final long mExpirationDuration;
	final int mTransitionType;

	public SimpleGeofence(String geofenceId, String message, double latitude, double longitude,
			float radius, long expiration, int transition) {
		mId = geofenceId;
		mMessage = message;
		mLatitude = latitude;
		mLongitude = longitude;
		mRadius = radius;
		mExpirationDuration = expiration;
		mTransitionType = transition;
	}

	// The location services' Geofence for this one.
	public Geofence toGeofence() {
		// The request id is mId, which is what the add and remove callbacks report and what
		// removal by id matches.
		return new Geofence.Builder().setRequestId(mId).setTransitionTypes(mTransitionType)
				.setCircularRegion(mLatitude, mLongitude, mRadius)
				.setExpirationDuration(mExpirationDuration).build();
	}
}
