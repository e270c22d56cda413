/*
 * Lets the user pick a point on a map and returns its coordinates and a looked-up address to the
 * calling activity. onCreate sets up the map and connects a location client, and onConnected then
 * asks for high-accuracy updates. The first non-null fix in onLocationChanged centres the map and
 * places a marker through initViews, and stopGPS then ends the updates. Each map tap in onMapClick
 * replaces the marker and overwrites the shared latitude and longitude fields. The marklocator
 * button sends those fields in a JSONReader request, and getResponse returns them with the first
 * result's formatted_address as RESULT_OK. Progress steps are appended to a text log by
 * saveLogReport.
 */
package com.tools;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.widget.ExceptionHandler;
import com.widget.JSONReader;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapScreen extends FragmentActivity implements GoogleMap.OnMapClickListener, View.OnClickListener,
		LocationListener, GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener, JSONReader.GetServerResponse {
	
	private static final String TAG = "Map Screen:::";
	private GoogleMap mMap;
	private Context mContext;
	private Button back;
	private Button marklocator;
	/**
	 * The point that will be returned, set by the first fix in initViews and by each map tap. Both
	 * stay 0.0 until one of those happens.
	 */
	private double latitude, longitude;
	private CameraPosition cameraPosition;
	private ExceptionHandler miCrashHandler;
	private String SCREEN_NAME;
	// Stores the current instantiation of the location client in this object
	private LocationClient mLocationClient;
	/**
	 * Built in onCreate, read once in onConnected, and nulled by stopGPS together with the client.
	 */
	private LocationRequest mLocationRequest;
	// Holds the location of user
	private Location location;

	/**
	 * Both intervals stay 0, so the request sets no minimum spacing between updates; only the
	 * first fix is used anyway.
	 */
	private int UPDATE_INTERVAL_IN_MILLISECONDS = 0;

	private int FAST_INTERVAL_CEILING_IN_MILLISECONDS = 0;

	/**
	 * Filled only in getResponse, and set to an empty string on every failure path there.
	 */
	private String addressText;

	public static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 5;
	public static final long MIN_TIME_BW_UPDATES = 1000 * 5;
	private TextView title;
	private RelativeLayout loadingView;

	/**
	 * Request code passed to startResolutionForResult in onConnectionFailed.
	 */
	private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 20000;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapview);

		SCREEN_NAME = getResources().getString(R.string.mark_location_screen);

		DealershipApplication.startAnalysticsEvents(SCREEN_NAME);

		mMap = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.sheltersview)).getMap();

		mMap.setOnMapClickListener(this);
		// The my-location layer must be on for getMyLocation in getUserPresentLocation to return
		// the map's own fix.
		mMap.setMyLocationEnabled(true);
		mMap.getUiSettings().setRotateGesturesEnabled(true);
		mMap.getUiSettings().setTiltGesturesEnabled(true);
		mMap.getUiSettings().setZoomGesturesEnabled(true);

		mContext = this;

		// The request is built before connect() because onConnected reads it once the connection
		// arrives.
		mLocationRequest = LocationRequest.create();
		mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		mLocationRequest.setFastestInterval(FAST_INTERVAL_CEILING_IN_MILLISECONDS);

		// This activity serves as the connection callback and the failure listener. connect()
		// returns at once, and the outcome arrives later in onConnected or onConnectionFailed.
		mLocationClient = new LocationClient(this, this, this);
		mLocationClient.connect();
		
		// The loading overlay stays up until the first fix hides it in onLocationChanged.
		loadingView = (RelativeLayout) findViewById(R.id.loading);
		loadingView.setVisibility(View.VISIBLE);

		title = (TextView) findViewById(R.id.mapviewtitle);
		title.setText(getResources().getString(R.string.location));

		marklocator = (Button) findViewById(R.id.marklocator);
		marklocator.setTextColor(Color.WHITE);

		back = (Button) findViewById(R.id.mapback);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		marklocator.setOnClickListener(this);

		miCrashHandler = new ExceptionHandler(mContext);
		// This handler is installed as the process-wide default, so it receives uncaught
		// exceptions from every thread, not only this screen's.
		Thread.setDefaultUncaughtExceptionHandler(miCrashHandler);

		saveLogReport("Map Screen : Starting:");

	}

	@Override
	protected void onStart() {

		super.onStart();		
		
		DealershipApplication.startAnalysticsEvents();
	}

	/**
	 * Centres and marks the user's current position, falling back only to a log line when no
	 * position is known. Exceptions are printed and swallowed.
	 */
	private void initViews() {
		try {
			LatLng miLocation = getUserPresentLocation();

			if (miLocation != null) {

				// Clearing first keeps a single marker on the map, the same rule that onMapClick
				// follows.
				mMap.clear();

				// Zoom 14.2, bearing 360 (the same heading as 0, north up), and a 15 degree tilt.
				cameraPosition = new CameraPosition.Builder().target(miLocation)
						.zoom(14.2f).bearing(360).tilt(15).build();

				mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

				mMap.addMarker(new MarkerOptions()
						.position(miLocation)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.mark_red)));

				// Storing the fix makes it the value to return, so pressing marklocator without
				// tapping sends the user's own position.
				latitude = miLocation.latitude;
				longitude = miLocation.longitude;

			} else {
				// Could not Get User Location:
				saveLogReport("Inside Could not Get Location::");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The map layer's fix is tried first and the last fix stored by onLocationChanged second;
	 * otherwise null is returned. The local variable shadows the field, hence this.location in the
	 * fallback.
	 */
	private LatLng getUserPresentLocation() {
		try {

			saveLogReport("Inside Trying to get User Location::");

			Location location = mMap.getMyLocation();

			if (location != null) {
				saveLogReport("Inside we got User Location::from Default Google Map::");
				return new LatLng(location.getLatitude(), location.getLongitude());
			} else if (this.location != null) {
				saveLogReport("Inside we got User Location::from Location Class::");
				return new LatLng(this.location.getLatitude(), this.location.getLongitude());
			} else {
				// Could not Get User Location:
				saveLogReport("Inside we could not get User Location::");
				return null;
			}

		} catch (Exception ex) {
			ex.printStackTrace();

			saveLogReport("Getting Exception at Get User Present Location::" + ex.getMessage());
			return null;
		}
	}

	/**
	 * If a tap comes before the first fix, initViews later clears this marker and resets latitude
	 * and longitude to the fix, so the tap is lost.
	 */
	@Override
	public void onMapClick(LatLng point) {

		if (point != null) {
			try {

				latitude = point.latitude;
				longitude = point.longitude;

				mMap.clear();
				mMap.addMarker(new MarkerOptions().position(point).icon(
						BitmapDescriptorFactory.fromResource(R.drawable.mark_red)));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mapback:
			DealershipApplication.setAnalyticsEvents("button_click",
					getResources().getString(R.string.back_clicked));
			// Updates are stopped before finishing so the client does not keep delivering to a
			// closing activity.
			stopGPS();
			setResult(RESULT_CANCELED);
			finish();

			break;
		case R.id.marklocator:
			DealershipApplication.setAnalyticsEvents("button_click",
					getResources().getString(R.string.save_clicked));

			// Built from the resource prefix, the coordinates and a suffix; for example 12.5 and
			// 77.25 append "12.5,77.25&sensor=false".
			String address = mContext.getResources()
					.getString(R.string.location_address) + latitude + "," + longitude
					+ "&sensor=false";

			// This activity implements JSONReader.GetServerResponse and is handed to the reader,
			// which is how getResponse receives the "results" array.
			new JSONReader(this, this, address, "results", true);

			break;

		default:
			break;
		}

	}

	/**
	 * Appends one line per call to MarkingLocation.txt in a log folder under the app's files
	 * directory. Each line is the prefix, the date and the message joined with no separator.
	 * Nothing is written unless external storage reports MEDIA_MOUNTED, and errors are printed and
	 * swallowed, so logging never interrupts the caller.
	 */
	private void saveLogReport(String messageText) {

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			try {
				File root = mContext.getFilesDir();

				String currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());

				File dir = new File(root.getAbsolutePath() + "/"
						+ mContext.getResources().getString(R.string.app_name) + "/log");
				if (!dir.exists()) {
					// The folder is created on the first write; later calls find it in place.
					dir.mkdirs();
				}
				File file = new File(dir, "MarkingLocation.txt");

				// Append mode keeps the earlier lines, so the log grows across sessions.
				BufferedWriter buf = new BufferedWriter(new FileWriter(file, true));

				buf.append("Marking Location Log at::" + currentDateTimeString + messageText);
				buf.newLine();
				buf.close();

			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// Without a resolution nothing happens, no updates arrive, and the loading view stays
		// visible.
		if (connectionResult.hasResolution()) {
			try {

				// Start an Activity that tries to resolve the error
				connectionResult.startResolutionForResult(this,
						CONNECTION_FAILURE_RESOLUTION_REQUEST);

			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Routes updates from the request built in onCreate to this activity's onLocationChanged.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		saveLogReport("Map Screen : Location Service Connected:::");
		// stopGPS may have run (back before the connection came) and dropped the client.
		if (mLocationClient != null) {
			mLocationClient.requestLocationUpdates(mLocationRequest, this);
		}
	}

	@Override
	public void onDisconnected() {
		saveLogReport("Map Screen : Location Service Dis Connected:::");
		// Drops the client so that later stopGPS calls find it null and only log.
		stopGPS();
	}

	/**
	 * Acts only once. The first non-null fix is stored, the map is centred, updates are stopped
	 * and the overlay is hidden, while null fixes are ignored.
	 */
	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			saveLogReport("Map Screen : ON Location Changed::Location Points:::::::::"
					+ location.getLatitude() + " : " + location.getLongitude());
			// This must be set before initViews, because getUserPresentLocation falls back to this
			// field when the map layer has no fix yet.
			this.location = location;
			initViews();
			stopGPS();
			if (loadingView != null) {
				loadingView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Can run more than once, from back, destroy, disconnect or the first fix. The client is
	 * disconnected, and it and the request are nulled on the first run, so later runs only log.
	 */
	public void stopGPS() {
		try {
			saveLogReport("Map Screen : Stoping GPS:::");
			if (mLocationClient != null) {
				if (mLocationClient.isConnected()) {
					saveLogReport("Map Screen : Removing Updates:::");

					// Updates are removed only while connected; in both branches the client is
					// disconnected and then dropped.
					mLocationClient.removeLocationUpdates(this);
					mLocationClient.disconnect();
					mLocationClient = null;
				} else {
					mLocationClient.disconnect();
					mLocationClient = null;
				}
			}

			if (mLocationRequest != null) {
				saveLogReport("Map Screen : Removing Request:::");
				mLocationRequest = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		DealershipApplication.clearAnalyticEvnets();
		saveLogReport("Map Screen : On Destroy::");
		// Runs before super.onDestroy so updates stop while the activity is still valid.
		stopGPS();
		super.onDestroy();
	}

	/**
	 * Unlike the mapback button this sets no result explicitly, so the caller gets the default
	 * RESULT_CANCELED.
	 */
	@Override
	public void onBackPressed() {
		DealershipApplication.clearAnalyticEvnets();
		saveLogReport("Map Screen : On Back::");
		stopGPS();
		super.onBackPressed();
	}

	/**
	 * Only the first element of the results is read. An empty array makes getJSONObject(0) throw,
	 * which leaves addressText empty.
	 */
	@Override
	public void getResponse(JSONArray result) {
		if (result != null) {
			JSONObject jb;
			try {
				jb = result.getJSONObject(0);
				if (jb.has("formatted_address")) {
					addressText = jb.getString("formatted_address");
				} else {
					addressText = "";
				}
			} catch (Exception e) {
				addressText = "";
				e.printStackTrace();
			}
		} else {
			addressText = "";
		}
		// RESULT_OK is returned even with an empty address, so the caller always receives the
		// coordinates.
		Intent returnIntent = new Intent();
		returnIntent.putExtra("latitude", latitude);
		returnIntent.putExtra("longitude", longitude);
		returnIntent.putExtra("address", addressText);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

}
