// Stand-in for Google Play services (not served on any registry here): only what the app calls.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The old location client, over the platform LocationManager: connects at once (on the main
 * thread, after the caller returns); updates hand on the last fix, then the platform's fixes.
 * Geofences are kept, by request id, with the intent they were added with (see Geofence).
 */
public class LocationClient {

	private static final Map<String, PendingIntent> geofences = new LinkedHashMap<String, PendingIntent>();

	public interface OnAddGeofencesResultListener {
		void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds);
	}

	public interface OnRemoveGeofencesResultListener {
		void onRemoveGeofencesByRequestIdsResult(int statusCode, String[] geofenceRequestIds);

		void onRemoveGeofencesByPendingIntentResult(int statusCode, PendingIntent pendingIntent);
	}

	private final Context context;
	private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<LocationListener, android.location.LocationListener> updates =
			new HashMap<LocationListener, android.location.LocationListener>();
	private boolean connected;

	/** The stand-in never fails to connect, so the failure listener is not kept. */
	public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
			GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
		this.context = context;
		this.callbacks = callbacks;
	}

	public void connect() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				connected = true;
				callbacks.onConnected(null);
			}
		});
	}

	public boolean isConnected() {
		return connected;
	}

	public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
		android.location.LocationListener platform = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}
		};
		updates.put(listener, platform);
		// Fixes come only from the one platform provider the request names, and the platform
		// throws when the device has no such provider.
		manager().requestLocationUpdates(request.provider, request.interval, 0, platform,
				Looper.getMainLooper());
		final Location last = FusedLocationProviderApi.lastLocation(context);
		if (last != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (updates.containsKey(listener)) {
						listener.onLocationChanged(last);
					}
				}
			});
		}
	}

	public void removeLocationUpdates(LocationListener listener) {
		android.location.LocationListener platform = updates.remove(listener);
		if (platform != null) {
			manager().removeUpdates(platform);
		}
	}

	private LocationManager manager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void disconnect() {
		connected = false;
	}

	/** A geofence added again with the same id replaces the one kept. */
	public void addGeofences(List<Geofence> fences, PendingIntent intent,
			OnAddGeofencesResultListener listener) {
		// Nothing checks the connection, and the listener is called before this returns; the
		// library's client throws unless connected and answers later on the main thread.
		String[] ids = new String[fences.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = fences.get(i).getRequestId();
			geofences.put(ids[i], intent);
		}
		listener.onAddGeofencesResult(LocationStatusCodes.SUCCESS, ids);
	}

	public void removeGeofences(List<String> ids, OnRemoveGeofencesResultListener listener) {
		geofences.keySet().removeAll(ids);
		listener.onRemoveGeofencesByRequestIdsResult(LocationStatusCodes.SUCCESS,
				ids.toArray(new String[0]));
	}

	public void removeGeofences(PendingIntent intent, OnRemoveGeofencesResultListener listener) {
		geofences.values().removeAll(Collections.singleton(intent));
		listener.onRemoveGeofencesByPendingIntentResult(LocationStatusCodes.SUCCESS, intent);
	}
}
