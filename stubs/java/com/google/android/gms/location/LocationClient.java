// Stand-in for Google Play services (not served on any registry here): only what the app calls.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

/**
 * The old location client, over the platform LocationManager: connects at once (on the main
 * thread, after the caller returns); updates hand on the last fix, then the platform's fixes.
 */
public class LocationClient {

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
}
