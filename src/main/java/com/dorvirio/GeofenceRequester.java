/*
 * Adds a list of geofences through the location services and broadcasts the outcome. addGeofences
 * claims the request slot, stores the list and connects. On connection the list is sent with one
 * PendingIntent that is built lazily and kept, so every geofence this object adds fires the same
 * ACTION_GEOFENCE_TRANSITION broadcast, carrying the type given to the constructor. The result
 * callback ends through done with ACTION_GEOFENCES_ADDED and the added ids as text.
 */
package com.dorvirio;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;

import java.util.Arrays;
import java.util.List;

/**
 * Adds geofences through the location services, with the intent a transition sends (it carries
 * the push type), and broadcasts the outcome.
 */
public class GeofenceRequester extends GeofenceClient implements
		LocationClient.OnAddGeofencesResultListener {

	private final String mType;
	private PendingIntent mGeofencePendingIntent;
	private List<Geofence> mCurrentGeofences;

	public GeofenceRequester(Context context, String type) {
		super(context);
		mType = type;
	}

	// Throws UnsupportedOperationException while an earlier request is still in progress.
	public void addGeofences(List<Geofence> geofences) {
		begin();
		mCurrentGeofences = geofences;
		connect();
	}

	// The intent the location services send on a transition; they fill in its extras, so it is
	// mutable, and it names this app's package.
	public PendingIntent getRequestPendingIntent() {
		// Built once per object and reused. With request code 0 and FLAG_UPDATE_CURRENT, another
		// requester that builds the same action replaces the "type" extra of the one existing
		// PendingIntent.
		if (mGeofencePendingIntent == null) {
			Intent intent = new Intent(ACTION_GEOFENCE_TRANSITION).setPackage(mContext.getPackageName())
					.putExtra("type", mType);
			mGeofencePendingIntent = PendingIntent.getBroadcast(mContext, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
		}
		return mGeofencePendingIntent;
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// The first request builds the transition intent here.
		mLocationClient.addGeofences(mCurrentGeofences, getRequestPendingIntent(), this);
	}

	@Override
	public void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds) {
		done(statusCode, ACTION_GEOFENCES_ADDED, Arrays.toString(geofenceRequestIds));
	}
}
