/*
 * Shows one appointment reminder and lets the user confirm it, reschedule it through
 * ServiceTabController, or leave the screen. onCreate first switches the dealership database and
 * preferences from the launching intent, then reads the user id and push flag from preferences
 * and, when online and the intent carries "type", requests the appointment details through
 * CallAPI. That request and the confirm request both report back to onTaskFinished, and the
 * miAPIStatus flag set just before each call decides whether the reply fills the text views or is
 * read as a confirmation result. Rescheduling is started for a result with request code 111, and
 * onActivityResult handles that result.
 */
package com.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.database.DatabaseHelper;
import com.home.Main;
import com.widget.CallAPI;
import com.widget.DoToast;
import com.widget.ExceptionHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentReminder extends Activity implements
		View.OnClickListener, CallAPI.CallAPIFinishedListener {
	private Button confirm, reschedule, home;
	private SharedPreferences pref;
	private Intent intent;
	private Context context;
	private TextView datetime, headertitle, description, vehicle;
	private boolean isConfirmation, miAPIStatus, pushNoti, homeStatus;
	private String userId;
	private static final int SUCCESS = 0;
	private String HOME_SCREEN;
	private int pushNotiFlag;
	private ExceptionHandler miCrashHandler;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the preference file is opened below, because it may set the preference name
		// used there.
		switchDealership(this);

		if(DealershipApplication.getAPIDatabaseName().equals("battlefieldford")){
			setTheme(R.style.NoActionBar);
		}else{
			setTheme(R.style.NoActionBar);
		}

		setContentView(R.layout.appointment);
		HOME_SCREEN = getResources().getString(R.string.appointment_reminder_screen);
		miCrashHandler = new ExceptionHandler(AppointmentReminder.this);
		// Replaces the process-wide default handler, so from here on uncaught exceptions on any
		// thread go to miCrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(miCrashHandler);
		DealershipApplication.startAnalysticsEvents(HOME_SCREEN);
		headertitle = (TextView) findViewById(R.id.title);
		headertitle.setText(getResources().getString(R.string.appointment_title));
        pref = getSharedPreferences(((DealershipApplication) getApplication()).getPreferenceName(), Context.MODE_PRIVATE);
        userId = pref.getString("user_id", null);
        pushNotiFlag = pref.getInt("push_noti", 0);
        // Any nonzero stored value counts as push enabled; a missing key reads as 0, which gives
        // false.
        pushNoti = pushNotiFlag != 0;
        userId = pref.getString("user_id", null);
        vehicle = (TextView) findViewById(R.id.vehicleValueReminder);

        intent = getIntent();
        home = (Button) findViewById(R.id.home);
		home.setVisibility(View.VISIBLE);
        home.setOnClickListener(this);
        datetime = (TextView) findViewById(R.id.datetimeValueReminder);
        description = (TextView) findViewById(R.id.descriptionValue);
        isConfirmation = false;
        reschedule = (Button) findViewById(R.id.reschedule);
        confirm = (Button) findViewById(R.id.confirm);
        reschedule.setOnClickListener(this);
        confirm.setOnClickListener(this);
        context = this;
        // homeStatus stays false unless the intent has "push_home"; the Home button uses it to
        // choose between opening Main and just closing.
        if (getIntent().hasExtra("push_home")) {
        	homeStatus = getIntent().getBooleanExtra("push_home", false);
        }
        if (DealershipApplication.isConnection(this)) {
        	// Details are fetched only when the intent has a "type" extra; otherwise no request is
        	// made and the text views are not filled from the server.
        	if (intent.hasExtra("type")) {
                JSONObject jObjectData = new JSONObject();
    			try {
    				jObjectData.put("webservice", DealershipApplication.GET_APPOINTMENT_INFO);
    				jObjectData.put("dealerId", getResources().getString(R.string.dealer_id));
    				jObjectData.put("userId", userId);
    				// The same "id" extra is sent as both dealId and alertId.
    				jObjectData.put("dealId", intent.getStringExtra("id"));
    				jObjectData.put("alertId", intent.getStringExtra("id"));
    				jObjectData.put("pushNotifFlag", pushNoti);
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    			isConfirmation = false;
    			// true sends this call's reply to processAlertList in onTaskFinished.
    			miAPIStatus = true;
                new CallAPI(this, this).execute(new String[]{jObjectData.toString()});
            }
        } else {
        	new DoToast(this, getResources().getString(R.string.no_internet));
        }
	};

	/** Switch the application to the dealership database named in the launching intent */
	public static void switchDealership(Activity activity) {
		if (activity.getIntent().hasExtra("db_name")) {
			String dbNAme = activity.getIntent().getStringExtra("db_name");
			if (dbNAme != null) {
				if (dbNAme.equals(DealershipApplication.API_DB_NAME_FORD)) {
					((DealershipApplication) activity.getApplication()).setDatabaseName(DealershipApplication.API_DB_NAME_FORD);
					((DealershipApplication) activity.getApplication()).setPreferenceName("com.amato.ford");
				} else if (dbNAme.equals(DealershipApplication.API_DB_NAME_NISSAN)) {
					((DealershipApplication) activity.getApplication()).setDatabaseName(DealershipApplication.API_DB_NAME_NISSAN);
					((DealershipApplication) activity.getApplication()).setPreferenceName("com.amato.nissan");
				} else if (dbNAme.equals(DealershipApplication.API_DB_NAME_HYUNDAI)) {
					((DealershipApplication) activity.getApplication()).setDatabaseName(DealershipApplication.API_DB_NAME_HYUNDAI);
					((DealershipApplication) activity.getApplication()).setPreferenceName("com.amato.hyundai");
				} else if (dbNAme.equals(DealershipApplication.API_DB_NAME_MITSUBHISHI)) {
					((DealershipApplication) activity.getApplication()).setDatabaseName(DealershipApplication.API_DB_NAME_MITSUBHISHI);
					((DealershipApplication) activity.getApplication()).setPreferenceName("com.amato.mitsubhishi");
				}
			}

		}
		// DatabaseHelper's static methods (the service number) read the helper made last
		DealershipApplication.getDatabaseHelper(activity);
	}

	protected void onStart() {
		super.onStart();
		DealershipApplication.startAnalysticsEvents();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			// Confirming needs a non-empty vehicle field, which processAlertList fills when the
			// details arrive.
			if (!TextUtils.isEmpty(vehicle.getText().toString())) {
				JSONObject jObjectData = new JSONObject();
				try {
					jObjectData.put("webservice", DealershipApplication.SUBMIT_CONFIRMATION);
					jObjectData.put("dealerId", getResources().getString(R.string.dealer_id));
					jObjectData.put("userId", userId);
					jObjectData.put("alertId", intent.getStringExtra("id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// false sends the reply to processConfirmAppointment in onTaskFinished.
				miAPIStatus = false;
				// With no stored user id, no request is sent and no message is shown.
				if (pref.contains("user_id")) {
					DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.schedule_confirm_button));
					isConfirmation = true;
					new CallAPI(context, this).execute(new String[]{jObjectData.toString()});
				}
			} else {
				new DoToast(AppointmentReminder.this, getResources().getString(R.string.empty_confirmation));
			}
			break;
		case R.id.reschedule:
			DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.appointment_reminder_schedule_button));
			String serviceContactNo = DatabaseHelper.getDetailBasedOnTable("service_no");
			Intent service = new Intent(getBaseContext(), ServiceTabController.class);
			// The number is passed on only when it is non-null, non-empty and not the literal text
			// "null".
			if (serviceContactNo != null && !TextUtils.isEmpty(serviceContactNo) && !serviceContactNo.equalsIgnoreCase("null")) {
				service.putExtra("service_no", serviceContactNo);
			}
			// Request code 111 is the one onActivityResult checks.
			startActivityForResult(service, 111);
			break;
		case R.id.home:
			// true means Main is started after this screen closes; false only closes it and
			// returns to the previous screen.
			if (homeStatus) {
				DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.home_clicked));
				finish();
				startActivity(new Intent(this, Main.class));
			} else {
				finish();
			}
		// The home case has no break and falls into default, which only breaks.
		default:
			break;
		}
	}

	private void processConfirmAppointment(String result) {
		try {
			JSONObject jb = new JSONObject(result);
			// A non-numeric resultCode throws NumberFormatException, which the general catch below
			// swallows, so the screen stays unchanged.
			int responseCode = Integer.parseInt(jb.getString("resultCode"));
			// Only SUCCESS (0) is handled; any other code does nothing.
			switch (responseCode) {
			case SUCCESS:
				// Shows the toast and closes only when the reply belongs to a Confirm click.
				if (isConfirmation) {
					new DoToast(AppointmentReminder.this, getResources().getString(R.string.success_confirmation));
					AppointmentReminder.this.finish();
				}
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void processAlertList(String result) {
		try {
			JSONObject jb = new JSONObject(result);
            int responseCode = Integer.parseInt(jb.getString("resultCode"));
			switch (responseCode) {
			case SUCCESS:
				description.setText(jb.getString("OperationDescriptions"));
				datetime.setText(jb.getString("AppointmentDateTime"));
				// Joins make, model and year with ", ", so "Make", "Model" and "Year" show as
				// "Make, Model, Year"; if any key is missing, a JSONException leaves the fields as
				// they were.
				vehicle.setText(jb.getString("VehicleMake") + ", " + jb.getString("VehicleModel") + ", " + jb.getString("VehicleYear"));
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 111){
			// When rescheduling succeeds this screen closes and the home screen opens.
			if (resultCode == RESULT_OK){
				finish();
				startActivity(new Intent(this, Main.class));
			}
		}
	}

	@Override
	public void onTaskFinished(String result) {
		// Null or empty replies are ignored, so a failed call leaves the screen as it is.
		if (result != null && !TextUtils.isEmpty(result)) {
			if (miAPIStatus) {
				processAlertList(result);
			} else {
				processConfirmAppointment(result);
			}
		}
	}

	protected void onDestroy() {
		// Analytics events are cleared both here and on back press.
		DealershipApplication.clearAnalyticEvnets();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		DealershipApplication.clearAnalyticEvnets();
		super.onBackPressed();
	}
}
