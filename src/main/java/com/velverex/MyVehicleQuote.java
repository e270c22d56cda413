/*
 * Lets a signed-in user request a quote for one of the vehicles saved on the device. onResume
 * rebuilds the vehicle spinner from the local database and keeps a parallel id array, so each
 * spinner position maps to a vehicle row; picking a vehicle fills in its stored mileage. On send,
 * the inputs are checked, the user and vehicle rows are read again and a JSON request goes out
 * through CallAPI. The reply comes back in onTaskFinished and is passed to processResult, where a
 * success code shows a thank-you dialog that resets the form.
 */
package com.velverex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.database.DatabaseHelper;
import com.widget.CallAPI;
import com.widget.DoToast;
import com.widget.ExceptionHandler;
import com.widget.LogMessage;
import com.widget.NumFormats;
import com.widget.Validate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyVehicleQuote extends Activity implements View.OnClickListener, CallAPI.CallAPIFinishedListener {
	private static final String TAG = "My Vehicle Quote:::";
	private Button back, home, send;
	private TextView title;
	private RelativeLayout header;
	private ExceptionHandler miCrashHandler;
	private String SCREEN_NAME;
	private DealershipApplication application;
	
	private SharedPreferences myPrefs;
	/**
	 * Result codes compared with the server's resultCode: 0 shows the thank-you dialog and 2 shows
	 * an error toast; any other code is ignored.
	 */
	private final  int SUCCESS = 0, DB_ERROR =2;
	/**
	 * Cursors shared between the spinner listener and the send handler; vehicleCursor holds the
	 * last vehicle row queried by either of them.
	 */
	private Cursor userCursor, vehicleCursor;
	private DatabaseHelper dataHelper;
	private SQLiteDatabase database;
	private String userId;
	private Spinner vehicle;
	private EditText mileage;
	/**
	 * Vehicle row ids as strings, indexed by spinner position; slot 0 belongs to the placeholder
	 * entry and stays null.
	 */
	private String posId[];
	private ArrayAdapter<String> vehicleAdapter;
	private Validate validate;
	/**
	 * Outcome of the mileage validation, set and read within the same send click.
	 */
	private Boolean result;
	private String address;
	private Cursor cur;
	private NumFormats numFormat;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_vehicle_quote);
		SCREEN_NAME = getResources().getString(R.string.vehicle_quote_info_screen);
		DealershipApplication.startAnalysticsEvents(SCREEN_NAME);
		/********************************************************************************************************/
		/** initialization of all the UI components */
		/********************************************************************************************************/
		application = ((DealershipApplication) getApplicationContext());
		header = (RelativeLayout) findViewById(R.id.mainheader);
		title = (TextView) findViewById(R.id.title);
		back = (Button) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		home = (Button) findViewById(R.id.home);
		home.setVisibility(View.VISIBLE);
		home.setOnClickListener(this); 
		back.setOnClickListener(this);
		title.setText(getResources().getString(R.string.my_quote));
		header.setBackgroundResource(R.drawable.top_bg_deal);
		application.changeTypeface(title);
		miCrashHandler = new ExceptionHandler(this);
		// Installs the crash handler as the process-wide default for every thread that has no
		// handler of its own, not only for this screen.
		Thread.setDefaultUncaughtExceptionHandler(miCrashHandler);
		/********************************************************************************************************/
		/** creates new object of validate class */
		/********************************************************************************************************/
		validate = new Validate();
		// The database and helper are opened once here and used by both addItemsOnVehicle and the
		// send handler.
		database = DealershipApplication.openDb(this);
		Log.e("dbname", String.valueOf(database));
		dataHelper = DealershipApplication.getDatabaseHelper(this);
		vehicle = (Spinner) findViewById(R.id.vehicle);
		mileage = (EditText)findViewById(R.id.mileage);
		send = (Button) findViewById(R.id.send);
		numFormat = new NumFormats();

		// When the mileage field loses focus, commas and the Km suffix are stripped: "12,500 Km"
		// becomes "12500 Km", then "12500 ", and trims to "12500".
		mileage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					mileage.setText(mileage
							.getText()
							.toString()
							.replace(",","")
							.replace("Km", "")
							.toString().trim());
				}
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		DealershipApplication.startAnalysticsEvents();
	}

	@Override
	protected void onResume() {
		// The spinner is rebuilt on every resume, so vehicles saved on another screen appear when
		// the user comes back.
		addItemsOnVehicle();
		myPrefs = getSharedPreferences(((DealershipApplication) this.getApplication()).getPreferenceName(), Context.MODE_PRIVATE);
		// Read on every resume; null when no user_id preference is stored.
		userId = myPrefs.getString("user_id", null);

		/** attach listener to vehicle drop down */
		vehicle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Position 0 is the placeholder and has no id in posId, so it clears the mileage
				// instead of querying. Any other position looks up its own id: position 2 reads
				// posId[2], the id of the second vehicle row.
				if(vehicle.getSelectedItemPosition() != 0) { 
					vehicleCursor = dataHelper.getVehicleProfileById(database, Integer.parseInt(posId[vehicle.getSelectedItemPosition()]));/** get the selected vehicle */
					if(vehicleCursor.getCount() > 0) {
						if(vehicleCursor.moveToNext()) {
							// Only the first matching row fills the mileage field.
							mileage.setText(vehicleCursor.getString(vehicleCursor.getColumnIndex("mileage")));
						}
					}
				} else {
					mileage.setText("");
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		send.setOnClickListener(this);
		
		super.onResume();
	}


	/** capturing the json result */
	public void processResult(String result) {
		try {
			JSONObject jb = new JSONObject(result);
			/** responses carrying categories are not quote results */
			if(!jb.has("categories")) {
				// resultCode arrives as a string and is parsed to an int before it is matched
				// against SUCCESS or DB_ERROR.
				int responseCode = Integer.parseInt(jb.getString("resultCode"));
				switch (responseCode) {
					case SUCCESS:
						showThankyou();
					break;
					
					case DB_ERROR:
						new DoToast(getBaseContext(), getResources().getString(R.string.error_occured));
					break;
				}
			}
		} catch (JSONException e) {	e.printStackTrace(); }
	}
	
	private void showThankyou() {
		AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);
		helpBuilder.setTitle(getResources().getString(R.string.thankyou));
		// Not cancelable, so the dialog closes and the form resets only through the OK button.
		helpBuilder.setCancelable(false);
		helpBuilder.setMessage(getResources().getString(R.string.thankyou_quote));
		helpBuilder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// Returns the form to its initial state so another quote can be requested.
						vehicle.setSelection(0);
						mileage.setText("");
					}
		});
		
		AlertDialog helpDialog = helpBuilder.create();
		helpDialog.show();
	}
	
	/** populates the vehicle spinner from the saved vehicle profiles */
	public void addItemsOnVehicle() {
		/** labels shown in the spinner; posId keeps the matching vehicle ids */
		List<String> list = new ArrayList<String>();
		cur = dataHelper.getVehicleProfile(database);/** get list of vehicles */
		// One extra slot lines posId up with the list, whose first entry is the placeholder. With
		// two vehicles the list is placeholder, Vehicle #1, Vehicle #2, and posId is null, id1,
		// id2.
		posId = new String[cur.getCount() + 1];
		list.add(getResources().getString(R.string.select_vehicle));
		for(int i =0; i < cur.getCount(); i++) {
			if(cur.moveToNext()) {
				// Labels number the vehicles from 1 in cursor order and end with the model column.
				list.add(getResources().getString(R.string.vehicle) + " #" + (i + 1)  + " - " +  cur.getString(cur.getColumnIndex("model")));
				posId[i+1] =   ""+ cur.getLong(cur.getColumnIndex("_id"));
			}
		}
		// The cursor can be closed here because the ids are already copied into posId; later
		// lookups query by id.
		cur.close();
		vehicleAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		vehicleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		vehicle.setAdapter(vehicleAdapter);/** setting the adapter to the vehicle spinner */
	}

	@Override
	public void onClick(View v) {
		/********************************************************************************************************/
		/** identifies the user selected button **/
		/********************************************************************************************************/
		switch (v.getId()) {
			case R.id.home:
				DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.home_clicked));
				setResult(Activity.RESULT_OK);
				finish();
			break;
			
			case R.id.back:
				DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.back_clicked));
				setResult(Activity.RESULT_CANCELED);
				finish();
			break;
			
			case R.id.send:
				// Without a connection nothing is validated or sent; only the no-internet toast
				// appears.
				if(DealershipApplication.isConnection(this)) {
					DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.send_clicked));
					/** to hide the keyboard while pressing send button */
					InputMethodManager inputManager = (InputMethodManager) getSystemService( INPUT_METHOD_SERVICE);
					if (getCurrentFocus() != null)
						inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					String errorText = "";
					// Mileage must be non-empty and pass the alphanumeric check. Validation runs
					// on the text before commas and Km are stripped below.
					result = validate.validateField(DealershipApplication.VALIDATE_ALPHA_NUM, mileage.getText().toString().trim());
					// The checks are chained with else-if, so only the first failure is reported:
					// a missing vehicle hides any mileage error.
					if (vehicle.getSelectedItemPosition() == 0) {
						errorText = getResources().getString(R.string.please_check_select) + " " + getResources().getString(R.string.vehicle);
					}else if(TextUtils.isEmpty(mileage.getText().toString().trim()) || !result) {
						errorText += getResources().getString(R.string.please_check) + " " + getResources().getString(R.string.mileage);
					}
					if (TextUtils.isEmpty(errorText))  {
						JSONObject jObjectData = new JSONObject();
						// Commas and Km are stripped again here because send can be pressed while
						// the field still has focus, before the focus listener has run.
						mileage.setText(mileage
								.getText()
								.toString()
								.replace(",","")
								.replace("Km", "")
								.toString().trim());
						try {
							jObjectData.put("webservice", DealershipApplication.QUOTE_REQUEST);
							jObjectData.put("dealerId", getResources().getString(R.string.dealer_id));
							jObjectData.put("userId", userId);
							Calendar c = Calendar.getInstance();
							int mYear = c.get(Calendar.YEAR); 
							int mMonth = c.get(Calendar.MONTH);
							int mDay = c.get(Calendar.DAY_OF_MONTH);
							// Calendar.MONTH counts from 0, so 1 is added. Month and day are not
							// zero padded: month index 2 and day 5 give 3-5 followed by the year.
							int Mon = mMonth + 1;
							String dates = Mon + "-" + mDay + "-" + mYear;
							jObjectData.put("date", dates);
							// The vehicle query runs only when a user row is found; otherwise the
							// vehicleCursor last set by the spinner listener is read below.
							userCursor = dataHelper.getUserProfileById(database, userId);
							if(userCursor.getCount() > 0) {
								if(userCursor.moveToNext()) {
									jObjectData.put("firstName", userCursor.getString(userCursor.getColumnIndex("fname")));
									jObjectData.put("lastName", userCursor.getString(userCursor.getColumnIndex("lname")));
									jObjectData.put("phoneNumber", userCursor.getString(userCursor.getColumnIndex("phone")));
									jObjectData.put("email", userCursor.getString(userCursor.getColumnIndex("email")));
									vehicleCursor = dataHelper.getVehicleProfileById(database, Integer.parseInt(posId[vehicle.getSelectedItemPosition()]));/** get the selected vehicle */
								}
							}
							if(vehicleCursor.getCount() > 0) {
								if(vehicleCursor.moveToNext()) {
									jObjectData.put("make", vehicleCursor.getString(vehicleCursor.getColumnIndex("make")));
									jObjectData.put("model", vehicleCursor.getString(vehicleCursor.getColumnIndex("model")));
									jObjectData.put("year", vehicleCursor.getString(vehicleCursor.getColumnIndex("year")));
								}
							}
							jObjectData.put("mileage", mileage.getText().toString().trim());
							// The location is the address stored in preferences, or empty when
							// none is stored.
							address = myPrefs.getString("address", "");
							jObjectData.put("location", address);
						} catch (JSONException e) {	e.printStackTrace(); }
						// The request is sent even if a put above threw, and then carries only the
						// fields added before the failure.
						new CallAPI(this, this).execute(jObjectData.toString());	
						LogMessage.i("My vehicle quote", "OUTING PARAMETER" + jObjectData.toString());								
					} else {
						new DoToast(getBaseContext(), "" + errorText);
					}
				} else {
					new DoToast(getBaseContext(), "" + getResources().getString(R.string.no_internet));
				}
			break;
		}
	}
	
	@Override
	public void onTaskFinished(String result) {
		// Null or empty replies are dropped without any message to the user.
		if(result != null && !TextUtils.isEmpty(result)) {
			processResult(result);	
		}
	}
	
    @Override
    protected void onDestroy() {
        // Analytics are cleared both when the screen is destroyed and when back is pressed.
        DealershipApplication.clearAnalyticEvnets();
        super.onDestroy();
    }
    
    @Override
    public void onBackPressed() {
        DealershipApplication.clearAnalyticEvnets();
        super.onBackPressed();
    }
}
