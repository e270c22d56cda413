/*
 * Activity for adding, editing or deleting one of the user's license plates, which are stored both
 * in a local SQLite table and on a server. onCreate reads the launch extras to choose add or edit
 * mode and to fill the form, and onResume reloads the cached plates into two index-aligned lists.
 * Save and delete each build one JSON request with three numbered plate/expiry slots, placing the
 * form's plate among the cached ones, and send it through CallAPI. The reply returns to
 * onTaskFinished. Only when the server reports success does processServerResult insert, update or
 * delete the local row, chosen by the visible and status flags, and then close the screen.
 */
package com.velverex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.database.DatabaseHelper;
import com.widget.CallAPI;
import com.widget.DoToast;
import com.widget.ExceptionHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CallAPI.CallAPIFinishedListener so that every request started here with new
 * CallAPI(this, this) reports its response to onTaskFinished.
 */
public class LicenseInfo extends Activity implements View.OnClickListener,
		CallAPI.CallAPIFinishedListener {
	private DealershipApplication application;
	private Button back, home, save, deletebutton, calendarbutton;
	private RelativeLayout header;
	private LinearLayout lineardelete;
	private EditText license_plate, license_exp_date;
	private TextView title;
	private Intent miIntent;
	private Cursor miCursor;
	/**
	 * heading holds either the literal "null" (add mode) or the 1-based slot number of the plate
	 * being edited. info_values is the plate text, which is also the key used for a local delete.
	 */
	private String info_values = "", heading = "", SCREEN_NAME;
	private Bundle data;
	/**
	 * True when an existing plate was opened. It shows the delete row, and on server success it
	 * selects update or delete instead of insert.
	 */
	private boolean visible = false;
	private String expiryDate = "";
	private String insertId = "";
	/**
	 * Set by the button that started the request: true for delete and false for save.
	 * processServerResult reads it to decide what a success means.
	 */
	private boolean status;
	private DatabaseHelper dataHelper;
	private SQLiteDatabase database;
	private Context context;
	private ExceptionHandler miCrashHandler;
	private SharedPreferences miPreferences;
	private String userID;
	/**
	 * Request body, rebuilt by callInformation or deleteInformation and filled in place by the
	 * slot helpers below.
	 */
	JSONObject miJSONObject;
	/**
	 * The two lists are parallel: index i of both comes from the same database row, in cursor
	 * order, so index 0 is slot 1.
	 */
	private ArrayList<String> licensePlateNos;
	private ArrayList<String> licenseExpirayDates;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.license_info);
		SCREEN_NAME = getResources().getString(R.string.license_info_screen);
		miCrashHandler = new ExceptionHandler(this);
		// Replaces the process-wide default handler for uncaught exceptions, not just the handler
		// for this screen.
		Thread.setDefaultUncaughtExceptionHandler(miCrashHandler);
		DealershipApplication.startAnalysticsEvents(SCREEN_NAME);
		context = this;
		data = new Bundle();
		database = DealershipApplication.openDb(context);
		dataHelper = DealershipApplication.getDatabaseHelper(context);
		calendarbutton = (Button) findViewById(R.id.calendar_button_licenseinfo);
		application = (DealershipApplication) getApplicationContext();
		header = (RelativeLayout) findViewById(R.id.mainheader);
		lineardelete = (LinearLayout) findViewById(R.id.lineardelete);
		title = (TextView) findViewById(R.id.title);
		save = (Button) findViewById(R.id.submitlicense);
		deletebutton = (Button) findViewById(R.id.driverdelete);
		home = (Button) findViewById(R.id.home);
		home.setVisibility(View.VISIBLE);
		home.setOnClickListener(this);
		back = (Button) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		application.changeTypeface(new Button[] { back });
		header.setBackgroundResource(R.drawable.settings_top_bg);
		miIntent = getIntent();
		// The extras are read only when heading, insertId and info_values are all present.
		// Otherwise the fields keep their empty-string defaults.
		if (miIntent.hasExtra("heading") && miIntent.hasExtra("insertId")
				&& miIntent.hasExtra("info_values")) {
			info_values = miIntent.getStringExtra("info_values");
			visible = miIntent.getBooleanExtra("visible", false);
			heading = miIntent.getStringExtra("heading");
			insertId = miIntent.getStringExtra("insertId");
			expiryDate = miIntent.getStringExtra("expiry");
		}
		// The title text set here is compared again in callInformation to choose between add and
		// update, so changing the wording changes the mode.
		if (heading.equals("null")) {
			title.setText("Add New License Plate");
		} else {
			title.setText("License Plate #" + heading);
		}
		application.changeTypeface(title);
		licensePlateNos = new ArrayList<String>();
		licenseExpirayDates = new ArrayList<String>();
		if (visible) {
			lineardelete.setVisibility(View.VISIBLE);
		} else {
			lineardelete.setVisibility(View.GONE);
		}
		license_plate = (EditText) findViewById(R.id.driver_license);
		license_plate.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

		license_exp_date = (EditText) findViewById(R.id.license_expiry_date);
		// With no key listener the field can't be typed into. Its date comes only from the picker,
		// which opens when the field is clicked.
		license_exp_date.setKeyListener(null);
		license_exp_date.setOnClickListener(this);
		InputMethodManager inputManager = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(
				license_exp_date.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

		license_plate.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

		// "Nill" marks a plate with no expiry date, which leaves the field empty.
		if (!expiryDate.equals("Nill")) {
			license_exp_date.setText(expiryDate);
		}
		license_plate.setText(info_values);
		calendarbutton.setOnClickListener(this);
		save.setOnClickListener(this);
		deletebutton.setOnClickListener(this);
		miPreferences = getSharedPreferences(
				((DealershipApplication) getApplication()).getPreferenceName(),
				MODE_PRIVATE);
		// userID stays null if no "user_id" was stored, and it is sent as-is as the request's
		// userId.
		userID = miPreferences.getString("user_id", null);
	}

	@Override
	protected void onResume() {
		// The lists are cleared and refilled on every resume, so the slot building in save and
		// delete works on the table's current rows.
		miCursor = dataHelper.getDriverLicenseList(database);
		if (licenseExpirayDates != null)
			licenseExpirayDates.clear();
		if (licensePlateNos != null)
			licensePlateNos.clear();

		if (miCursor != null && miCursor.getCount() > 0) {
			while (miCursor.moveToNext()) {
				licensePlateNos.add((miCursor.getString(miCursor
						.getColumnIndex("driver_license"))));
				licenseExpirayDates.add((miCursor.getString(miCursor
						.getColumnIndex("driver_expirydate"))));
			}
		}
		miCursor.close();
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		DealershipApplication.startAnalysticsEvents();
	}

	/**
	 * Asks the user to confirm the delete. Yes sends the delete request only when a connection is
	 * available, and otherwise shows the no-internet toast.
	 */
	protected void openDialog() {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);

		// set title
		alertDialogBuilder.setTitle(getString(R.string.license_info));

		// set dialog message
		alertDialogBuilder
				.setMessage(getString(R.string.delete_license_plate_message)
						+ info_values + "?");

		// set positive Button
		alertDialogBuilder.setPositiveButton(
				getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (DealershipApplication
								.isConnection(LicenseInfo.this)) {
							deleteInformation();
						} else {
							new DoToast(LicenseInfo.this, getResources()
									.getString(R.string.no_internet));
						}
					}
				});
		// set negative Button
		alertDialogBuilder.setNegativeButton(
				getResources().getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
		// The message view is looked up after show(), once the dialog's views exist, so that it
		// can be centred.
		TextView textView = (TextView) alertDialog
				.findViewById(android.R.id.message);
		textView.setGravity(Gravity.CENTER);
	}

	// date picker calendar
	private static final int DATE_DIALOG_ID = 0;

	/**
	 * Called by showDialog(DATE_DIALOG_ID). The picker opens on today's date.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			final Calendar c = Calendar.getInstance();
			int mYear = c.get(Calendar.YEAR);
			int mMonth = c.get(Calendar.MONTH);
			int mDay = c.get(Calendar.DAY_OF_MONTH);
			return new DatePickerDialog(this, datePickerListener, mYear, mMonth,
					mDay);
		}
		return null;
	}

	/**
	 * Returns true when the start of the string parses with the pattern dd-MM-yyyy. For example
	 * "05-11-2023" gives true and "abc" gives false.
	 */
	public boolean validateDate(String date) {
		boolean valid = false;
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		try {
			sdf.parse(date);
			valid = true;
		} catch (ParseException ex) {
			valid = false;
		}
		return valid;
	}

	public DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		// The picker's month is zero-based, hence month + 1. The text is month-day-year with no
		// zero padding and a trailing space, so year 2024, month 0, day 5 becomes "1-5-2024 ".
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			int year = selectedYear;
			int month = selectedMonth;
			int day = selectedDay;

			license_exp_date.setText(new StringBuilder().append(month + 1)
					.append("-").append(day).append("-").append(year)
					.append(" "));
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			DealershipApplication.setAnalyticsEvents(
					"button_click", getResources()
							.getString(R.string.home_clicked));
			// Home returns RESULT_OK and back returns RESULT_CANCELED, so the caller can
			// tell the two exits apart.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.back:
			DealershipApplication.setAnalyticsEvents(
					"button_click", getResources()
							.getString(R.string.back_clicked));
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.license_expiry_date:
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.calendar_button_licenseinfo:
			showDialog(DATE_DIALOG_ID);
			break;
		// Clearing status marks the request as a save, so a success will insert or update rather
		// than delete.
		case R.id.submitlicense:
			status = false;
			sendRequestAndSave();
			break;
		case R.id.driverdelete:
			status = true;
			openDialog();
			break;
		}

	}

	/* Send Request to add/modify and save informations */
	private void sendRequestAndSave() {
		try {
			DealershipApplication.setAnalyticsEvents(
					"button_click", getResources()
							.getString(R.string.save_clicked));
			// Both fields must be non-empty before anything is sent. The length is checked before
			// trimming, but the plate is stored trimmed.
			if (license_plate.getText().toString().length() > 0) {
				if (license_exp_date.getText().toString().length() > 0)

				{

					// The data bundle is written to the local table only after the server confirms
					// the request.
					data.putString("driver_license", license_plate.getText()
							.toString().trim());
					data.putString("driver_exp_date", license_exp_date
							.getText().toString());
					data.putString("id", insertId);
					callInformation();

				} else {
					new DoToast(getBaseContext(),
							"Enter License Plate Expiration");
				}
			} else {
				new DoToast(getBaseContext(), "Enter License Plate #");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// fetch license records and make them request to server
	private void callInformation() {
		try {
			if (DealershipApplication.isConnection(this)) {
				miJSONObject = new JSONObject();

				if (title.getText().toString()
						.equalsIgnoreCase("Add New License Plate")) {
					// When plates are cached, addInformation keeps them and appends the new plate.
					// When none are cached, the new plate goes to slot 1 and slots 2 and 3 are
					// sent empty.
					if (licensePlateNos != null) {
						if (licensePlateNos.size() > 0) {
							addInformation(licensePlateNos.size());

						} else {
							addRemainingInfomation(2);

						}
					} else {
						addRemainingInfomation(2);

					}
					miJSONObject.put("webservice", "submitDriverProfile");
					miJSONObject.put("userId", userID);
					new CallAPI(this, this)
							.execute(miJSONObject.toString());

				} else {

					// Edit mode: the form's values replace the slot named by heading, and the
					// other slots are refilled from the cache.
					updateInformation(licensePlateNos.size());
					miJSONObject.put("webservice", "submitDriverProfile");
					miJSONObject.put("userId", userID);
					new CallAPI(this, this)
							.execute(miJSONObject.toString());

				}
			} else {
				new DoToast(this,
						getResources().getString(R.string.no_internet));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the slots for adding a plate, according to the cached count. With one cached plate A
	 * and new plate D it sends A, D and an empty slot 3. With two, A and B stay and D goes to slot
	 * 3.
	 */
	private void addInformation(int size) {
		try {

			if (size == 2) {
				for (int i = 0; i < 2; i++) {
					miJSONObject.put("PlateNo" + (i + 1),
							licensePlateNos.get(i));
					miJSONObject.put("PlateExp" + (i + 1),
							licenseExpirayDates.get(i));
				}
				addRemainingInfomation(3);

			} else if (size == 1) {
				miJSONObject.put("PlateNo1", licensePlateNos.get(0));
				miJSONObject.put("PlateExp1", licenseExpirayDates.get(0));
				addRemainingInfomation(1);


			} else {
				for (int i = 0; i < 2; i++) {
					miJSONObject.put("PlateNo" + (i + 1),
							licensePlateNos.get(i));
					miJSONObject.put("PlateExp" + (i + 1),
							licenseExpirayDates.get(i));
				}
				addRemainingInfomation(3);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * heading must parse as a decimal slot number here. With three cached plates [A,B,C], heading
	 * "2" and form value X, the request carries A, X, C.
	 */
	private void updateInformation(int size) {
		try {
			if (size == 2) {
				int no = Integer.parseInt(heading);
				if (no == 1) {
					miJSONObject.put("PlateNo2", licensePlateNos.get(1));
					miJSONObject.put("PlateExp2", licenseExpirayDates.get(1));

					miJSONObject.put("PlateNo1", license_plate.getText()
							.toString());
					miJSONObject.put("PlateExp1", license_exp_date.getText()
							.toString());

				} else {
					miJSONObject.put("PlateNo1", licensePlateNos.get(0));
					miJSONObject.put("PlateExp1", licenseExpirayDates.get(0));
					miJSONObject.put("PlateNo2", license_plate.getText()
							.toString());
					miJSONObject.put("PlateExp2", license_exp_date.getText()
							.toString());
				}
				// With two cached plates only slots 1 and 2 are used, so slot 3 is sent empty.
				addEmptyInfomation(1);

			} else if (size == 1) {

				// With one cached plate, the edited values become slot 1 and slots 2 and 3 are
				// sent empty.
				addRemainingInfomation(2);

			} else {
				int no = Integer.parseInt(heading);
				if (no == 1) {
					miJSONObject.put("PlateNo2", licensePlateNos.get(1));
					miJSONObject.put("PlateExp2", licenseExpirayDates.get(1));
					miJSONObject.put("PlateNo1", license_plate.getText()
							.toString());
					miJSONObject.put("PlateExp1", license_exp_date.getText()
							.toString());
					miJSONObject.put("PlateNo3", licensePlateNos.get(2));
					miJSONObject.put("PlateExp3", licenseExpirayDates.get(2));
				} else if (no == 2) {
					miJSONObject.put("PlateNo1", licensePlateNos.get(0));
					miJSONObject.put("PlateExp1", licenseExpirayDates.get(0));
					miJSONObject.put("PlateNo2", license_plate.getText()
							.toString());
					miJSONObject.put("PlateExp2", license_exp_date.getText()
							.toString());
					miJSONObject.put("PlateNo3", licensePlateNos.get(2));
					miJSONObject.put("PlateExp3", licenseExpirayDates.get(2));

				} else {
					miJSONObject.put("PlateNo1", licensePlateNos.get(0));
					miJSONObject.put("PlateExp1", licenseExpirayDates.get(0));
					miJSONObject.put("PlateNo3", license_plate.getText()
							.toString());
					miJSONObject.put("PlateExp3", license_exp_date.getText()
							.toString());
					miJSONObject.put("PlateNo2", licensePlateNos.get(1));
					miJSONObject.put("PlateExp2", licenseExpirayDates.get(1));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The argument picks a layout, not a count. 1 puts the form in slot 2 and empties slot 3. 2
	 * puts it in slot 1 and empties slots 2 and 3. Any other value puts it in slot 3 only.
	 */
	private void addRemainingInfomation(int size) {
		try {
			if (size == 1) {
				miJSONObject.put("PlateNo2", license_plate.getText().toString());
				miJSONObject.put("PlateExp2", license_exp_date.getText()
						.toString());
				addEmptyInfomation(1);
			} else if (size == 2) {
				miJSONObject.put("PlateNo1", license_plate.getText().toString());
				miJSONObject.put("PlateExp1", license_exp_date.getText()
						.toString());
				addEmptyInfomation(2);
			} else {
				miJSONObject.put("PlateNo3", license_plate.getText().toString());
				miJSONObject.put("PlateExp3", license_exp_date.getText()
						.toString());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes empty strings into trailing slots. 1 empties slot 3, 2 empties slots 2 and 3, and any
	 * other value empties all three.
	 */
	private void addEmptyInfomation(int size) {
		try {
			if (size == 1) {

				miJSONObject.put("PlateNo3", "");
				miJSONObject.put("PlateExp3", "");
			} else if (size == 2) {
				for (int i = 2; i <= 3; i++) {
					miJSONObject.put("PlateNo" + i, "");
					miJSONObject.put("PlateExp" + i, "");
				}
			} else {
				for (int i = 1; i <= 3; i++) {
					miJSONObject.put("PlateNo" + i, "");
					miJSONObject.put("PlateExp" + i, "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		DealershipApplication.clearAnalyticEvnets();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		DealershipApplication.clearAnalyticEvnets();
		super.onBackPressed();
	}

	private static final String TAG = "License Information::::";
	/**
	 * Server resultCode value that means the request succeeded.
	 */
	public static final int SUCCESS = 0;

	@Override
	public void onTaskFinished(String result) {
		if (result != null) {
			if (!TextUtils.isEmpty(result)) {

				processServerResult(result);
			} else {
				new DoToast(getBaseContext(),
						getResources().getString(R.string.saved_failiure));
			}
		} else {
			new DoToast(getBaseContext(),
					getResources().getString(R.string.saved_failiure));
		}

	}

	private void processServerResult(String result) {
		try {
			JSONObject mainObject = new JSONObject(result);
			// resultCode is read as a string and then parsed, so a non-numeric value throws and is
			// only logged, with no toast.
			int resultCode = Integer.parseInt(mainObject
					.getString("resultCode"));
			// The local table is changed only after the server accepts the request. The plate is
			// deleted by its text, updated from the data bundle, or inserted as a new row.
			if (resultCode == SUCCESS) {
				if (visible) {
					if (status) {
						dataHelper.deleteDriverLicenseByValue(database,
								info_values);
						new DoToast(getBaseContext(), getResources()
								.getString(R.string.delete_success));
					} else {
						dataHelper.updateDriverLicense(database, data);
						new DoToast(getBaseContext(), getResources()
								.getString(R.string.saved_success));
					}
				} else {
					dataHelper.insertDriverLicense(database, data);
					new DoToast(getBaseContext(), getResources().getString(
							R.string.saved_success));
				}
				// The screen closes only on success, so after a failure the form stays open for
				// another try.
				finish();
			} else {
				new DoToast(getBaseContext(),
						getResources().getString(R.string.saved_failiure));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* Fetch the license record and make it to request to delete from server */
	private void deleteInformation() {
		try {
			if (heading != null) {
				miJSONObject = new JSONObject();
				int no = Integer.parseInt(heading);
				if (no == 1) {
					// Deleting slot 1 moves the remaining plates down: with two cached plates the
					// second becomes PlateNo1; with three, the second and third become PlateNo1 and
					// PlateNo2 and slot 3 is emptied.
					int size = licenseExpirayDates.size();
					// The only cached plate is being removed, so all three slots are sent empty.
					if (size == 1) {
						addEmptyInfomation(3);

					}else if(size==2){
						miJSONObject.put("PlateNo1", licensePlateNos.get(1));
						miJSONObject.put("PlateExp1", licenseExpirayDates.get(1));
						addEmptyInfomation(2);
						
					} 
					else {
						for (int i = 1; i < 3; i++) {
							miJSONObject.put("PlateNo" + i,
									licensePlateNos.get(i));
							miJSONObject.put("PlateExp" + i,
									licenseExpirayDates.get(i));
						}
						addEmptyInfomation(1);
					}
				} else if (no == 2) {

					// Removing slot 2 keeps the slot-1 plate. With two cached plates the request
					// is A plus two empty slots. Other sizes add no plate keys.
					int size = licenseExpirayDates.size();
					if (size == 3) {
						// The first and third plates stay, as PlateNo1 and PlateNo2.
						for (int i = 0; i < 2; i++) {
							miJSONObject.put("PlateNo" + (i + 1),
									licensePlateNos.get(i * 2));
							miJSONObject.put("PlateExp" + (i + 1),
									licenseExpirayDates.get(i * 2));
							addEmptyInfomation(1);
						}
					} else if(size==2){
						miJSONObject.put("PlateNo1", licensePlateNos.get(0));
						miJSONObject.put("PlateExp1", licenseExpirayDates.get(0));
						addEmptyInfomation(2);
						
					} 
					

				} else {
					// Removing slot 3 keeps the first two cached plates in slots 1 and 2 and
					// empties slot 3. This needs at least two cached plates.
					for (int i = 0; i < 2; i++) {
						miJSONObject.put("PlateNo" + (i + 1),
								licensePlateNos.get(i));
						miJSONObject.put("PlateExp" + (i + 1),
								licenseExpirayDates.get(i));
						addEmptyInfomation(1);
					}
				}
				miJSONObject.put("webservice", "submitDriverProfile");
				miJSONObject.put("userId", userID);
				// status is already true, so on success processServerResult deletes the local row
				// by its plate text.
				new CallAPI(this, this).execute(miJSONObject.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
