/*
 * Shows a dealer's position on a map and opens driving directions to it in an in-app web view.
 * onCreate reads the dealer name, address and coordinates from the launching intent and places a
 * marker. The location-services client connects in onStart and, once connected, stores the last
 * known device position in usersCurrentLocation. The direction button builds a coordinate-based
 * directions URL from that stored position. Tapping the marker's info window instead
 * reverse-geocodes the map's device fix through JSONReader, whose getResponse callback hands the
 * address to callIntent. Both paths open MyWebView with request code 111, and progress is appended
 * to a log file on external storage.
 */
package com.nornerex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tools.MyWebView;
import com.widget.DoToast;
import com.widget.ExceptionHandler;
import com.widget.JSONReader;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealerLocation extends FragmentActivity implements View.OnClickListener,GoogleMap.OnInfoWindowClickListener,LocationListener,GooglePlayServicesClient.ConnectionCallbacks,GooglePlayServicesClient.OnConnectionFailedListener,GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener,JSONReader.GetServerResponse  {
	
	/**
	 * Request code handed to startResolutionForResult in onConnectionFailed; onActivityResult only
	 * reacts to 111, so a resolution result is not handled here.
	 */
	private  final static int CONNECTION_FAILURE_RESOLUTION_REQUEST = 20000;
	private Intent miIntent;
	private Button btnHome,btnBack;
	private RelativeLayout header;
	private TextView titleText;
	private String SCREEN_NAME;
	private ExceptionHandler miCrashHandler;
	private GoogleMap mapView;	
	/**
	 * Both start as null and become "" in onCreate when coordinates are present, so the marker
	 * title and snippet are never null; callIntent later reads dealerAddress for the destination.
	 */
	private String dealerName = null,dealerAddress = null;
	/**
	 * Set only when the intent carries a "dealer_location" bundle; while it is null no marker is
	 * added, no camera move happens and the coordinate-based direction path does nothing.
	 */
	private LatLng dealerLocation;
	/**
	 * Written by onLocationChanged and overwritten by getUserLocationAndCallDirection with the
	 * map's own fix.
	 */
	private Location location;
	private Button showDirection;
	private DealershipApplication application;
	
	private LocationClient mLocationClient;
	private LocationRequest mLocationRequest;

	private static final String TAG = "Dealer Location::";
	private int UPDATE_INTERVAL_IN_MILLISECONDS = 0,FAST_INTERVAL_CEILING_IN_MILLISECONDS = 0  ;///<< Time Interval for Location change
	private GoogleApiClient mGoogleApiClient;

	/**
	 * The geographical location where the device is currently located. That is, the last-known
	 *  location retrieved by the Fused Location Provider.
	 */
	private LatLng usersCurrentLocation;
	
	/**
	 * Last directions URL built by callIntent, kept after the web view has been launched.
	 */
	private String dataString;
	
	/**
	 * Cleared to "" before each geocode result is parsed, so a failed lookup falls back to a
	 * destination-only URL.
	 */
	private String userAddress = "";
	
	@Override	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dealer_location);
		
		// Built once per activity instance; connect and disconnect are paired in onStart and
		// onStop, and onConnected fills usersCurrentLocation.
		if (mGoogleApiClient == null) {	
			mGoogleApiClient = new GoogleApiClient.Builder(this)
			.addConnectionCallbacks(this)
	        .addOnConnectionFailedListener(this)
	        .addApi(LocationServices.API)
	        .build();
		}
		
		application = (DealershipApplication) getApplicationContext();
		SCREEN_NAME = getResources().getString(R.string.dealer_location_screen);
		miCrashHandler = new ExceptionHandler(this); 
		// Sets the default handler for uncaught exceptions on every thread in the process, not
		// only for this screen.
		Thread.setDefaultUncaughtExceptionHandler(miCrashHandler);
        DealershipApplication.startAnalysticsEvents(SCREEN_NAME);
        
		miIntent = getIntent();
		header = (RelativeLayout) findViewById(R.id.mainheader);
		titleText = (TextView) findViewById(R.id.title);
		btnBack = (Button) findViewById(R.id.back);
		showDirection = (Button) findViewById(R.id.btn_show_direction);
		
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		showDirection.setOnClickListener(this);
		btnHome = (Button) findViewById(R.id.home);
		btnHome.setVisibility(View.VISIBLE);
		btnHome.setOnClickListener(this);
		titleText.setText(getResources().getString(R.string.location));
		header.setBackgroundResource(R.drawable.top_bg_info);		
		application.changeTypeface(titleText,btnBack);
		
		//Get the Map.
		mapView = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
		
		// Take the intent from which activity was called
		if(miIntent != null){
			if(miIntent.hasExtra("dealername"))
				dealerName = miIntent.getStringExtra("dealername");
			if(miIntent.hasExtra("dealeraddress"))
				dealerAddress = miIntent.getStringExtra("dealeraddress");
			// The bundle is read as doubles under "lat" and "lng"; a missing key reads as 0.0,
			// which the direction button later rejects.
			if(miIntent.hasExtra("dealer_location")){
				Bundle dealerBundleLocation = miIntent.getBundleExtra("dealer_location");
				dealerLocation = new LatLng(dealerBundleLocation.getDouble("lat"), dealerBundleLocation.getDouble("lng"));
			}
		}	
		
		
		if(dealerLocation != null){
			// Location camera focus over the map
			CameraPosition miCameraPosition = new CameraPosition(dealerLocation, 10, 0, 0);
			// Enabling the my-location layer is what lets mapView.getMyLocation() supply a fix in
			// the info-window path.
			mapView.setMyLocationEnabled(true);
			mapView.animateCamera(CameraUpdateFactory.newCameraPosition(miCameraPosition));
			if(dealerName == null)
				dealerName = "";
			if(dealerAddress == null)
				dealerAddress = "";
			mapView.addMarker(new MarkerOptions().position(dealerLocation).title(dealerName ).snippet(dealerAddress).icon(BitmapDescriptorFactory.fromResource(R.drawable.mark_red)).visible(true));
			// Registered only when a marker exists, so info-window taps can only come from the
			// dealer marker.
			mapView.setOnInfoWindowClickListener(this);
		}
	}

	/***
	 * Get User Location with all the validation.
	 */
	private LatLng getUserPresentLocation() {
		LatLng latlng = null;

		saveLogReport("Inside Trying to get User Location::");
		// Reads only the map's my-location fix and returns null when the map has none.
		Location userLocation = mapView.getMyLocation();
		if (userLocation != null) {
			saveLogReport("Inside we got User Location::from Default Google Map::");
			latlng = new LatLng(userLocation.getLatitude(),userLocation.getLongitude());

		} else if (userLocation != null) {
			saveLogReport("Inside we got User Location::from Location Class::");
			latlng = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
		}
		return latlng;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Connection completes asynchronously; until onConnected runs, usersCurrentLocation stays
		// null and the direction button does nothing.
		mGoogleApiClient.connect();
		DealershipApplication.startAnalysticsEvents();
	}

	@Override
	protected void onStop() {
		// Disconnects before super.onStop; the next onStart reconnects and onConnected refreshes
		// the stored position.
		mGoogleApiClient.disconnect();
		super.onStop();
	}
	
	@Override
	public void onBackPressed() {
		saveLogReport("Dealer Location : On Back::");
		// onDestroy also calls stopGPS and clears analytics, so leaving by back runs both twice.
		stopGPS();
		DealershipApplication.clearAnalyticEvnets();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:		//Handle the Home button
			setResult(RESULT_OK);
			DealershipApplication.setAnalyticsEvents("button_click",getResources().getString(R.string.home_clicked));
			finish();
			break;

		case R.id.btn_show_direction:		//Handle the Direction button

			// Used only to test whether the GPS provider is on; any exception leaves gps_enabled
			// false, which shows the enable-GPS dialog.
			LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
			boolean gps_enabled = false;
			try {
				assert lm != null;
				gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
			} catch(Exception ex) {}

			// Same dialog as showGPSDisabledAlertToUser but cancelable and with the message left
			// uncentered.
			if(!gps_enabled) {
				// notify user
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle(getResources().getString(R.string.gps_disabled));
				dialog.setMessage(getResources().getString(R.string.gps_alert));
				dialog.setPositiveButton("Enable GPS", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(callGPSSettingIntent);
					}
				});
				dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

				dialog.show();	
			} else { 
				// Requires a fix from onConnected and nonzero dealer coordinates; a dealer at
				// (0.0, 45.2) or no fix yet makes the tap a silent no-op. With a fix of 40.1,-74.2
				// and dealer 40.3,-74.0 the URL ends in
				// saddr=40.1,-74.2&daddr=40.3,-74.0&mode=driving.
				if(usersCurrentLocation !=null && dealerLocation != null && dealerLocation.latitude!=0 && dealerLocation.longitude!=0){
					Intent intent = new Intent(this,MyWebView.class);
					intent.putExtra("title",getResources().getString(R.string.direction));
					intent.putExtra("from","parking_marker");
					intent.putExtra("website","http://maps.google.com/maps?saddr="+usersCurrentLocation.latitude+","+usersCurrentLocation.longitude+"&daddr="+dealerLocation.latitude+","+dealerLocation.longitude+"&mode=driving");
					// Request code 111 is matched in onActivityResult, so a RESULT_OK from the web
					// view also closes this screen.
					startActivityForResult(intent, 111);

				}
			} 
			break;
		case R.id.back:
			setResult(RESULT_CANCELED);
			DealershipApplication.setAnalyticsEvents("button_click",getResources().getString(R.string.back_clicked));
			finish();
			break;	

		default:
			break;
		}
	}

	/**
	 * Show the alert Dialog to Users to Enabled GPS Provider 
	 */
	private void showGPSDisabledAlertToUser(){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// setCancelable(false) means only the two buttons can dismiss this dialog.
		alertDialogBuilder.setTitle(getResources().getString(R.string.gps_disabled)).setMessage(getResources().getString(R.string.gps_alert)).setCancelable(false).setPositiveButton("Enable GPS",
				new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int id){
				Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(callGPSSettingIntent);
			}
		}
				);
		alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
			public void   onClick(DialogInterface dialog, int id){
				dialog.cancel();
			}
		});
		AlertDialog alert = alertDialogBuilder.create();
		// The message view is looked up after show(), once the dialog's content exists, so its
		// text can be centered.
		alert.show();
		((TextView) alert.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
	}

	/**
	 * handle when the info window of the marker is clicked to call.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		// With no connectivity only a toast appears; otherwise the geocode path runs and always
		// ends by opening the web view unless callIntent fails.
		if(DealershipApplication.isConnection(this))
			getUserLocationAndCallDirection();
		else
			new DoToast(this, getResources().getString(R.string.no_internet));
	}
	
	
	/**
	 * @param reportMessage To Save Log Report
	 */
	private void saveLogReport(String reportMessage){
		// Writes only when external storage is mounted; each call opens the file in append mode,
		// adds one timestamped line and closes it. Errors are printed, never rethrown, so logging
		// cannot break the caller.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				File root = Environment.getExternalStorageDirectory();				
				String currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());

				File dir = new File(root.getAbsolutePath()+ "/" +getResources().getString(R.string.app_name)+ "/log");
				// The result of mkdirs is not checked; if the folder is missing, FileWriter throws
				// an IOException that the catch below absorbs.
				if (!dir.exists()){ dir.mkdirs();}
				File file = new File(dir, "DealerLocation.txt");
				BufferedWriter buf = new BufferedWriter(new FileWriter(file,true));  
				// The timestamp is joined to the message with no separator, for example
				// "...at::<date>Inside Trying to get User Location::".
				buf.append("Marking Location Log at::"+currentDateTimeString+reportMessage);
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
		// Without a resolution the failure is ignored and usersCurrentLocation stays as it was.
		if (connectionResult.hasResolution()) {
			try {
				// Start an Activity that tries to resolve the error
				connectionResult.startResolutionForResult(this, CONNECTION_FAILURE_RESOLUTION_REQUEST);
			} catch (IntentSender.SendIntentException e) { e.printStackTrace(); }
		}
	}

	@Override
	public void onConnected( Bundle arg0) {		
		saveLogReport("Dealer Location : Location Service Connected:::");
		
		// getLastLocation can return null when no fix is cached; the stored position is then left
		// unchanged, which is null on the first connect.
		Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
		if (mLastLocation != null) {
			Log.e(TAG, "onConnected: "+String.valueOf(mLastLocation.getLatitude())+":"+String.valueOf(mLastLocation.getLongitude()));
			usersCurrentLocation = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
		}
    }

	@Override
	public void onConnectionSuspended(int i) {
	}
	
	@Override
    public void onDisconnected() {
		saveLogReport("Dealer Location : Location Service Dis Connected:::");
		stopGPS();
    }

	@Override
	public void onLocationChanged(Location location) {
		// Keeps the first non-null fix and stops updates at once, so each request yields one
		// reading.
		if (location != null) {
			saveLogReport("Dealer Location : ON Location Changed::Location Points:::::::::"+location.getLatitude()+" : "+location.getLongitude());
			this.location = location;	
			stopGPS();
		}
	}
	
	/**
	 * Stop the Location Updates Stop GPS Updates
	 */
	public void stopGPS(){
		// Releases the location client and request and drops the references; a second call finds
		// both null and only writes the log line, and any exception is printed, not thrown.
		try {
			saveLogReport("Dealer Location : Stoping GPS:::");
			if(mLocationClient!=null){
				if(mLocationClient.isConnected()){
					saveLogReport("Dealer Location : Removing Updates:::") ;
					mLocationClient.removeLocationUpdates(this);
					mLocationClient = null;
				}else
					mLocationClient = null;
			}
			if(mLocationRequest != null){
				saveLogReport("Dealer Location : Removing Request:::") ;
				mLocationRequest = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from MyWebView finishes this screen with RESULT_OK too, so the result
		// reaches the screen that opened this one.
		if(requestCode == 111 && resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}

	}


	/**
	 *Get the User Location and also get Dealer Location then call the intent to send request 
	 */
	private void getUserLocationAndCallDirection(){
		LatLng latLng ;
		try {
			saveLogReport("Inside Trying to get User Location::");
			// Overwrites the location field with the map's current fix, which may be null when the
			// my-location layer has no reading yet.
			location = mapView.getMyLocation();
			if (location != null) {
				saveLogReport("Inside we got User Location::from Default Google Map::");
				latLng = new LatLng(location.getLatitude(),location.getLongitude());

			} else if (location != null) {
				saveLogReport("Inside we got User Location::from Location Class::");
				latLng = new LatLng(location.getLatitude(), location.getLongitude());
			} else {
				saveLogReport("Inside we could not get User Location::");
				latLng = null;
			}
			if(latLng != null){
				// The request URL is the location_address resource followed by
				// "lat,lng&sensor=false", e.g. prefix + "40.1,-74.2&sensor=false"; JSONReader
				// reports back through getResponse on this activity.
				String address = getResources().getString(R.string.location_address) + latLng.latitude + ","
				+ latLng.longitude + "&sensor=false";

				new JSONReader(this, this, address,"results", true);
			}else{
				// With no fix the directions open with the user's start left empty, giving a
				// destination-only URL.
				callIntent("");
			}
		} catch (Exception e) { 
			e.printStackTrace();
			// Any failure while reading the fix or starting the request falls back to the same
			// destination-only directions.
			callIntent("");
			saveLogReport("Getting Exception at Get User Present Location::"+e.getMessage());
		}
		
		
	}
	
	/*Get Corresponding Address of Lat Lng*/
	@Override
	public void getResponse(JSONArray result) {
		// Takes formatted_address from the first result only; an empty array makes
		// getJSONObject(0) throw, and the catch still opens directions with an empty start.
		if(result!=null){
			JSONObject jb;
			try {
				userAddress ="";
				jb = result.getJSONObject(0);
				if(jb.has("formatted_address"))
					userAddress = jb.getString("formatted_address");
				else
					userAddress ="";
				callIntent(userAddress);
			} catch (Exception e) {
				userAddress ="";
				callIntent(userAddress);
				e.printStackTrace();
			}

		}
		else
			try {
				userAddress ="";
				callIntent(userAddress);
			} catch (Exception e) {
				e.printStackTrace();
				callIntent(userAddress);
			}
	}
	
	
	private void callIntent(String userAddress){
		try {
			 // Addresses are form-encoded, so "12 Main St" becomes 12+Main+St. Both present gives
			 // saddr and daddr, an empty user address gives daddr only, and an empty dealer
			 // address gives saddr only.
			 if(!TextUtils.isEmpty(userAddress) && !TextUtils.isEmpty(dealerAddress))
				dataString = "http://maps.google.com/maps?saddr="+URLEncoder.encode(userAddress,"UTF-8")+"&daddr="+URLEncoder.encode(dealerAddress,"UTF-8");
			 else if(TextUtils.isEmpty(userAddress))
				dataString = "http://maps.google.com/maps?&daddr="+URLEncoder.encode(dealerAddress,"UTF-8");
			 else if(TextUtils.isEmpty(dealerAddress))
				 dataString = "http://maps.google.com/maps?&saddr="+URLEncoder.encode(userAddress,"UTF-8");
			 else
				 dataString = "http://maps.google.com/maps?saddr="+userAddress+"&daddr="+dealerAddress;

			 // The "from" extra is "info" here and "parking_marker" on the coordinate path, so
			 // MyWebView is told which path opened it.
			 Intent website = new Intent(getBaseContext(),MyWebView.class);
			 website.putExtra("from","info");
			 website.putExtra("website", dataString);
			 website.putExtra("title",getResources().getString(R.string.direction));
			 startActivityForResult(website, 111);
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	@Override
	protected void onDestroy() {
		// Stops location updates and clears analytics whether the screen ends by back, home or a
		// forwarded result.
		saveLogReport("Dealer Location : On Destroy::");
		stopGPS();
		DealershipApplication.clearAnalyticEvnets();
		super.onDestroy();
	}
}
