/*
 * Removes geofences either by a list of request ids or by the PendingIntent they were added with.
 * Each entry point claims the request slot with begin, records which form to use and connects.
 * onConnected takes the intent form whenever mCurrentIntent is set and the id list otherwise. Both
 * result callbacks end through done with ACTION_GEOFENCES_DELETED; the by-id one reports the
 * returned ids as text, e.g. "[a, b]".
 */
package com.dorvirio;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.location.LocationClient;

import java.util.Arrays;
import java.util.List;

/**
 * Removes geofences through the location services, by their ids or by the intent they were added
 * with, and broadcasts the outcome.
 */
public class GeofenceRemover extends GeofenceClient implements
		LocationClient.OnRemoveGeofencesResultListener {

	private List<String> mCurrentGeofenceIds;
	private PendingIntent mCurrentIntent;

	public GeofenceRemover(Context context) {
		super(context);
	}

	// Throws IllegalArgumentException for no ids, UnsupportedOperationException while an earlier
	// request is still in progress.
	public void removeGeofencesById(List<String> geofenceIds) {
		// Checked before begin, so a rejected list never leaves the slot claimed.
		if (geofenceIds == null || geofenceIds.isEmpty()) {
			throw new IllegalArgumentException();
		}
		begin();
		mCurrentGeofenceIds = geofenceIds;
		// Cleared so that onConnected takes the id path; a stale intent from an earlier by-intent
		// request would otherwise win.
		mCurrentIntent = null;
		connect();
	}

	// Throws UnsupportedOperationException while an earlier request is still in progress.
	public void removeGeofencesByIntent(PendingIntent requestIntent) {
		begin();
		mCurrentIntent = requestIntent;
		connect();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		if (mCurrentIntent != null) {
			mLocationClient.removeGeofences(mCurrentIntent, this);
		} else {
			mLocationClient.removeGeofences(mCurrentGeofenceIds, this);
		}
	}

	@Override
	public void onRemoveGeofencesByRequestIdsResult(int statusCode, String[] geofenceRequestIds) {
		done(statusCode, ACTION_GEOFENCES_DELETED, Arrays.toString(geofenceRequestIds));
	}

	@Override
	public void onRemoveGeofencesByPendingIntentResult(int statusCode, PendingIntent requestIntent) {
		// This form returns no ids, so the status extra is null.
		done(statusCode, ACTION_GEOFENCES_DELETED, null);
	}
}
