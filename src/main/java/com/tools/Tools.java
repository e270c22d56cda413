/*
 * An Android screen of vehicle tools. Each icon tap in onClick starts another screen, toggles the
 * camera flash as a torch, or shows a dialog. The torch uses a Camera opened against the holder of
 * a SurfaceView: surfaceCreated opens it, surfaceDestroyed and the torch-off paths release it, and
 * releaseCameraAndPreview nulls cam so later null checks see no camera. The static CAMERA_ON flag
 * records whether the torch was switched on and outlives any single instance of the screen. Every
 * child screen is started with request code 111, so onActivityResult handles them all the same
 * way.
 */
package com.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.zalvorio.CollisionInfo;
import com.database.DatabaseHelper;
import com.obmeren.CaptureActivity;
import com.velverex.UserProfile;
import com.velverex.VehicleProfileForm;
import com.widget.DoToast;
import com.widget.ExceptionHandler;
import com.widget.LogMessage;

import java.io.IOException;

public class Tools extends Activity implements SurfaceHolder.Callback, View.OnClickListener 
{
	private static final String TAG = "Tools::::::";
	/**
	 * Static, so a new instance of this screen still sees the torch state set by an earlier one.
	 */
	private static boolean CAMERA_ON = false;

	private Context context;
	private ImageView collision, flashlight_on, flashlight_off, calculator, parkingmarker,qr_scanner_icon,gasbuddy;
	private ExceptionHandler miCrashHandler;
	private RelativeLayout header;
	private Button home, back;
	private TextView title;

	private SQLiteDatabase database;
	private DatabaseHelper dataHelper;
	private Cursor cur;
	/**
	 * Read from shared preferences only on a collision tap; showPopUp relies on that value being
	 * current.
	 */
	private String userId;


	private SurfaceView preview;
	/**
	 * Set only by surfaceCreated; initCamera passes this field to setPreviewDisplay.
	 */
	private SurfaceHolder mHolder;

	private Camera cam;
	private Camera.Parameters params = null;
	private String SCREEN_NAME;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tools);	

		preview = (SurfaceView)findViewById(R.id.PREVIEW);
		// This local variable shadows the mHolder field, so the field stays null until
		// surfaceCreated runs.
		SurfaceHolder mHolder = preview.getHolder();
		mHolder.addCallback(this);

		SCREEN_NAME = getResources().getString(R.string.tools_screen_clicked);
		DealershipApplication.startAnalysticsEvents(SCREEN_NAME);

		back = (Button) findViewById(R.id.back);
		home = (Button) findViewById(R.id.home);
		home.setVisibility(View.VISIBLE);

		header = (RelativeLayout) findViewById(R.id.mainheader);
		header.setBackgroundResource(R.drawable.top_bg_tools);

		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.tools));

		context = this;

		miCrashHandler = new ExceptionHandler(this);

		// Installs the handler for the whole process, not only for this screen's thread.
		Thread.setDefaultUncaughtExceptionHandler(miCrashHandler);

		database = DealershipApplication.openDb(context);
		dataHelper = DealershipApplication.getDatabaseHelper(context);
		// Vehicle profile rows, loaded once here and reloaded on each collision tap; an empty
		// cursor means no vehicle profile exists.
		cur = dataHelper.getVehicleProfile(database);
		collision = (ImageView) findViewById(R.id.collision_icon);
		flashlight_on = (ImageView) findViewById(R.id.flashlights_on);
		flashlight_off = (ImageView) findViewById(R.id.flashlights_off);
		// The screen starts with the torch shown as off; only one of the two flashlight icons is
		// visible at a time.
		flashlight_off.setVisibility(View.VISIBLE);
		flashlight_on.setVisibility(View.GONE);
		calculator = (ImageView) findViewById(R.id.calculator);
		parkingmarker = (ImageView) findViewById(R.id.parking_marker);
		qr_scanner_icon = (ImageView) findViewById(R.id.qr_scanner_icon);
		gasbuddy = (ImageView)findViewById(R.id.gasbuddy);

		flashlight_on.setOnClickListener(this);
		collision.setOnClickListener(this);
		flashlight_off.setOnClickListener(this);
		flashlight_on.setOnClickListener(this);
		calculator.setOnClickListener(this);
		qr_scanner_icon.setOnClickListener(this);
		parkingmarker.setOnClickListener(this);
		gasbuddy.setOnClickListener(this);

		initView();

		back.setVisibility(View.INVISIBLE);
		back.setOnClickListener(this);
		home.setOnClickListener(this);
	}


	/**
	 * Gets a drawable name for the key "car_add" from the application, then looks up its resource
	 * id by name; getIdentifier returns 0 when no drawable has that name.
	 */
	private void initView() {
		LinearLayout bannerView =(LinearLayout)findViewById(R.id.banner); 
		String bannerStr = ((DealershipApplication)getApplication()).getImageName("car_add"); 
		int imageResource = getResources().getIdentifier(bannerStr, "drawable", getPackageName()); 
		bannerView.setBackgroundResource(imageResource); 
	}

	@Override
	protected void onStart() {
		super.onStart();
		DealershipApplication.startAnalysticsEvents();
	}

	private void showGPSDisabledAlertToUser(){
		// Not cancelable, so the user must pick a button; the positive one opens the system
		// location settings.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(getResources().getString(R.string.gps_disabled))
		.setMessage(getResources().getString(R.string.gps_alert))
		.setCancelable(false)
		.setPositiveButton(getResources().getString(R.string.enable_gps),
				new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int id){
				Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(callGPSSettingIntent);
			}
		});
		alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int id){
				dialog.cancel();
			}
		});
		AlertDialog alert = alertDialogBuilder.create();
		alert.show();
		// The message view is looked up only after show(), because the dialog builds its views
		// when it is shown.
		TextView messageTextView = (TextView)alert.findViewById(android.R.id.message);
		messageTextView.setGravity(Gravity.CENTER);
	}

	/**
	 * Maps the screen density bucket to a small code: low 1, medium 2, high 3, xhigh 4, and 0 for
	 * any other bucket. For example, a 240 dpi screen reports DENSITY_HIGH and returns 3.
	 */
	public int CheckDensity() 
	{
		int checkvalue = 0;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		switch(metrics.densityDpi)
		{
		case DisplayMetrics.DENSITY_HIGH:
			checkvalue = 3;
			break;

		case DisplayMetrics.DENSITY_LOW:
			checkvalue = 1;
			break;

		case DisplayMetrics.DENSITY_MEDIUM:
			checkvalue = 2;
			break;

		case DisplayMetrics.DENSITY_XHIGH:
			checkvalue = 4;
			break;
		}
		return checkvalue;
	}

	/*
	 * if the torch is on, stop the preview and release the camera
	 */
	public void checkFlash() {
		// Acts only when the flag says the torch was switched on; it then stops the preview and
		// releases cam.
		if (CAMERA_ON) {
			params = cam.getParameters(); 
			params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			cam.stopPreview();
			cam.release();}
	}

	/*
	 * show popup
	 */
	private void showPopUp(String title) {

		AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);
		helpBuilder.setTitle(getResources().getString(R.string.welcome));
		helpBuilder.setCancelable(false);
		helpBuilder.setMessage(title);
		helpBuilder.setPositiveButton(getResources().getString(R.string.create_now), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Repeats the collision tap's checks in the same order, so the button opens the
				// first missing step: user profile, then vehicle profile, then the collision
				// report.
				if (userId == null){
					Intent intent = new Intent(getBaseContext(), UserProfile.class);
					startActivityForResult(intent,111);	
				}
				else if(cur.getCount() == 0){
					// The vehicle path is cleared before the form opens.
					DealershipApplication.setVehiclePath("");
					Intent intent = new Intent(getBaseContext(), VehicleProfileForm.class);
					startActivityForResult(intent,111);		
				}
				else{
					Intent intent = new Intent(getBaseContext(), CollisionInfo.class);
					startActivityForResult(intent,111);	
				}
			}
		});
		helpBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {			 
				dialog.cancel();
			}
		});

		AlertDialog helpDialog = helpBuilder.create();
		helpDialog.show();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,	int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
		mHolder = holder;
		// Opens the camera as soon as the preview surface exists. initCamera swallows its own
		// exceptions, which is why cam can still be null here.
		initCamera();
		try {
			// cam stays null when the camera could not be opened.
			if (cam != null) {
				cam.setPreviewDisplay(mHolder);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if(cam!=null) {
			// The preview stops before the camera is released, and mHolder is cleared so no later
			// call reuses a destroyed surface.
			cam.stopPreview();
		}
		mHolder = null; 
		releaseCameraAndPreview();
	}  

	public void initCamera(){
		try
		{
			// Any failure here, including Camera.open, is caught and printed; params is then left
			// as it was.
			cam = Camera.open();     
			cam.setPreviewDisplay(mHolder);   
			params = cam.getParameters();
		} 
		catch(Exception e) 
		{
			e.printStackTrace();
		}
	}

	private void releaseCameraAndPreview() {
		if (cam != null) {
			cam.release();
			cam = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// With the flag set, the off icon is shown and the on icon hidden.
		if (CAMERA_ON)
		{
			flashlight_off.setVisibility(View.VISIBLE);
			flashlight_on.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.home_clicked));
			onBackPressed();
			break;
		case R.id.back:
			DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.back_clicked));
			onBackPressed();
			break;
		case R.id.parking_marker:
			// Parking marker needs a connection, then the app and services checks, and then GPS
			// enabled; each failing check shows its own toast, alert or dialog instead.
			if(DealershipApplication.isConnection(this)){
				DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.parking_marker_menu_clicked));
				// Releases a lit torch's camera before leaving this screen.
				if(CAMERA_ON){
					flashlight_off.setVisibility(View.VISIBLE);
					if(cam != null) 
					{
						cam.stopPreview();
						releaseCameraAndPreview();
					}
				}
				boolean enabled = ((LocationManager)context.getSystemService(Context.LOCATION_SERVICE))
						.isProviderEnabled(LocationManager.GPS_PROVIDER);
				if(DealershipApplication.checkAppInstalledOrNot(this) && DealershipApplication.isServicesConnected(this)){
					if (enabled)
					{
						Intent intent = new Intent(this, ParkingMarker.class);
						startActivityForResult(intent,111);
					}
					else
					{
						showGPSDisabledAlertToUser();
					}
				}
				else{
					LogMessage log=new LogMessage();
					log.playServiceAlert(this,getResources().getString(R.string.google_play_error),getResources().getString(R.string.google_play_error_two));
				}
			}
			else{
				new DoToast(getBaseContext(),getResources().getString(R.string.no_internet));
			}
			break;
		case R.id.calculator:
			DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.calculate));
			Intent intent = new Intent(this, ToolsCalculator.class);
			startActivityForResult(intent,111);
			break;
		case R.id.collision_icon:
			// Refreshes userId and the cursor on every tap so that both this check and showPopUp
			// see the current profile state.
			userId = getSharedPreferences(((DealershipApplication)getApplication()).getPreferenceName(), 
					Context.MODE_PRIVATE).getString("user_id", null);
			cur = dataHelper.getVehicleProfile(database);
			if(userId == null){
				showPopUp(getResources().getString(R.string.dont_user_profile));
			}
			else if(cur.getCount() == 0){
				showPopUp(getResources().getString(R.string.dont_vehicle_profile));
			}
			else{
				DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.collistion_menu_clicked));
				Intent collisionReport = new Intent(getBaseContext(), CollisionInfo.class);
				startActivityForResult(collisionReport,111);	
			}
			break;
		case R.id.qr_scanner_icon:
			callQRScanner();
			break;
		case R.id.flashlights_on:
			DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.flashon_clicked));
			// Clears the flag first, then stops and releases the camera, and finally swaps the
			// icons back to off.
			CAMERA_ON = false;
			if(cam != null) 
			{
				cam.stopPreview();
				releaseCameraAndPreview();
			}
			flashlight_on.setVisibility(View.GONE);
			flashlight_off.setVisibility(View.VISIBLE);
			break;
		case R.id.flashlights_off:
			// The torch path runs only on devices that report a camera flash; others get a toast.
			if (getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_CAMERA_FLASH))
			{
				DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.flashoff_clicked));
				CAMERA_ON = true;
				flashlight_off.setVisibility(View.GONE);
				flashlight_on.setVisibility(View.VISIBLE);

				// The camera is released before it is reopened, so a camera already held by
				// surfaceCreated is not opened twice.
				releaseCameraAndPreview();
				initCamera();
				// If Camera.open failed inside initCamera (camera busy or permission denied), the
				// exception was swallowed and cam is null: the torch stays off.
				if (cam == null)
				{
					CAMERA_ON = false;
					flashlight_on.setVisibility(View.GONE);
					flashlight_off.setVisibility(View.VISIBLE);
					break;
				}
				// Torch mode takes effect only once the parameters are applied and the preview is
				// started.
				params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				cam.setParameters(params);
				cam.startPreview();
			}
			else
			{
				new DoToast(this,
						getResources().getString(R.string.flash_light_not_available));
			}
			break;
		case R.id.gasbuddy:
			if(DealershipApplication.isConnection(this)){
				DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.gasbuddy_menu_clicked));
				// Opens the web address from a string resource in whatever app handles
				// ACTION_VIEW.
				Intent gasBuddySite = new Intent(Intent.ACTION_VIEW,Uri.parse(getResources().getString(R.string.gasbuddy_website)));
				startActivityForResult(gasBuddySite,111);
			}
			else{
				new DoToast(getBaseContext(),getResources().getString(R.string.no_internet));
			}
			break;
		}
	}

	/**
	 * If the torch is lit, this turns it off and releases the camera before starting the capture
	 * screen. Any exception is caught and printed, so a failed launch leaves this screen open.
	 */
	private void callQRScanner() {
		try {
			DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.qrscanner_menu_clicked));
			if (CAMERA_ON)
			{
				CAMERA_ON = false;
				flashlight_off.setVisibility(View.VISIBLE);
				flashlight_on.setVisibility(View.GONE);
				if(cam != null) 
				{
					cam.stopPreview();
					releaseCameraAndPreview();
				}
			}
			Intent scanner = new Intent(getBaseContext(), CaptureActivity.class);
			startActivityForResult(scanner,111);	
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child screen returning RESULT_OK with request 111 also closes this screen; a result
		// code of 1 opens the scanner again.
		if(resultCode==RESULT_OK && requestCode==111){
			finish();
		}else if(resultCode==1 && requestCode==111){
			callQRScanner();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Analytics events are cleared both when the screen is destroyed and on back, which is
		// also the path for the home and back buttons.
		DealershipApplication.clearAnalyticEvnets();
		super.onDestroy();
	}
	
	@Override
	 public void onBackPressed() {
		DealershipApplication.clearAnalyticEvnets();
		super.onBackPressed();
	}
}
