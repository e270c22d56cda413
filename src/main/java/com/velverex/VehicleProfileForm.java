/*
 * onCreate wires the header and fields, opens the database, reads the user id and, for a positive
 * vid with a matching row, fills the form and keeps that row's server vehicleid and image;
 * otherwise Delete is hidden and vehicleId stays "0". Save, once make, model and year are
 * non-empty, and Delete both go through send, which records in the deleting flag which call is
 * pending and posts it. onTaskFinished reads that flag to either delete the local row or write it
 * from the field texts as they are when the reply arrives.
 */
package com.velverex;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.database.DatabaseHelper;
import com.widget.CallAPI;
import com.widget.DoToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds or edits one row of the vehicle table (extra "vid": the row's _id, "0" or absent for a new
 * vehicle) and deletes it. The server hears of each change first; the row is written only when it
 * answers 0. Save and Delete close the form without RESULT_OK, so the caller stays open; Home
 * returns RESULT_OK.
 */
public class VehicleProfileForm extends Activity implements View.OnClickListener,
		CallAPI.CallAPIFinishedListener {

	private static final int SUCCESS = 0;
	private static final String DELETE_VEHICLE_PROFILE = "DeleteVehicleProfile";

	private DatabaseHelper dataHelper;
	private SQLiteDatabase database;
	private EditText make, model, year, transmission, mileage, vin, comments;
	private String userId;
	/**
	 * vehicleId is the server's id for the vehicle, "0" until a loaded row supplies one; image
	 * passes through a save unchanged and is empty for a new vehicle.
	 */
	private String vehicleId = "0", image = "";
	/**
	 * The local row's _id taken from the "vid" extra; 0 stands for a new vehicle.
	 */
	private int vid;
	/**
	 * Set by send just before each request so onTaskFinished knows whether the reply answers a
	 * delete or a save; the next send overwrites it.
	 */
	private boolean deleting;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_profile_form);
		DealershipApplication.startAnalysticsEvents(getResources().getString(R.string.vehicle_profile_form_screen));

		RelativeLayout header = (RelativeLayout) findViewById(R.id.mainheader);
		header.setBackgroundResource(R.drawable.settings_top_bg);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.vehicle_info));
		((DealershipApplication) getApplicationContext()).changeTypeface(title);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.home).setVisibility(View.VISIBLE);
		findViewById(R.id.home).setOnClickListener(this);
		findViewById(R.id.save_vehicle).setOnClickListener(this);
		Button delete = (Button) findViewById(R.id.delete_vehicle);
		delete.setOnClickListener(this);

		make = (EditText) findViewById(R.id.vehicle_make);
		model = (EditText) findViewById(R.id.vehicle_model);
		year = (EditText) findViewById(R.id.vehicle_year);
		transmission = (EditText) findViewById(R.id.vehicle_transmission);
		mileage = (EditText) findViewById(R.id.vehicle_mileage);
		vin = (EditText) findViewById(R.id.vehicle_vin);
		comments = (EditText) findViewById(R.id.vehicle_comments);

		database = DealershipApplication.openDb(this);
		dataHelper = DealershipApplication.getDatabaseHelper(this);
		SharedPreferences myPrefs = getSharedPreferences(
				((DealershipApplication) getApplication()).getPreferenceName(), MODE_PRIVATE);
		userId = myPrefs.getString("user_id", null);

		String extra = getIntent().getStringExtra("vid");
		// "7" gives 7 and an absent extra gives 0; a non-numeric value makes parseInt throw
		// NumberFormatException here.
		vid = extra == null ? 0 : Integer.parseInt(extra);
		Cursor cur = dataHelper.getVehicleProfileById(database, vid);
		// Both tests matter: vid 0 still runs the query, and a positive vid with no matching row
		// is treated as a new vehicle.
		if (vid > 0 && cur.moveToFirst()) {
			vehicleId = cur.getString(cur.getColumnIndex("vehicleid"));
			make.setText(cur.getString(cur.getColumnIndex("make")));
			model.setText(cur.getString(cur.getColumnIndex("model")));
			year.setText(cur.getString(cur.getColumnIndex("year")));
			transmission.setText(cur.getString(cur.getColumnIndex("transmission")));
			mileage.setText(cur.getString(cur.getColumnIndex("mileage")));
			vin.setText(cur.getString(cur.getColumnIndex("vin")));
			comments.setText(cur.getString(cur.getColumnIndex("additional_comments")));
			image = cur.getString(cur.getColumnIndex("image"));
		} else {
			// A new vehicle has nothing to delete, so Delete is hidden.
			delete.setVisibility(View.GONE);
		}
		// Every value needed later has been copied out, so the cursor can be closed here.
		cur.close();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.home_clicked));
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.back:
			DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.back_clicked));
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.save_vehicle:
			DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.save_clicked));
			// Only make, model and year are required; the trimmed text is tested, so spaces alone
			// count as empty.
			if (TextUtils.isEmpty(text(make)) || TextUtils.isEmpty(text(model)) || TextUtils.isEmpty(text(year))) {
				new DoToast(this, getResources().getString(R.string.enter_make_model_year));
			} else {
				send(DealershipApplication.UPDATE_VEHICLE_PROFILE);
			}
			break;
		case R.id.delete_vehicle:
			// onCreate hides Delete unless a row was loaded, so here vehicleId is that row's.
			send(DELETE_VEHICLE_PROFILE);
			break;
		default:
			break;
		}
	}

	private static String text(EditText field) {
		// The same trimmed text goes into the request and into the local row, so both get
		// identical values.
		return field.getText().toString().trim();
	}

	private void send(String webservice) {
		// Offline, nothing is sent and deleting keeps its previous value.
		if (!DealershipApplication.isConnection(this)) {
			new DoToast(this, getResources().getString(R.string.no_internet));
			return;
		}
		deleting = DELETE_VEHICLE_PROFILE.equals(webservice);
		JSONObject jObjectData = new JSONObject();
		try {
			jObjectData.put("webservice", webservice);
			jObjectData.put("vehicleId", vehicleId);
			jObjectData.put("userId", userId);
			// A delete sends only the two ids; a save sends every field, with empty optional
			// fields as empty strings.
			if (!deleting) {
				jObjectData.put("make", text(make));
				jObjectData.put("model", text(model));
				jObjectData.put("year", text(year));
				jObjectData.put("transmission", text(transmission));
				jObjectData.put("mileage", text(mileage));
				// The server key is upper-case "VIN", while the local bundle uses "vin".
				jObjectData.put("VIN", text(vin));
				jObjectData.put("comments", text(comments));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new CallAPI(this, this).execute(jObjectData.toString());
	}

	@Override
	public void onTaskFinished(String result) {
		try {
			// A failed post gives null, handled as a failure together with any non-zero
			// resultCode.
			JSONObject reply = result == null ? null : new JSONObject(result);
			if (reply == null || Integer.parseInt(reply.getString("resultCode")) != SUCCESS) {
				new DoToast(this, getResources().getString(R.string.saved_failiure));
			} else if (deleting) {
				// The local row is removed only after the server answered 0; vid is the row loaded
				// in onCreate.
				dataHelper.deleteVehicleProfileById(database, vid);
				new DoToast(this, getResources().getString(R.string.delete_success));
				finish();
			} else {
				Bundle data = new Bundle();
				data.putString("userid", userId);
				// optString falls back to the current vehicleId when the reply has no "vehicleId",
				// e.g. "0" for a new vehicle.
				data.putString("vehicleid", reply.optString("vehicleId", vehicleId));
				data.putString("make", text(make));
				data.putString("model", text(model));
				data.putString("year", text(year));
				data.putString("trans", text(transmission));
				data.putString("mileage", text(mileage));
				data.putString("vin", text(vin));
				data.putString("additional", text(comments));
				data.putString("image", image);
				// The local _id goes in as "id", 0 for a new vehicle.
				data.putInt("id", vid);
				dataHelper.insertVehicleProfile(database, data);
				new DoToast(this, getResources().getString(R.string.saved_success));
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		DealershipApplication.clearAnalyticEvnets();
		super.onDestroy();
	}
}
