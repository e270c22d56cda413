/*
 * Lets the user record where the car is parked, show it on a map, and open driving directions back
 * to it. onCreate builds the views and connects a high-accuracy location client; onConnected then
 * requests updates, and the first non-null fix in onLocationChanged stores the location, calls
 * initViews to draw either the saved parking marker or the user's position, and calls stopGPS so
 * that no further fixes arrive. The parked state lives in the package-named SharedPreferences as a
 * boolean flag plus latitude and longitude strings. updatePreferences writes that state and the
 * Clear branch of onClick resets it. Most steps append a timestamped line to a log file in
 * internal storage through saveLogReport.
 */
package com.tools;

import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;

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
import com.widget.DoToast;
import com.widget.ExceptionHandler;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

/**
 * The activity is its own listener for location fixes, client connection callbacks and button
 * clicks, which is why `this` is passed three times when the LocationClient is built.
 */
public class ParkingMarker extends FragmentActivity implements LocationListener, GooglePlayServicesClient.ConnectionCallbacks,GooglePlayServicesClient.OnConnectionFailedListener,View.OnClickListener {
	private RelativeLayout loadingView,headerBG;
	private Button parkHere,showDirection,backButton,homeButton;
	private TextView title;
	/**
	 * Holds the first fix from onLocationChanged and is used as the fallback whenever the map's
	 * own my-location is null.
	 */
	private Location location;
	private LatLng miParkedLocation;
	private GoogleMap miMap;
	private CameraPosition miCameraPosition;
	private SharedPreferences miSharedPreferences;
	private SharedPreferences.Editor miEditor;
	/**
	 * Parsed from the preference strings in initViews, where a value of exactly 0 counts as no
	 * parked location.
	 */
	private double parkedLatitude,parkedLongitude;
	/**
	 * Preference keys: the coordinates are stored as strings, and a missing key reads back through
	 * the default "0.00", which parses to 0.
	 */
	private final String LATITUDE="latitude";
	private final String LONGITUDE="longitude";
	private final String PARKING_STATUS="parkingStatus";
	private LocationClient mLocationClient;
	private LocationRequest mLocationRequest;
	private String SCREEN_NAME;
	private ExceptionHandler miCrashHandler;
	/*
	 * Define a request code to send to Google Play services
	 * This code is returned in Activity.onActivityResult
	 */
	private final static int CONNECTION_FAILURE_RESOLUTION_REQUEST = 20000;
	private static final String TAG="Parking Marker::";
		// Update interval in milliseconds
	    int UPDATE_INTERVAL_IN_MILLISECONDS=0;
	    // A fast ceiling of update intervals, used when the app is visible
	    int FAST_INTERVAL_CEILING_IN_MILLISECONDS=0;
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parkingmarker);
		SCREEN_NAME=getResources().getString(R.string.parking_marker_screen);
		DealershipApplication.startAnalysticsEvents(SCREEN_NAME);
		parkHere = (Button)findViewById(R.id.park_here);
		parkHere.setOnClickListener(this);
		showDirection = (Button)findViewById(R.id.direction);
		showDirection.setOnClickListener(this);
		backButton=(Button)findViewById(R.id.back);
		backButton.setOnClickListener(this);
		homeButton=(Button)findViewById(R.id.home);
		homeButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		homeButton.setVisibility(View.VISIBLE);
		loadingView=(RelativeLayout)findViewById(R.id.loading);
		// The loading overlay stays up until onLocationChanged hides it after the first non-null
		// fix.
		loadingView.setVisibility(View.VISIBLE);
		headerBG=(RelativeLayout)findViewById(R.id.mainheader);
		headerBG.setBackgroundResource(R.drawable.top_bg_parking);
		//*Google Location Client Integration****
		// Create the LocationRequest object
        mLocationRequest = LocationRequest.create();
        // Use high accuracy
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Set the update interval
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        // Set the fastest update interval
        mLocationRequest.setFastestInterval(FAST_INTERVAL_CEILING_IN_MILLISECONDS);
		// connect() returns before the connection exists, so location updates are requested later,
		// in onConnected, not here.
		mLocationClient = new LocationClient(this, this,this); 
		mLocationClient.connect();		
		// A single editor is kept for the whole activity and reused by updatePreferences and by
		// the Clear branch of onClick.
		miSharedPreferences=getSharedPreferences(getPackageName(),MODE_PRIVATE);
		miEditor=miSharedPreferences.edit();
		miCrashHandler=new ExceptionHandler(this);
		// Replaces the process-wide default handler, so it receives uncaught exceptions from every
		// thread that has no handler of its own.
		Thread.setDefaultUncaughtExceptionHandler(miCrashHandler);
		miMap=((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.parkingmarker)).getMap();
		// Turns on the map's my-location layer, which getMyLocation needs before it can return a
		// fix.
		miMap.setMyLocationEnabled(true);
		// Both action buttons stay hidden until initViews shows them after the first fix.
		parkHere.setVisibility(View.INVISIBLE);
		showDirection.setVisibility(View.INVISIBLE);
		title=(TextView)findViewById(R.id.title);
		title.setText(getResources().getString(R.string.parkingmarker));
	}
	
	@Override
	protected void onStart() 
	{
	    super.onStart();
	    DealershipApplication.startAnalysticsEvents();
	}
	
	/**
	 * Runs once, from the first fix. It chooses between the saved-parking state and the not-parked
	 * state from the PARKING_STATUS flag and sets the Park Here button's label to match.
	 */
	private void initViews()
	{
		parkHere.setVisibility(View.VISIBLE);
		showDirection.setVisibility(View.VISIBLE);
		LatLng tempLocation;
		if(miSharedPreferences.getBoolean(PARKING_STATUS, false))
		{
			parkedLatitude = Double.parseDouble(miSharedPreferences.getString(LATITUDE, "0.00"));
			parkedLongitude = Double.parseDouble(miSharedPreferences.getString(LONGITUDE, "0.00"));
			// If either stored coordinate is exactly 0, no marker is drawn, yet the button still
			// reads Clear and Directions stays visible.
			if(parkedLatitude != 0 && parkedLongitude != 0)
			{
				miParkedLocation=new LatLng(parkedLatitude,parkedLongitude);
				// The same camera settings (zoom 13.2, tilt 15, bearing 360, which faces north
				// like 0) are used wherever this screen moves the camera.
				miCameraPosition=new CameraPosition.Builder().target(miParkedLocation).zoom(13.2f).bearing(360).tilt(15).build();
				miMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.car)).position(miParkedLocation));
				miMap.animateCamera(CameraUpdateFactory.newCameraPosition(miCameraPosition));
				saveLogReport("Successfully Plotted already Parked Location::at::"+parkedLatitude+","+parkedLongitude);
			}
			parkHere.setText(getResources().getString(R.string.clear));
			showDirection.setVisibility(View.VISIBLE);
		}
		else
		{
			parkHere.setText(getResources().getString(R.string.park_here));
			showDirection.setVisibility(View.INVISIBLE);
			// When nothing is parked, the camera only centres on the user and no marker is placed.
			tempLocation=getUserPresentLocation();
			if(tempLocation!=null)
			{
				miCameraPosition=new CameraPosition.Builder().target(tempLocation).zoom(13.2f).bearing(360).tilt(15).build();
				miMap.animateCamera(CameraUpdateFactory.newCameraPosition(miCameraPosition));
				saveLogReport("Successfully zoomed to Location::at::"+tempLocation.latitude+","+tempLocation.longitude);
			}
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		int id = v.getId();
		String btnName;
		switch(id){
			case R.id.home:
				DealershipApplication.setAnalyticsEvents( "button_click",getResources().getString(R.string.home_clicked));
				stopGPS();
				// The caller can tell it apart from Back, which returns RESULT_CANCELED.
				setResult(RESULT_OK);
				finish();
			break;
			case R.id.back:
				DealershipApplication.setAnalyticsEvents( "button_click",getResources().getString(R.string.back_clicked));
				stopGPS();
				setResult(RESULT_CANCELED);
				onBackPressed();
			break;
			case R.id.park_here:
				// The button's label doubles as its state. If it matches the park_here string,
				// ignoring case, nothing is parked and a tap parks; any other label means a tap
				// clears.
				btnName=parkHere.getText().toString();
				if(btnName.equalsIgnoreCase(getResources().getString(R.string.park_here)))
				{
					DealershipApplication.setAnalyticsEvents( "Park Here Clicked",getResources().getString(R.string.park_here_clicked));
					// The map's my-location is tried before the cached fix, the same order
					// getUserPresentLocation uses.
					if(miMap.getMyLocation()!=null)
					{
						miMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.car)).position(new LatLng(miMap.getMyLocation().getLatitude(),miMap.getMyLocation().getLongitude())));
						miCameraPosition=new CameraPosition.Builder().target(new LatLng(miMap.getMyLocation().getLatitude(),miMap.getMyLocation().getLongitude())).zoom(13.2f).bearing(360).tilt(15).build();
						miMap.animateCamera(CameraUpdateFactory.newCameraPosition(miCameraPosition));
						parkHere.setText(getResources().getString(R.string.clear));
						showDirection.setVisibility(View.VISIBLE);
						saveLogReport("Successfully Parked from default Map Location after clicking park here button::at::"+miMap.getMyLocation().getLatitude()+","+miMap.getMyLocation().getLongitude());
						// The location is persisted only after it is drawn, so that a later launch
						// restores the marker through initViews.
						updatePreferences(miMap.getMyLocation().getLatitude(),miMap.getMyLocation().getLongitude());
					}
					else if(location!=null)
					{
						miMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.car)).position(new LatLng(location.getLatitude(),location.getLongitude())));
						miCameraPosition=new CameraPosition.Builder().target(new LatLng(location.getLatitude(),location.getLongitude())).zoom(13.2f).bearing(360).tilt(15).build();
						miMap.animateCamera(CameraUpdateFactory.newCameraPosition(miCameraPosition));
						parkHere.setText(getResources().getString(R.string.clear));
						showDirection.setVisibility(View.VISIBLE);
						saveLogReport("Successfully Parked from Location Class after clicking park here button::at::"+location.getLatitude()+","+location.getLongitude());
						updatePreferences(location.getLatitude(),location.getLongitude());
					}
					else
					{
						// With neither source available, the tap only logs: the label stays Park
						// Here and nothing is stored.
						saveLogReport("Could not Get GPS Location:::");
					}
				}
				else
				{
					DealershipApplication.setAnalyticsEvents( "Cleared Parking Marker",getResources().getString(R.string.clear_clicked));
					// clear() removes every overlay on the map, including the car marker.
					miMap.clear();
					parkHere.setText(getResources().getString(R.string.park_here));
					showDirection.setVisibility(View.INVISIBLE);
					miEditor.putBoolean(PARKING_STATUS, false);
					// "0.0" parses to 0, so both initViews and the Directions branch treat the
					// cleared coordinates as unset.
					miEditor.putString(LATITUDE, "0.0");
					miEditor.putString(LONGITUDE, "0.0");
					// commit writes synchronously, so the flag is already false if the activity is
					// killed right after.
					miEditor.commit();
				}
			break;
			case R.id.direction:
				// Without a connection, the only result is a toast telling the user there is no
				// internet.
				if(DealershipApplication.isConnection(this))
				{
					DealershipApplication.setAnalyticsEvents( "Direction Clicked",getResources().getString(R.string.direction_clicked));
					LatLng userCurrentLocation= getUserPresentLocation();
					LatLng parkedOldLocation;
					if(miSharedPreferences!=null)
					{
						// The destination is read from preferences rather than from
						// miParkedLocation, so it also works for a spot parked during this
						// session.
						parkedOldLocation=new LatLng(Double.parseDouble(miSharedPreferences.getString(LATITUDE, "0.00")), Double.parseDouble(miSharedPreferences.getString(LONGITUDE, "0.00")));
						// If the current location is unknown or either parked coordinate is 0, the
						// tap does nothing and shows no message.
						if(userCurrentLocation!=null && parkedOldLocation!=null && parkedOldLocation.latitude!=0.0 && parkedOldLocation.longitude!=0.0)
						{
							Intent intent = new Intent(ParkingMarker.this, MyWebView.class);
							intent.putExtra("title", getResources().getString(R.string.direction));
							intent.putExtra("from", "parking_marker");
							// Each coordinate pair is joined with a comma from the doubles'
							// default string forms. For example, 12.5 and 77.25 become
							// "12.5,77.25" in the saddr or daddr parameter.
							intent.putExtra("website", "http://maps.google.com/maps?saddr="+userCurrentLocation.latitude+","+userCurrentLocation.longitude+"&daddr="+parkedOldLocation.latitude+","+parkedOldLocation.longitude+"&mode=driving");
							// Request code 111 is the one onActivityResult checks to tell that the
							// directions screen has returned.
							startActivityForResult(intent, 111);
						}
					}
				}
				else {
					new DoToast(this, getResources().getString(R.string.no_internet));
				}
			break;
			default:
			break;
		}
	}
	
	/**
	 * Returns null when neither the map layer nor the cached fix has a location. Callers must
	 * check for null before building a camera target or a URL.
	 */
	private LatLng getUserPresentLocation()
	{
		LatLng latLng=null;
		Location cloc;
		saveLogReport("Inside Trying to get User Location::");
		if((cloc=miMap.getMyLocation())!=null)
		{
			saveLogReport("Inside we got User Location::from Default Google Map::");
			latLng=new LatLng(cloc.getLatitude(),cloc.getLongitude());
		}
		else if(location!=null)
		{
			saveLogReport("Inside we got User Location::from Location Class::");
			latLng=new LatLng(location.getLatitude(),location.getLongitude());
		}
		return latLng;
	}

	/**
	 * The doubles are stored as their default string forms, which Double.parseDouble reads back to
	 * the same values in initViews and onClick.
	 */
	private void updatePreferences(double latitude ,double longitude) 
	{
		miEditor.putBoolean(PARKING_STATUS, true);
		miEditor.putString(LATITUDE, ""+latitude);
		miEditor.putString(LONGITUDE, ""+longitude);
		miEditor.commit();
	}
	
	/**
	 * Opens, appends to and closes the file on every call. It catches every exception and only
	 * prints the stack trace, so a logging failure never interrupts the caller.
	 */
	private void saveLogReport(String text)
	{
		{   
			try
			{
				File root = getFilesDir();
				String currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());
				// The log directory sits under the app's private files directory, in a folder
				// named after the app_name string, and is created on first use.
				File dir = new File (root.getAbsolutePath() + "/"+getResources().getString(R.string.app_name)+"/log");
				if(!dir.exists())
				{
					dir.mkdirs();
				}
				File file = new File(dir, "ParkingMarker.txt");
				// The second FileWriter argument, true, opens the file in append mode, so each
				// call adds one line and keeps earlier entries.
				BufferedWriter buf = new BufferedWriter(new FileWriter(file, true)); 
				// The message follows the timestamp directly, with no separator between them.
				buf.append("Parking Marker Log at:"+currentDateTimeString+text); 
				buf.newLine();
				buf.close();
			}
	          catch (IOException e) 
	          {
	        	  e.printStackTrace();
			} 
	          catch(Exception e)
	          {
	        	  e.printStackTrace();
	          }
		}
	}
	
	/*
     * Called by Location Services if the attempt to
     * Location Services fails.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        /*
         * Google Play services can resolve some errors it detects.
         * If the error has a resolution, try sending an Intent to
         * start a Google Play services activity that can resolve
         * error.
         */
        if (connectionResult.hasResolution()) {
            // Only failures that carry a resolution are acted on. The resolution activity reports
            // back with request code 20000.
            try {
                // Start an Activity that tries to resolve the error
                connectionResult.startResolutionForResult(
                        this,
                        CONNECTION_FAILURE_RESOLUTION_REQUEST);
                /*
                 * Thrown if Google Play services canceled the original
                 * PendingIntent
                 */
            } catch (IntentSender.SendIntentException e) {
                // Log the error
                e.printStackTrace();
            }
        }
    	
    }

	@Override
	public void onConnected(Bundle connectionHint) 
	{
		saveLogReport("Parking Screen : Location Service Connected:::");
		// Updates are requested only once the client has connected. With both intervals at 0,
		// fixes are delivered as fast as they arrive. stopGPS may have dropped the client already
		// (back before the connection came).
		if(mLocationClient!=null)
		{
			mLocationClient.requestLocationUpdates(mLocationRequest, this);
		}
	}

	@Override
	public void onDisconnected() {
		saveLogReport("Parking Marker : Location Service Dis Connected:::");
		// stopGPS nulls the client, so this activity does not connect again after a disconnect.
		stopGPS();
		
	}
	@Override
	public void onLocationChanged(Location location) 
	{
		// Null fixes are ignored, and the loading overlay stays visible until a real one arrives.
		if(location!=null)
		{
			saveLogReport("Parking Screen : ON Location Changed::Location Points:::::::::"+location.getLatitude()+" : "+location.getLongitude());
			// The fix is stored before initViews runs, because initViews reaches it through
			// getUserPresentLocation when the map layer has no location yet.
			this.location=location;
			initViews();
			// Stopping right after the first fix makes this a one-shot lookup, so later taps rely
			// on the map layer or this cached fix.
			stopGPS();
			if(loadingView!=null)
			{
				loadingView.setVisibility(View.INVISIBLE);	
			}
			
		}
	}
	
	/**
	 * Can be called repeatedly, from the buttons, onDisconnected, onDestroy and onBackPressed.
	 * After the first call both fields are null and later calls only log. Updates are removed only
	 * while connected; the client is disconnected either way. Once nulled, the client is not
	 * connected again by this activity.
	 */
	public void stopGPS() 
	{
		try
		{
			saveLogReport("Parking Screen : Stoping GPS:::");
			if(mLocationClient!=null)
			{
				if(mLocationClient.isConnected())
				{
					saveLogReport("Parking Screen : Removing Updates:::");
					mLocationClient.removeLocationUpdates(this);
					mLocationClient.disconnect();
					mLocationClient=null;
				}
				else
				{
					mLocationClient.disconnect();
					mLocationClient=null;
				}
			}
			if(mLocationRequest!=null)
			{
				saveLogReport("Parking Screen : Removing Request:::");
				mLocationRequest=null;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() 
	{
		// stopGPS may already have run from Back, Home or onDisconnected. Its null checks turn a
		// repeat call into logging only.
		stopGPS();
		DealershipApplication.clearAnalyticEvnets();
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() 
	{
		// The on-screen Back button reaches this method after calling stopGPS itself, so stopGPS
		// runs twice on that path.
		stopGPS();
		DealershipApplication.clearAnalyticEvnets();
		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 111 with RESULT_OK is handled. The directions screen's OK closes this
		// screen with OK too, the same result Home returns, while any other result leaves it open.
		if(requestCode==111 && resultCode==RESULT_OK)
		{
			setResult(RESULT_OK);
			finish();
		}
	}
}
