/*
 * Builds the reminder screen in onCreate and, when online and the intent has a "type" extra, asks
 * the server for the reminder named by the "id" extra; onTaskFinished then fills the description,
 * due date and vehicle. Schedule opens ServiceTabController for a result under request code 111,
 * and onActivityResult closes this screen and opens Main when that one returns RESULT_OK. The
 * homeStatus flag, read once from the intent, decides whether Home also opens Main. Analytics are
 * started in onCreate and onStart and cleared in onDestroy.
 */
package com.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one pushed service reminder, loaded from the server by its id, and lets the user schedule
 * the service through the service screen or leave. The twin of AppointmentReminder.
 */
public class ServiceReminder extends Activity implements View.OnClickListener,
		CallAPI.CallAPIFinishedListener {
	private TextView description, dueDate, vehicle;
	private boolean homeStatus;
	private static final int SUCCESS = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppointmentReminder.switchDealership(this);
		// the appointment reminder's screen, with one button: schedule
		setContentView(R.layout.appointment);
		DealershipApplication.startAnalysticsEvents(getResources().getString(R.string.service_reminder_screen));
		Intent intent = getIntent();
		TextView title = (TextView) findViewById(R.id.title);
		// The "name" extra, when present, replaces the default title.
		title.setText(intent.hasExtra("name") ? intent.getStringExtra("name")
				: getResources().getString(R.string.service_reminder_title));
		findViewById(R.id.home).setVisibility(View.VISIBLE);
		findViewById(R.id.home).setOnClickListener(this);
		findViewById(R.id.confirm).setVisibility(View.GONE);
		Button schedule = (Button) findViewById(R.id.reschedule);
		schedule.setText(getResources().getString(R.string.schedule_service));
		schedule.setOnClickListener(this);
		description = (TextView) findViewById(R.id.descriptionValue);
		dueDate = (TextView) findViewById(R.id.datetimeValueReminder);
		vehicle = (TextView) findViewById(R.id.vehicleValueReminder);
		homeStatus = intent.getBooleanExtra("push_home", false);
		if (!DealershipApplication.isConnection(this)) {
			new DoToast(this, getResources().getString(R.string.no_internet));
		} else if (intent.hasExtra("type")) {
			JSONObject jObjectData = new JSONObject();
			try {
				jObjectData.put("webservice", "GetServiceReminderInfo");
				jObjectData.put("dealerId", getResources().getString(R.string.dealer_id));
				jObjectData.put("userId", getSharedPreferences(((DealershipApplication) getApplication())
						.getPreferenceName(), Context.MODE_PRIVATE).getString("user_id", null));
				// The reminder's id comes in the "id" extra as a string and goes to the server as
				// alertId.
				jObjectData.put("alertId", intent.getStringExtra("id"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new CallAPI(this, this).execute(jObjectData.toString());
		}
	}

	protected void onStart() {
		super.onStart();
		DealershipApplication.startAnalysticsEvents();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reschedule:
			DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.service_reminder_schedule_button));
			// The number is read from the local database at click time; it is passed on only when
			// non-empty and not the text "null", so ServiceTabController shows its call button
			// only for such a value.
			String serviceContactNo = DatabaseHelper.getDetailBasedOnTable("service_no");
			Intent service = new Intent(this, ServiceTabController.class);
			if (serviceContactNo != null && !TextUtils.isEmpty(serviceContactNo) && !serviceContactNo.equalsIgnoreCase("null")) {
				service.putExtra("service_no", serviceContactNo);
			}
			// 111 ties the reply to onActivityResult; ServiceTabController returns RESULT_OK only
			// from its Home button.
			startActivityForResult(service, 111);
			break;
		case R.id.home:
			DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.home_clicked));
			finish();
			// after a push there may be no screen beneath this one
			if (homeStatus) {
				startActivity(new Intent(this, Main.class));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onTaskFinished(String result) {
		// A null result is CallAPI's failure value; the fields are then left as they are.
		if (result == null || TextUtils.isEmpty(result)) {
			return;
		}
		try {
			JSONObject jb = new JSONObject(result);
			if (Integer.parseInt(jb.getString("resultCode")) == SUCCESS) {
				description.setText(jb.getString("OperationDescriptions"));
				dueDate.setText(jb.getString("ServiceDueDate"));
				// Shown as make, model and year separated by commas, e.g. "M, X, 2012"; a missing
				// key throws JSONException, caught below, and fields already set keep their new
				// text.
				vehicle.setText(jb.getString("VehicleMake") + ", " + jb.getString("VehicleModel") + ", " + jb.getString("VehicleYear"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Home in the service screen closes this one too and opens the home screen
		if (requestCode == 111 && resultCode == RESULT_OK) {
			finish();
			startActivity(new Intent(this, Main.class));
		}
	}

	protected void onDestroy() {
		// Pairs with the startAnalysticsEvents calls in onCreate and onStart.
		DealershipApplication.clearAnalyticEvnets();
		super.onDestroy();
	}
}
