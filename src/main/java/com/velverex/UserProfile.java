/*
 * Shows the signed-in user's account profile in an editable form, filled from the local database
 * row for the user id kept in shared preferences, and saves changes through a web service.
 * initViews loads preferences, reads the stored row, builds the staff name lists for the sales-rep
 * picker and starts GCM registration. On submit, onClick validates and normalizes the fields,
 * fills the shared data Bundle and a JSON request, and runs CallAPI, which reports back through
 * onTaskFinished. processResult then updates or inserts the local row depending on the static
 * checked flag, stores the user id and closes the screen. The picker's choice returns through
 * onActivityResult into the referral field.
 */
package com.velverex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.database.DatabaseHelper;
import com.google.android.gcm.GCMRegistrar;
import com.valdanor.SelectSalesRepresentative;
import com.widget.CallAPI;
import com.widget.DoToast;
import com.widget.ExceptionHandler;
import com.widget.StringOperations;
import com.widget.Validate;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile extends Activity implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, CallAPI.CallAPIFinishedListener  {
	private String SCREEN_NAME;
	/**
	 * Set in initViews to true only when a stored profile row was found, and read in processResult
	 * to choose between updating and inserting; being static, it is shared by every instance of
	 * this activity.
	 */
	static boolean checked = false;
	private DealershipApplication application;
	private Intent miIntent;
	private DatabaseHelper dataHelper;
	private SQLiteDatabase database;
	private Cursor cur;
	private RelativeLayout header;
	private TextView title;
	private Button btnBack, btnHome, submit, cancel;
	private EditText firstname, lastname, phone, email, address, zipcode,salesRepEdt;
	private Validate validate;
	private StringOperations strop;
	private String userId;
	/**
	 * Compared with the resultCode field of the web service response; no other code is handled.
	 */
	private static final int SUCCESS = 0;
	private static final String EMPTY_STRING = "";
	private SharedPreferences myPrefs;
	/**
	 * Filled on each submit and read later in processResult, which adds user_id and hands it to
	 * the database helper, so it is set only once a submit has reached the API call.
	 */
	private Bundle data;
	private boolean pushNoti;
	/**
	 * Read from the "push_noti" preference with default 0; pushNoti holds it as a boolean, 0
	 * giving false and any other value true.
	 */
	private int pushNotiFlag;
	private String registration_id;
	private ExceptionHandler miCrashHandler;
	private static final String TAG = "User Profile::";
	
	private ImageButton btnPickSalesRepresentative;
	/**
	 * Rows of the staff table, each a map read by the keys "type", "name" and "id".
	 */
	private ArrayList<HashMap<String, String>> dealerStaffsInformation;
	/**
	 * Name lists filled by getStaffDetailsAndChangeViewVisibility and passed to the sales-rep
	 * picker.
	 */
	private ArrayList<String> managementStaffs, serviceStaffs, salesStaffs, partsStaff, allStaffs;
	private ArrayList<Integer> managementStaffsID, serviceStaffsID, salesStaffsID, partsStaffID, allStaffsID;
	/**
	 * Request code and result code that onActivityResult must both see before it reads the picked
	 * representative.
	 */
	private static final int SELECT_SALES_REP_REQ_CODE = 12;
	private static final int RESULT_COMPLETED = 99;
	private int selectedStaffPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_profile);

		SCREEN_NAME = getResources().getString(R.string.user_profile_screen);
		DealershipApplication.startAnalysticsEvents(SCREEN_NAME);

		miCrashHandler = new ExceptionHandler(UserProfile.this);
		// Installs the handler for every thread of the process, not just this screen.
		Thread.setDefaultUncaughtExceptionHandler(miCrashHandler);

		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		DealershipApplication.startAnalysticsEvents();
	}

	private void initViews() {
		miIntent = getIntent();
		application = (DealershipApplication) getApplicationContext();
		header = (RelativeLayout) findViewById(R.id.mainheader);

		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.account_info));
		btnBack = (Button) findViewById(R.id.back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		btnHome = (Button) findViewById(R.id.home);
		btnHome.setVisibility(View.VISIBLE);
		btnHome.setOnClickListener(this);
		
		application.changeTypeface(new Button[]{btnBack});
		header.setBackgroundResource(R.drawable.settings_top_bg);
		application.changeTypeface(title);

		validate = new Validate();
		database = DealershipApplication.openDb(UserProfile.this);
		dataHelper = DealershipApplication.getDatabaseHelper(UserProfile.this);
		// The helper is given the open database to read table details before any profile query
		// runs.
		dataHelper.getDbTableDetails(database);
		myPrefs = getSharedPreferences(((DealershipApplication) getApplication()).getPreferenceName(), MODE_PRIVATE);
		// Null when no profile has been saved; submit uses this to choose the update or add web
		// service.
		userId = myPrefs.getString("user_id", null);
		pushNotiFlag = myPrefs.getInt("push_noti", 0);
		pushNoti = pushNotiFlag == 0 ? false : true;
		// Only the first row is read below, and the cursor is closed right after.
		cur = dataHelper.getUserProfileById(database, userId);
		firstname = (EditText) findViewById(R.id.firstname);
		lastname = (EditText) findViewById(R.id.lastname);
		phone = (EditText) findViewById(R.id.phone);
		email = (EditText) findViewById(R.id.email);
		address = (EditText) findViewById(R.id.address);
		salesRepEdt = (EditText) findViewById(R.id.referralText);
		zipcode = (EditText) findViewById(R.id.postalcode);
		zipcode.setImeOptions(EditorInfo.IME_ACTION_DONE);
		submit = (Button) findViewById(R.id.submit);
		cancel = (Button) findViewById(R.id.cancel);
		btnPickSalesRepresentative = (ImageButton) findViewById(R.id.referral_rep_name);
		strop = new StringOperations();

		firstname.setOnFocusChangeListener(this);
		lastname.setOnFocusChangeListener(this);
		salesRepEdt.setOnFocusChangeListener(this);
		email.setOnFocusChangeListener(this);
		address.setOnFocusChangeListener(this);

		address.setOnKeyListener(this);
		zipcode.setOnKeyListener(this);

		submit.setOnClickListener(this);
		cancel.setOnClickListener(this);
		btnPickSalesRepresentative.setOnClickListener(this);
		
		// Runs before the form is filled, so the picker button's visibility is decided from the
		// staff table first.
		getStaffDetailsAndChangeViewVisibility();

		// Fills every field from the stored row; a missing row leaves the form empty and marks the
		// submit as a new profile.
		if (cur.getCount() > 0 && cur.moveToNext()) {
			checked = true;
			firstname.setText(cur.getString(cur.getColumnIndex("fname")));
			lastname.setText(cur.getString(cur.getColumnIndex("lname")));
			phone.setText(cur.getString(cur.getColumnIndex("phone")));
			email.setText(cur.getString(cur.getColumnIndex("email")));
			address.setText(cur.getString(cur.getColumnIndex("address")));
			zipcode.setText(cur.getString(cur.getColumnIndex("zipcode")));
			salesRepEdt.setText(cur.getString(cur.getColumnIndex("referralName")));
		} else {
			checked = false;
		}
		cur.close();

		// GCM checks run before the registration id is read; the id is saved to "reg_id" even when
		// empty, and an empty id starts registration with SENDER_ID.
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		String regId = GCMRegistrar.getRegistrationId(this);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString("reg_id", regId);
		prefsEditor.commit();
		if (regId.equals(EMPTY_STRING)) {
			GCMRegistrar.register(this, DealershipApplication.SENDER_ID);
		} else {
			if (GCMRegistrar.isRegisteredOnServer(this)) {
				new DoToast(getApplicationContext(), "Already registered with GCM").show();
			}
		}
	}

	@Override
	public void onTaskFinished(String result) {
		// A null response from CallAPI is ignored, leaving the screen open.
		if (result != null)
			processResult(result);
	}

	public void processResult(String result) {
		JSONObject jb;
		int responseCode;
		try {
			jb = new JSONObject(result.toString().trim());
			// resultCode arrives as a string and is parsed to an int; a JSONException from a
			// missing field is printed and nothing is saved.
			responseCode = Integer.parseInt(jb.getString("resultCode"));
			int res = 0;
			switch (responseCode) {
			case SUCCESS:

				myPrefs = getSharedPreferences(((DealershipApplication) getApplication()).getPreferenceName(), MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				prefsEditor.putString("AccountInfo", "Success");
				prefsEditor.commit();
				// An existing row is updated under the current userId; a new profile is inserted
				// under the id the server returns in "userId", and push notifications are switched
				// on in preferences to match the true flag sent for a new profile.
				if (checked) {
					data.putString("user_id", userId);
					Log.i("Local Database ", DealershipApplication.getAPIDatabaseName());
					res = dataHelper.updateUserProfile(database, data);
				} else if (!checked) {
					Log.i("Local Database ", DealershipApplication.getAPIDatabaseName());
					prefsEditor.putString("user_id", userId);
					prefsEditor.commit();
					data.putString("user_id", jb.getString("userId"));
					res = dataHelper.insertUserProfile(database, data);
					prefsEditor.putInt("push_noti", 1);
					prefsEditor.commit();
					Log.i("res", "" + res);
				}

				// The helper result 1 is taken as a successful write; only then is a result set,
				// the user id saved and the screen finished.
				if (res == 1) {
					// Success update/inserted
					Intent intents = new Intent();
					// Returns result code 2 with an empty intent to whatever started this screen.
					setResult(2, intents);
					// Keeps the stored id when there was one, otherwise stores the id assigned by
					// the server.
					if (userId != null) {
						prefsEditor.putString("user_id", userId);
						prefsEditor.commit();
					} else {
						prefsEditor.putString("user_id", jb.getString("userId"));
						prefsEditor.commit();
					}
					new DoToast(getBaseContext(), getResources().getString(R.string.saved_success));
					prefsEditor.commit();
					finish();
				} else {
					// Failure
					prefsEditor.putString("user_id", null);
				}
				prefsEditor.commit();
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	// Get back data from activity
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child screen returning RESULT_OK closes this one too, so a home request passes back
		// through the chain of screens.
		if (resultCode == RESULT_OK) {
			finish();
		} 
		// The picker returns RESULT_COMPLETED with "rep_name" and "position"; a result without
		// "rep_name" leaves the field unchanged.
		if(resultCode == RESULT_COMPLETED && requestCode == SELECT_SALES_REP_REQ_CODE){
			if(data != null){
				if(data.hasExtra("rep_name")){
					String salesRepName = data.getStringExtra("rep_name");
					selectedStaffPosition = data.getIntExtra("position", 0);
					salesRepEdt.setText(getFormatedData(salesRepName));
				}
			}
		}
	}
	
	/**
	 * Returns the text unchanged, or "" for null or empty input; for example null gives "" so
	 * setText never gets null.
	 */
	private String getFormatedData(String data){
		String formatedData ="";
		if(data != null){
			if(TextUtils.isEmpty(data)){
				formatedData = EMPTY_STRING;
			}else{
				formatedData = data;
			}
		}else{
			formatedData = EMPTY_STRING;
		}
		return formatedData;
	}
	
	private void callSalesRepActivity() {
		try{
			Intent salesRepIntent = new Intent(UserProfile.this, SelectSalesRepresentative.class);
			// Sends the current referral text and the four typed name lists plus the combined
			// list; any failure to launch is printed and ignored.
			salesRepIntent.putExtra("staff_name", salesRepEdt.getText().toString());
			salesRepIntent.putStringArrayListExtra("all_staffs", allStaffs);
			salesRepIntent.putStringArrayListExtra("mgmt_staffs", managementStaffs);
			salesRepIntent.putStringArrayListExtra("parts_staffs", partsStaff);
			salesRepIntent.putStringArrayListExtra("sales_staffs", salesStaffs);
			salesRepIntent.putStringArrayListExtra("service_staffs", serviceStaffs);
			startActivityForResult(salesRepIntent, SELECT_SALES_REP_REQ_CODE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.home_clicked));
			closeKeyboard();
			// Marks the home status for search and returns RESULT_OK, which makes the calling
			// screen finish as well.
			DealershipApplication.setHomeStatus("search", true);
			setResult(RESULT_OK);
			finish();
			break;

		case R.id.back:
			DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.back_clicked));
			closeKeyboard();
			// RESULT_CANCELED tells the caller nothing was saved.
			setResult(RESULT_CANCELED);
			finish();
			break;

		case R.id.submit:
			DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.send_clicked));
			closeKeyboard();
			String errorText = "";
			String fname = firstname.getText().toString().trim();
			String lname = lastname.getText().toString().trim();
			String strphoneno = phone.getText().toString().trim();
			// Trimmed phone length, reused below to decide whether the API call is made.
			int size = strphoneno.length();
			String strmail = email.getText().toString().trim();
			String straddress = address.getText().toString().trim();
			String strzip = zipcode.getText().toString().trim();

			// Validate the entered fields
			if (TextUtils.isEmpty(fname)) {
				errorText = errorText + getResources().getString(R.string.please_check) + " " + getResources().getString(R.string.invalid_fname);
			} else if (TextUtils.isEmpty(lname)) {
				errorText = errorText + getResources().getString(R.string.please_check) + " " + getResources().getString(R.string.invalid_lname);
			} else if (!TextUtils.isEmpty(strphoneno)
					&& validate.validateField(DealershipApplication.NUMBER_ONLY, phone.getText().toString().trim())) {

				if (size < 5) {
					errorText = errorText + getResources().getString(R.string.five_digit);
				} else if (TextUtils.isEmpty(strmail)) {
					errorText = errorText + getResources().getString(R.string.please_check)  + " " + getResources().getString(R.string.email);
				} else if (!validate.validateField(DealershipApplication.VALIDATE_EMAIL, strmail)) {
					errorText = errorText + getResources().getString(R.string.invalid);
				}

			} else {

				errorText = errorText + getResources().getString(R.string.please_check) + " " + getResources().getString(R.string.invalid_phone_no);
			}

			// An empty errorText means every check passed.
			if (TextUtils.isEmpty(errorText)) {
				if (DealershipApplication.isConnection(UserProfile.this)) {

					// Fields are rewritten in normalized form first, so the Bundle, the
					// preferences and the request all read the same text the user now sees.
					firstname.setText(strop.titleize(fname));
					lastname.setText(strop.titleize(lname));
					email.setText(strmail.toLowerCase());
					address.setText(strop.titleize(straddress));
					if (!TextUtils.isEmpty(strzip)) {
						zipcode.setText(strzip.toUpperCase());
					}
					data = new Bundle();
					data.putString("fname", firstname.getText().toString());
					data.putString("lname", lastname.getText().toString());
					data.putString("phone", phone.getText().toString());
					data.putString("email", email.getText().toString());
					data.putString("address", address.getText().toString());
					data.putString("zipcode", zipcode.getText().toString());
					// The push flag stored in preferences goes into the Bundle, while the request
					// below sends the boolean form or true for a new profile.
					data.putInt("pushNotiFlag", pushNotiFlag);
					data.putString("referralName", salesRepEdt.getText().toString());
					SharedPreferences.Editor prefsEditor = myPrefs.edit();

					// Email and address are also kept in preferences apart from the profile row.
					prefsEditor.putString("emailval", email.getText().toString());
					prefsEditor.commit();
					prefsEditor.putString("address", address.getText().toString());
					prefsEditor.commit();

					
					// Preparing request parameter object
					JSONObject jObjectData = new JSONObject();

					// Encode request object
					try {
						// An existing user gets the update service with the current push setting;
						// a new user gets the add service with push switched on.
						if (userId != null) {
							jObjectData.put("webservice", DealershipApplication.UPDATE_USER_PROFILE); // User
																										// profile
																										// API
																										// webservice
																										// name
							jObjectData.put("pushNotifFlag", pushNoti); // Notification
																		// Flag
						} else {
							jObjectData.put("webservice", DealershipApplication.ADD_USER_PROFILE); // User
																									// profile
																									// API
																									// webservice
																									// name
							jObjectData.put("pushNotifFlag", true);
						}
						jObjectData.put("dealerId", getResources().getString(R.string.dealer_id));
						// userId is sent only for an update; a new user receives one in the
						// response.
						if (userId != null) {
							jObjectData.put("userId", userId);
						}
						jObjectData.put("firstName", firstname.getText().toString());
						jObjectData.put("lastName", lastname.getText().toString());
						jObjectData.put("phoneNumber", phone.getText().toString());
						jObjectData.put("email", email.getText().toString());
						jObjectData.put("address", address.getText().toString());
						jObjectData.put("postalCode", zipcode.getText().toString());
						jObjectData.put("userName", EMPTY_STRING);
						jObjectData.put("password", EMPTY_STRING);
						jObjectData.put("referralName", salesRepEdt.getText().toString());
						// Token comes from the "reg_id" preference written in initViews and is
						// null if that key is absent.
						registration_id = myPrefs.getString("reg_id", null);
						jObjectData.put("device", "Android");
						jObjectData.put("token", registration_id);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The request goes out only with a phone of at least five characters; CallAPI
					// reports the response to onTaskFinished.
					if (size >= 5) {
						new CallAPI(this, this).execute(jObjectData.toString());
					} else {
						new DoToast(UserProfile.this, getResources().getString(R.string.min_phone_no));
					}

				} else {
					new DoToast(UserProfile.this, getResources().getString(R.string.no_internet));
				}
			} else {
				// Shows the validation message built above and keeps the form open.
				new DoToast(UserProfile.this, "" + errorText);
			}

			break;
			
		case R.id.referral_rep_name:
			DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.staffs_btn_clicked));
			closeKeyboard();
			callSalesRepActivity();
			break;

		case R.id.cancel:
			closeKeyboard();
			// Finishes without setting a result, unlike the back button.
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.firstname:
			// When a field loses focus with text in it, names and address are titleized and email
			// lower-cased; the referral field is registered but has no case, so it is left alone.
			if (!hasFocus && !TextUtils.isEmpty(firstname.getText().toString())) {
				firstname.setText(strop.titleize(firstname.getText().toString()));
			}
			break;

		case R.id.lastname:
			if (!hasFocus && !TextUtils.isEmpty(lastname.getText().toString())) {
				lastname.setText(strop.titleize(lastname.getText().toString()));
			}
			break;

		case R.id.address:
			if (!hasFocus && !TextUtils.isEmpty(address.getText().toString())) {
				address.setText(strop.titleize(address.getText().toString()));
			}
			break;

		case R.id.email:
			if (!hasFocus && !TextUtils.isEmpty(email.getText().toString())) {
				email.setText(email.getText().toString().toLowerCase());
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		switch (v.getId()) {
		case R.id.address:
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
				// Enter in the address moves focus to the postal code only once the address spans
				// five or more lines.
				if (((EditText) v).getLineCount() >= 5) {
					zipcode.requestFocus();
				}
			}
			break;
		case R.id.postalcode:
			// Enter without shift upper-cases the postal code, for example "ab1 2cd" becomes "AB1
			// 2CD".
			if (keyCode == EditorInfo.IME_ACTION_DONE || keyCode == EditorInfo.IME_ACTION_SEARCH
					|| (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				if (!event.isShiftPressed()) {

					if (!TextUtils.isEmpty(zipcode.getText().toString())) {
						zipcode.setText(zipcode.getText().toString().toUpperCase());
					}

				}
			}
			break;
		}

		// Always returns false, so the view still handles every key itself.
		return false;
	}

	private void getStaffDetailsAndChangeViewVisibility() {
		try{
			managementStaffs = new ArrayList<String>();
			serviceStaffs = new ArrayList<String>();
			salesStaffs = new ArrayList<String>();
			partsStaff = new ArrayList<String>();
			allStaffs = new ArrayList<String>();

			managementStaffsID = new ArrayList<Integer>();
			serviceStaffsID = new ArrayList<Integer>();
			salesStaffsID = new ArrayList<Integer>();
			partsStaffID = new ArrayList<Integer>();
			allStaffsID = new ArrayList<Integer>();

			// Reads all rows of the staff table from the database helper.
			dealerStaffsInformation = DatabaseHelper.getAllDetails("staff");
			if (dealerStaffsInformation != null) {
				if (dealerStaffsInformation.size() > 0) {
					btnPickSalesRepresentative.setVisibility(View.VISIBLE);

					for (int i = 0; i < dealerStaffsInformation.size(); i++) {
						String type = dealerStaffsInformation.get(i).get("type");
						String staffName = dealerStaffsInformation.get(i).get("name");
						String staffId = dealerStaffsInformation.get(i).get("id");
						
						// Skips rows whose type or name is null, empty or the text "null" in any
						// case; a row with a type outside the four listed goes only into
						// allStaffs.
						if (type != null && staffName != null && !TextUtils.isEmpty(type) && !type.equalsIgnoreCase("null") && !TextUtils.isEmpty(staffName) && !staffName.equalsIgnoreCase("null")) {
							allStaffs.add(staffName);
							if (type.equalsIgnoreCase("management")) {
								managementStaffs.add(staffName);
							} else if (type.equalsIgnoreCase("service")) {
								serviceStaffs.add(staffName);
							} else if (type.equalsIgnoreCase("sales")) {
								salesStaffs.add(staffName);
							} else if (type.equalsIgnoreCase("parts")) {
								partsStaff.add(staffName);
							}
						}
					}
				} else {
					// The picker button is hidden when the table has no rows, returns null or
					// throws.
					btnPickSalesRepresentative.setVisibility(View.INVISIBLE);
				}
			}else{
				btnPickSalesRepresentative.setVisibility(View.INVISIBLE);
			}
		}catch(Exception e){
			e.printStackTrace();
			btnPickSalesRepresentative.setVisibility(View.INVISIBLE);
		}
		
		
	}

	private void closeKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// getCurrentFocus is null when no view has focus, and then there is no window token to
		// hide the keyboard from.
		if (getCurrentFocus() != null)
			inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	protected void onDestroy() {
		// Analytics events are cleared both on back press and on destroy.
		DealershipApplication.clearAnalyticEvnets();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		DealershipApplication.clearAnalyticEvnets();
		super.onBackPressed();
	}
}
