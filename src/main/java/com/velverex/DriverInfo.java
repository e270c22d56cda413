/*
 * Shows up to three stored driver licenses as tappable rows and opens screens that view, add or
 * store them. onResume reloads the list from the database on every return and fills three parallel
 * lists (plate, id, expiry) whose indexes match the rows, so onClick can pass the tapped row's
 * values to LicenseInfo. Every child screen is started with request code 111. When a child answers
 * RESULT_OK, onActivityResult closes this screen with RESULT_OK as well, so a home action passes
 * back through each screen in turn.
 */
package com.velverex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.database.DatabaseHelper;
import com.widget.DoToast;
import com.widget.ExceptionHandler;

import java.util.ArrayList;
import java.util.Calendar;

public class DriverInfo extends Activity implements View.OnClickListener {

	private Button back, home;
	private RelativeLayout listRL, listRL1, listRL01, listRL02, listRL03,
			header;
	private TextView title, first, second, third;
	private SharedPreferences myPrefs;
	private SharedPreferences.Editor prefsEditor;
	private SQLiteDatabase database;
	private DatabaseHelper dataHelper;

	private Cursor cur;
	private Context		context;

	/**
	 * Parallel lists filled in cursor order by onResume and cleared before each reload. Indexes 0,
	 * 1 and 2 feed rows listRL01, listRL02 and listRL03.
	 */
	private ArrayList<String> licensePlateNo, licenseID, licenseExpiry;
	private ExceptionHandler miCrashHandler;
	private String SCREEN_NAME;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.driver_info);

		SCREEN_NAME = getResources().getString(R.string.driver_info_screen);
		DealershipApplication.startAnalysticsEvents(SCREEN_NAME);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.driver_info));

		// This handler is installed as the default for uncaught exceptions on every thread of the
		// process, not just for this screen.
		miCrashHandler = new ExceptionHandler(this);
		Thread.setDefaultUncaughtExceptionHandler(miCrashHandler);
		
		// The preference file name comes from the application object, so other screens read and
		// write the same values; prefsEditor is used when the plate row is tapped.
		myPrefs = getSharedPreferences(((DealershipApplication) getApplication())
				.getPreferenceName(), MODE_PRIVATE);
		prefsEditor = myPrefs.edit();

		licensePlateNo = new ArrayList<String>();
		licenseID = new ArrayList<String>();
		licenseExpiry = new ArrayList<String>();

		header = (RelativeLayout) findViewById(R.id.mainheader);
		header.setBackgroundResource(R.drawable.settings_top_bg);

		listRL = (RelativeLayout) findViewById(R.id.listRL);
		listRL.setVisibility(View.VISIBLE);
		listRL1 = (RelativeLayout) findViewById(R.id.listRL1);
		listRL1.setVisibility(View.VISIBLE);
		listRL01 = (RelativeLayout) findViewById(R.id.listRL01);
		listRL02 = (RelativeLayout) findViewById(R.id.listRL02);
		listRL03 = (RelativeLayout) findViewById(R.id.listRL03);

		first = (TextView) findViewById(R.id.first);
		second = (TextView) findViewById(R.id.second);
		third = (TextView) findViewById(R.id.third);

		home = (Button) findViewById(R.id.home);
		home.setVisibility(View.VISIBLE);

		home.setOnClickListener(this);

		back = (Button) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);

		back.setOnClickListener(this);

		listRL01.setOnClickListener(this);
		listRL02.setOnClickListener(this);
		listRL03.setOnClickListener(this);

		// The database handle and helper are fetched once here and reused by onResume on every
		// reload.
		database = DealershipApplication.openDb(this);
		dataHelper = DealershipApplication.getDatabaseHelper(this);
		dataHelper.getDbTableDetails(database);

		myPrefs = getSharedPreferences(((DealershipApplication) getApplication())
				.getPreferenceName(), MODE_PRIVATE);
		listRL.setOnClickListener(this);
		listRL1.setOnClickListener(this);
	}
	protected void onStart() {
		super.onStart();
		DealershipApplication.startAnalysticsEvents();
	}
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from LicenseInfo or Numberplate, so edits
		// made there show without restarting this screen. The cursor is closed at the end of the
		// method.
		cur = dataHelper.getDriverLicenseList(database);
		licensePlateNo.clear();
		licenseID.clear();
		licenseExpiry.clear();
		// Rows are shown only for one to three licenses. With zero rows, or more than three, the
		// else branch hides all three rows and shows only the add row listRL1. Example: 2 rows
		// makes rows 1 and 2 visible, hides row 3 and keeps the add row; 3 rows hides the add row
		// because no slot is left.
		if (cur.getCount() > 0 && cur.getCount() <= 3) {
			// The helper query's row order decides which license becomes #1, #2 and #3.
			while (cur.moveToNext()) {
				licensePlateNo.add(cur.getString(cur
						.getColumnIndex("driver_license")));
				licenseID.add(cur.getString(cur.getColumnIndex("id")));
				licenseExpiry.add(cur.getString(cur
						.getColumnIndex("driver_expirydate")));
			}
			if (cur.getCount() == 1) {
				listRL01.setVisibility(View.VISIBLE);
				first.setText("License Plate #1- " + licensePlateNo.get(0));
				listRL02.setVisibility(View.GONE);
				listRL03.setVisibility(View.GONE);
				listRL1.setVisibility(View.VISIBLE);

			} else if (cur.getCount() == 2) {
				first.setText("License Plate #1- " + licensePlateNo.get(0));
				second.setText("License Plate #2- " + licensePlateNo.get(1));
				listRL01.setVisibility(View.VISIBLE);
				listRL02.setVisibility(View.VISIBLE);
				listRL03.setVisibility(View.GONE);
				listRL1.setVisibility(View.VISIBLE);

			} else if (cur.getCount() == 3) {
				first.setText("License Plate #1- " + licensePlateNo.get(0));
				second.setText("License Plate #2- " + licensePlateNo.get(1));
				third.setText("License Plate #3- " + licensePlateNo.get(2));
				listRL01.setVisibility(View.VISIBLE);
				listRL02.setVisibility(View.VISIBLE);
				listRL03.setVisibility(View.VISIBLE);
				listRL1.setVisibility(View.GONE);
			}
		} else {
			listRL01.setVisibility(View.GONE);
			listRL02.setVisibility(View.GONE);
			listRL03.setVisibility(View.GONE);
			listRL1.setVisibility(View.VISIBLE);

		}
		cur.close();

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.listRL01:
			// Open driver License1
			Intent intent = new Intent(this, LicenseInfo.class);
			// Row 1 is visible only when at least one license was loaded, so index 0 exists here.
			// The extras carry the plate, its database id as insertId, its expiry, the heading
			// number and visible=true.
			intent.putExtra("info_values", licensePlateNo.get(0));
			intent.putExtra("heading", "1");

			intent.putExtra("insertId", licenseID.get(0));
			intent.putExtra("expiry", licenseExpiry.get(0));
			intent.putExtra("visible", true);

			this.startActivityForResult(intent, 111);

			break;
		case R.id.listRL02:
			// Open driver License2
			Intent licenceOneIntent = new Intent(this, LicenseInfo.class);
			licenceOneIntent.putExtra("info_values", licensePlateNo.get(1));
			licenceOneIntent.putExtra("heading", "2");
			licenceOneIntent.putExtra("insertId", licenseID.get(1));
			licenceOneIntent.putExtra("expiry", licenseExpiry.get(1));
			licenceOneIntent.putExtra("visible", true);
			this.startActivityForResult(licenceOneIntent, 111);
			break;
		case R.id.listRL03:
			// Open driver License3
			Intent Licencetwo = new Intent(this, LicenseInfo.class);
			Licencetwo.putExtra("info_values", licensePlateNo.get(2));

			Licencetwo.putExtra("insertId", licenseID.get(2));
			Licencetwo.putExtra("expiry", licenseExpiry.get(2));

			Licencetwo.putExtra("heading", "3");

			Licencetwo.putExtra("visible", true);
			this.startActivityForResult(Licencetwo, 111);
			break;
			
		case R.id.listRL:
			// Store LicensePlates
			Intent numberplate = new Intent(this, Numberplate.class);
			// These values go to shared preferences rather than to intent extras, so Numberplate
			// has to read them from there.
			prefsEditor.putBoolean("visible", false);
			prefsEditor.putString("heading", "License Info");
			prefsEditor.commit();
			startActivityForResult(numberplate, 111);

			break;
		case R.id.listRL1:
			// Create new Driver License
			String chk = myPrefs.getString("license_plate", "");

			// Id for the new entry is built from the current time
			int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			int minute = Calendar.getInstance().get(Calendar.MINUTE);
			int second = Calendar.getInstance().get(Calendar.SECOND);
			String Hour = String.valueOf(hour);
			String Minute = String.valueOf(minute);
			String Second = String.valueOf(second);
			// Hour, minute and second are joined without zero padding. Example: 9:05:07 gives
			// "9"+"5"+"7" = "957", which parses to 957; 14:30:45 gives 143045.
			String timeDigits = Hour + Minute + Second;
			int total = Integer.parseInt(timeDigits);
			int ps = total;

			if (chk.length() > 0) {
				Intent licenseinfo = new Intent(this, LicenseInfo.class);
				licenseinfo.putExtra("info_values", "");

				// A new entry is marked by heading "null", expiry "Nill" and visible=false, with
				// the time-based number as insertId.
				licenseinfo.putExtra("heading", "null");
				licenseinfo.putExtra("expiry", "Nill");
				licenseinfo.putExtra("visible", false);
				licenseinfo.putExtra("insertId", ps + "");

				this.startActivityForResult(licenseinfo, 111);
			} else {
				new DoToast(getBaseContext(), getResources().getString(
						R.string.create_license_info));
			}
			break;

		case R.id.home:

			DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.home_clicked));
			// Home returns RESULT_OK and back returns RESULT_CANCELED; a parent reacts to these
			// the way onActivityResult below does.
			setResult(RESULT_OK);
			finish();
			break;

		case R.id.back:

			DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.back_clicked));
			setResult(RESULT_CANCELED);
			finish();
			break;

		}

	}

	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// RESULT_OK from any child started with code 111 closes this screen with RESULT_OK too.
		// Any other result leaves the screen open, and onResume then reloads the list.
		if (requestCode == 111 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();

		}

	}
	@Override
	protected void onDestroy() {
		
		// onDestroy and onBackPressed both clear the analytics events started in onCreate and
		// onStart.
		DealershipApplication.clearAnalyticEvnets();
		super.onDestroy();
	}
	public void onBackPressed() {
		
		DealershipApplication.clearAnalyticEvnets();
		super.onBackPressed();
	}
}
