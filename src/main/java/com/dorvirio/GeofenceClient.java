/*
 * Runs one geofence request at a time against the location services. A subclass first calls begin
 * to claim the single in-progress slot, then stores its request and calls connect. The
 * LocationClient then calls onConnected in the subclass, which sends the request, and the
 * subclass's result listener passes the status to done. done broadcasts the outcome under
 * EXTRA_GEOFENCE_STATUS, frees the slot and disconnects. A failed connection goes straight to done
 * with -1, and onDisconnected also frees the slot, so a dropped connection does not block the next
 * request.
 */
package com.dorvirio;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationStatusCodes;

/**
 * What GeofenceRequester and GeofenceRemover share: one request at a time, sent once a
 * LocationClient connects, whose outcome is broadcast.
 */
abstract class GeofenceClient implements GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {

	public static final String ACTION_GEOFENCES_ADDED = "com.dorvirio.android.geofence.ACTION_GEOFENCES_ADDED";
	public static final String ACTION_GEOFENCES_DELETED = "com.dorvirio.android.geofence.ACTION_GEOFENCES_DELETED";
	public static final String ACTION_GEOFENCES_ERROR = "com.dorvirio.android.geofence.ACTION_GEOFENCES_ERROR";
	public static final String ACTION_GEOFENCE_TRANSITION = "com.dorvirio.android.geofence.ACTION_GEOFENCE_TRANSITION";
	public static final String EXTRA_GEOFENCE_STATUS = "com.dorvirio.android.geofence.EXTRA_GEOFENCE_STATUS";

	final Context mContext;
	LocationClient mLocationClient;
	/**
	 * Set by begin and cleared by done or onDisconnected; while it is set, a second request cannot
	 * overwrite the stored one before it is sent.
	 */
	private boolean mInProgress;

	GeofenceClient(Context context) {
		mContext = context;
	}

	// Throws UnsupportedOperationException while an earlier request is still in progress.
	void begin() {
		if (mInProgress) {
			throw new UnsupportedOperationException();
		}
		mInProgress = true;
	}

	// Connects; onConnected then sends the request.
	void connect() {
		// A new client is made for every request because done disconnects the previous one; this
		// object receives both the connection and the failure callbacks.
		mLocationClient = new LocationClient(mContext, this, this);
		mLocationClient.connect();
	}

	// Broadcasts okAction when the location services report success, else ACTION_GEOFENCES_ERROR,
	// and ends the request.
	void done(int statusCode, String okAction, String status) {
		Intent broadcast = new Intent(statusCode == LocationStatusCodes.SUCCESS ? okAction
				: ACTION_GEOFENCES_ERROR);
		mContext.sendBroadcast(broadcast.putExtra(EXTRA_GEOFENCE_STATUS, status));
		// The slot is freed before disconnecting, so a new request may begin as soon as the
		// outcome has been sent.
		mInProgress = false;
		mLocationClient.disconnect();
	}

	@Override
	public void onDisconnected() {
		mInProgress = false;
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// -1 is never SUCCESS, so this always broadcasts ACTION_GEOFENCES_ERROR with a null status
		// extra.
		done(-1, null, null);
	}
}
