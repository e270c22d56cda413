/*
 * Drives a referral form where the signed-in user enters a person's name, phone, email, sales
 * representative and notes, and sends them to the server. Setup fills staff name lists from the
 * local staff table. Those lists go to SelectSalesRepresentative, whose result fills the sales rep
 * field, while the contact picker can fill name, phone and email. On submit the fields are
 * checked, the referrer's own profile is read from the local database by the stored user id, and
 * one JSON request goes through CallAPI, whose callback reaches processResult. A result code of 0
 * stores the chosen staff position under two preference keys and shows an alert whose OK button
 * closes the screen; cancel, home and back instead copy the stored position back into the
 * temporary key.
 */
package com.valdanor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.database.DatabaseHelper;
import com.widget.CallAPI;
import com.widget.DoToast;
import com.widget.StringOperations;
import com.widget.Validate;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class ReferralActivity shows about the referral screen design and it's functionalities.
 */
public class ReferralActivity extends Activity implements View.OnFocusChangeListener, View.OnClickListener, CallAPI.CallAPIFinishedListener {
	private DealershipApplication mApplicationContext;
	/**
	 * Notes limit used by the counter in initViews; for example 248 typed characters leave 2.
	 */
	static int MAX_COUNT = 250;
	/**
	 * Value of the contacts HAS_PHONE_NUMBER column that means the contact has at least one
	 * number.
	 */
	private static final String CONTACT_HAS_PHONE_NUMBER = "1";
	private static final int CONTACT_REQUST_CODE = 11;
	/**
	 * Result code expected from SelectSalesRepresentative when a rep was chosen; RESULT_OK from
	 * that screen instead closes this screen too.
	 */
	private static final int RESULT_COMPLETED = 99;
	private static final int SUCCESS = 0;
	private static final String EMPTY_STRING = "";
	private static final int SELECT_SALES_REP_REQ_CODE = 12;
	/**
	 * Staff names grouped by the type column; allStaffs holds every named entry, including types
	 * outside the four groups.
	 */
	private ArrayList<String> allStaffs, managementStaffs, serviceStaffs,
			salesStaffs, partsStaff;
	private String salesRep;
	/**
	 * Referee values are captured from the fields on submit; referrer values come from the user's
	 * local profile.
	 */
	private String userName, phoneNo, email, notes, refferName, refferPhoneNo,
			refferEmail;
	private EditText userNameEdt, phoneNoEdt, emailEdt, salesRepEdt, notesEdt;
	private TextView textlabelcount;
	private boolean isValidEmail;
	private Button btncancelReferral, btnSubmitReferral, btnHome;
	private JSONObject jObjectData;
	private StringOperations mStringOperations;
	private ImageButton btnPickName, btnPickSalesRepresentative;
	private RelativeLayout mHeader;
	private SQLiteDatabase database;
	private DatabaseHelper dataHelper;
	private Cursor mCursor;
	private SharedPreferences mPreferences;
	private String userId;
	private TextView screenTitle;
	private String SCREEN_NAME;
	private ArrayList<HashMap<String, String>> dealerStaffsInformation;
	/**
	 * Position returned with the chosen rep, 0 when the extra is missing; written to preferences
	 * only after a successful submit.
	 */
	private int selectedStaffPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refferal_view);
		initViews();
	}

	/**
	 * This method returns nothing
	 * It's initializes all the view and background instances. 
	 */
	private void initViews() {
		SCREEN_NAME  = getResources().getString(R.string.referrl_information_screen);
		DealershipApplication.startAnalysticsEvents(SCREEN_NAME);
		mApplicationContext = (DealershipApplication) getApplicationContext();
		mStringOperations = new StringOperations();
		mHeader = (RelativeLayout) findViewById(R.id.mainheader);
		mHeader.setBackgroundResource(R.drawable.topbg_referral);
		screenTitle = (TextView) findViewById(R.id.title);
		screenTitle.setText(getString(R.string.referral_screen_title));
		mApplicationContext.changeTypeface(screenTitle);
		userNameEdt = (EditText) findViewById(R.id.refereral_name);
		phoneNoEdt = (EditText) findViewById(R.id.refereral_phoneno);
		emailEdt = (EditText) findViewById(R.id.refereral_email);
		salesRepEdt = (EditText) findViewById(R.id.refereral_sales_rep);
		notesEdt = (EditText) findViewById(R.id.refereral_comments);
		textlabelcount = (TextView) findViewById(R.id.textcount);
		notesEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Remaining characters; exactly 1 uses the singular label, and any other value,
				// including 0, uses the plural one.
				int count = MAX_COUNT - s.length();
				if (count == 1) {
					textlabelcount.setText(Integer.toString(count) + " "
							+ getString(R.string.text_character_left));
				} else {
					textlabelcount.setText(Integer.toString(count) + " "
							+ getString(R.string.text_characters_left));
				}
			}
		});
		btnSubmitReferral = (Button) findViewById(R.id.btn_submit_refferal);
		btncancelReferral = (Button) findViewById(R.id.btn_cancel_refferal);
		btnHome = (Button) findViewById(R.id.home);
		btnHome.setVisibility(View.VISIBLE);
		btnPickName = (ImageButton) findViewById(R.id.pick_refereral_name);
		btnPickSalesRepresentative = (ImageButton) findViewById(R.id.btn_pick_rep_name);
		userNameEdt.setOnFocusChangeListener(this);
		phoneNoEdt.setOnFocusChangeListener(this);
		emailEdt.setOnFocusChangeListener(this);
		salesRepEdt.setOnFocusChangeListener(this);
		notesEdt.setOnFocusChangeListener(this);
		btnSubmitReferral.setOnClickListener(this);
		btncancelReferral.setOnClickListener(this);
		btnHome.setOnClickListener(this);
		btnPickName.setOnClickListener(this);
		btnPickSalesRepresentative.setOnClickListener(this);
		// Must run after btnPickSalesRepresentative is found, because it sets that button's
		// visibility.
		getStaffDetailsAndChangeViewVisibility();
	}

	@Override
	protected void onStart() {
		super.onStart();
		DealershipApplication.startAnalysticsEvents();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// A field is rewritten only when it loses focus with non-empty text; notes has this
		// listener but no case, so it is never changed here.
		switch (v.getId()) {
		case R.id.refereral_name:
			if (!hasFocus && !TextUtils.isEmpty(userNameEdt.getText().toString())) {
				userNameEdt.setText(mStringOperations.titleize(userNameEdt.getText().toString()));
			}
			break;
		case R.id.refereral_phoneno:
			if (!hasFocus && !TextUtils.isEmpty(phoneNoEdt.getText().toString())) {
				phoneNoEdt.setText(mStringOperations.titleize(phoneNoEdt.getText().toString()));
			}
			break;
		case R.id.refereral_email:
			if (!hasFocus && !TextUtils.isEmpty(emailEdt.getText().toString())) {
				emailEdt.setText(emailEdt.getText().toString().toLowerCase());
			}
			break;
		case R.id.refereral_sales_rep:
			if (!hasFocus && !TextUtils.isEmpty(salesRepEdt.getText().toString())) {
				salesRepEdt.setText(mStringOperations.titleize(salesRepEdt.getText().toString()));
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Copies the value stored under ref_sales_rep_position into the temporary key, so a rep
		// picked but never submitted does not carry over; cancel and home do the same.
		DealershipApplication.setSalesRepPostion("ref_sales_rep_temp_position", DealershipApplication.getSalesRepPostion("ref_sales_rep_position"));
		closeKeyboard();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pick_refereral_name:
			DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.contacts_btn_clicked));
			closeKeyboard();
			pickNameFromContacts();
			break;
		case R.id.btn_pick_rep_name:
			DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.staffs_btn_clicked));
			closeKeyboard();
			 callSalesRepActivity();
			break;
		case R.id.btn_submit_refferal:
			closeKeyboard();
			// Each field is read through getFormatedData, so these values are never null.
			userName = getFormatedData(userNameEdt.getText().toString());
			phoneNo = getFormatedData(phoneNoEdt.getText().toString());
			email = getFormatedData(emailEdt.getText().toString());
			salesRep = getFormatedData(salesRepEdt.getText().toString());
			notes = getFormatedData(notesEdt.getText().toString());
			isValidEmail = new Validate().validateField(DealershipApplication.VALIDATE_EMAIL, email);
			// Checks run in order and only the first failure shows a toast.
			if (TextUtils.isEmpty(userName)) {
				new DoToast(this, getString(R.string.enter_valid_username));
			} else if (!TextUtils.isDigitsOnly(phoneNo)) {
				new DoToast(this, getString(R.string.enter_valid_phone_no));
			} else if (TextUtils.isEmpty(email)) {
				new DoToast(this, getString(R.string.please_check) + " "
						+ getString(R.string.e_mail));
			} else if (!(isValidEmail)) {
				new DoToast(this, getString(R.string.invalid));
			}
			else {
				DealershipApplication.setAnalyticsEvents(
						"button_click", getResources()
								.getString(R.string.send_clicked));
				// Phone must be empty or at least 5 digits: "1234" shows min_phone_no, while
				// "12345" or an empty phone goes on to sending.
				if ((phoneNo.length() == 0) | (phoneNo.length() >= 5)) {
					getRefferDetailsAndSendData();
				} else {
					new DoToast(this, getString(R.string.min_phone_no));
				}
			}
			break;
		case R.id.btn_cancel_refferal:
			DealershipApplication.setAnalyticsEvents(
					"button_click", getResources()
							.getString(R.string.cancel_btn_clicked));
			DealershipApplication.setSalesRepPostion("ref_sales_rep_temp_position", DealershipApplication.getSalesRepPostion("ref_sales_rep_position"));
			closeKeyboard();
			finish();
			break;
		case R.id.home:
			DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.home_clicked));
			DealershipApplication.setSalesRepPostion("ref_sales_rep_temp_position", DealershipApplication.getSalesRepPostion("ref_sales_rep_position"));
			closeKeyboard();
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * This method launches the "SelectSalesRepresentative.java" class screen.
	 * 
	 */
	private void callSalesRepActivity() {
		try {
			// Passes the current field text and all five lists; the choice comes back in
			// onActivityResult under SELECT_SALES_REP_REQ_CODE.
			Intent salesRepIntent = new Intent(this, SelectSalesRepresentative.class);
			salesRepIntent.putExtra("staff_name", salesRepEdt.getText().toString());
			salesRepIntent.putStringArrayListExtra("all_staffs", allStaffs);
			salesRepIntent.putStringArrayListExtra("mgmt_staffs",managementStaffs);
			salesRepIntent.putStringArrayListExtra("parts_staffs", partsStaff);
			salesRepIntent.putStringArrayListExtra("sales_staffs", salesStaffs);
			salesRepIntent.putStringArrayListExtra("service_staffs",serviceStaffs);
			startActivityForResult(salesRepIntent, SELECT_SALES_REP_REQ_CODE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * This method returns nothing
	 * it's used for getting the all staffs details from our local DB and 
	 * Initializes all the business information data into arraylist objects
	 */
	private void getStaffDetailsAndChangeViewVisibility() {
		try {
			// Lists are recreated first, so each call starts empty and they are non-null even if
			// the query below throws.
			managementStaffs = new ArrayList<String>();
			serviceStaffs = new ArrayList<String>();
			salesStaffs = new ArrayList<String>();
			partsStaff = new ArrayList<String>();
			allStaffs = new ArrayList<String>();
			dealerStaffsInformation = DatabaseHelper.getAllDetails("staff");
			if (dealerStaffsInformation != null) {
				if (dealerStaffsInformation.size() > 0) {
					btnPickSalesRepresentative.setVisibility(View.VISIBLE);
					for (int i = 0; i < dealerStaffsInformation.size(); i++) {
						String type = dealerStaffsInformation.get(i).get("type");
						String staffName = dealerStaffsInformation.get(i).get("name");
						// Rows whose type or name is null, empty or the text "null" are skipped
						// and appear in no list.
						if (type == null || staffName == null || TextUtils.isEmpty(type) || type.equalsIgnoreCase("null")
								|| TextUtils.isEmpty(staffName) || staffName.equalsIgnoreCase("null")) {
						} else {
							allStaffs.add(staffName);
							// Type match ignores case, so "Sales" and "SALES" both go to
							// salesStaffs; other types are kept only in allStaffs.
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
					// No staff rows, so the picker button is hidden.
					btnPickSalesRepresentative.setVisibility(View.INVISIBLE);
				}
			} else {
				btnPickSalesRepresentative.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while loading also hides the picker button.
			btnPickSalesRepresentative.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * This method returns nothing
	 * Getting user information from our local DB for a currentLoginUSer and 
	 * start the CallAPI to send the "SubmitReferral" requets.with all the information
	 * to our servers. 
	 */
	private void getRefferDetailsAndSendData() {
		try {
			database = DealershipApplication.openDb(this);
			dataHelper = DealershipApplication.getDatabaseHelper(this);
			mPreferences = getSharedPreferences(((DealershipApplication)getApplication()).getPreferenceName(), Context.MODE_PRIVATE);
			// user_id is null when never stored; that null is passed to the profile query as is.
			userId = mPreferences.getString("user_id", null);
			mCursor = dataHelper.getUserProfileById(database, userId);
			if (mCursor != null && mCursor.getCount() > 0) {
				// A fresh cursor sits before the first row, so moveToNext reads the first row; any
				// further rows are ignored.
				if (mCursor.moveToNext()) {
					// Concatenation happens before getFormatedData, so a null first or last name
					// becomes the text "null" inside the combined name.
					refferName = getFormatedData(mCursor.getString(mCursor
							.getColumnIndex("fname"))
							+ " " + mCursor.getString(mCursor.getColumnIndex("lname")));
					refferPhoneNo = getFormatedData(mCursor.getString(mCursor.getColumnIndex("phone")));
					refferEmail = getFormatedData(mCursor.getString(mCursor.getColumnIndex("email")));
					// Connectivity is checked only after the profile is read; when offline a toast
					// is shown and nothing is sent.
					if (DealershipApplication.isConnection(this)) {
						jObjectData = new JSONObject();
						jObjectData.put("userId", userId);
						jObjectData.put("webservice", "SubmitReferral");
						jObjectData.put("referrer_name", refferName);
						jObjectData.put("referrer_phone", refferPhoneNo);
						jObjectData.put("referrer_email", refferEmail);
						jObjectData.put("referee_name", userName);
						jObjectData.put("referee_phone", phoneNo);
						jObjectData.put("referee_email", email);
						jObjectData.put("sales_rep", salesRep);
						jObjectData.put("referrer_notes", notes);
						// The request runs asynchronously; its reply arrives in onTaskFinished.
						new CallAPI(this, this).execute(jObjectData.toString());
					} else {
						new DoToast(this, getResources().getString(R.string.no_internet));
					}
				}
			}
			// Reached whether or not the request was sent; an exception thrown earlier in the
			// block skips this close.
			mCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method returns nothing
	 * it's used to pick contact information from device contacts
	 */
	private void pickNameFromContacts() {
		try {
			// The picked contact comes back in onActivityResult under CONTACT_REQUST_CODE.
			Intent 	pickContactIntent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
			pickContactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
			startActivityForResult(pickContactIntent, CONTACT_REQUST_CODE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method returns nothing. 
	 * Shows an alert dialog box to the user Referral submit has been Successfull.
	 * on click OK event close the current screen
	 */
	private void showSuccessFullAlert() {
		try {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle(getString(R.string.refferal_alert_title));
			alertDialog.setMessage(getString(R.string.refferal_alert_message));
			alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The OK button is the only path from a successful submit to closing the
					// screen.
					finish();
				}

			});
			AlertDialog dialog = alertDialog.create();
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The contact branch tests only the request code, so a cancelled pick with null data does
		// nothing, and the result-code branches below are never reached for it.
		if (requestCode == CONTACT_REQUST_CODE) {
			if (data != null) {
				Uri contactUri = data.getData();
				Cursor cursor = getContentResolver().query(contactUri, null,
						null, null, null);
				if (cursor != null) {
					cursor.moveToFirst();
					String id = cursor.getString(cursor
							.getColumnIndex(ContactsContract.Contacts._ID));
					String name = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					String hasPhoneNo = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
					// Defaults are empty, so picking a contact without a phone or email clears
					// those fields.
					String phoneNumber = EMPTY_STRING, emailAddress = EMPTY_STRING;
					if (hasPhoneNo.equalsIgnoreCase(CONTACT_HAS_PHONE_NUMBER)) {
						// Query and loop for every phone number of the contact
						Cursor phones = getContentResolver()
								.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
										null,
										ContactsContract.CommonDataKinds.Phone.CONTACT_ID
												+ " = " + id, null, null);
						// Each row overwrites phoneNumber, so with two numbers the second one read
						// is kept.
						if (phones.getCount() > 0) {
							phones.moveToFirst();
							for (int i = 0; i < phones.getCount(); i++) {
								phoneNumber = phones
										.getString(phones
												.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
								phones.moveToNext();
							}
						}
						phones.close();
					}
					// Query and loop for every email of the contact
					Cursor emails = getContentResolver()
							.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Email.CONTACT_ID
											+ " = " + id, null, null);
					// As with phones, each row overwrites emailAddress and the last email read is
					// kept.
					while (emails.moveToNext()) {
						emailAddress = emails
								.getString(emails
										.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
					}
					emails.close();
					cursor.close();
					// Strips spaces and punctuation so a typical number passes the digits-only
					// check on submit; for example "+1 (555) 010-9999" becomes "15550109999".
					phoneNumber = phoneNumber.replaceAll("\\s","");
					phoneNumber = phoneNumber.replace("(", "");
					phoneNumber = phoneNumber.replace(")", "");
					phoneNumber = phoneNumber.replace("-", "");
					phoneNumber = phoneNumber.replace("#", "");
					phoneNumber = phoneNumber.replace(".", "");
					phoneNumber = phoneNumber.replace("+", "");
					// This pass additionally removes ^, : and commas.
					phoneNumber = phoneNumber.replaceAll("[\\-\\+\\.\\^:,]", "");
					name = getFormatedData(name);
					phoneNumber = getFormatedData(phoneNumber);
					emailAddress = getFormatedData(emailAddress);
					userNameEdt.setText(name);
					phoneNoEdt.setText(phoneNumber);
					emailEdt.setText(emailAddress);
				}
			}
		} else if (resultCode == RESULT_COMPLETED) {
			if (requestCode == SELECT_SALES_REP_REQ_CODE) {
				if (data != null) {
					// Only a result carrying rep_name changes the field and the stored position.
					if (data.hasExtra("rep_name")) {
						String salesRepName = data.getStringExtra("rep_name");
						selectedStaffPosition = data.getIntExtra("position", 0);
						salesRepEdt.setText(getFormatedData(salesRepName));
					}
				}
			}
		} else if (resultCode == Activity.RESULT_OK) {
			// RESULT_OK from the rep screen closes this screen as well and passes RESULT_OK on to
			// its caller.
			if (requestCode == SELECT_SALES_REP_REQ_CODE) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	}

	/**
	 * Returns the given text, or an empty string when it is null or empty.
	 */
	private String getFormatedData(String data) {
		// Non-null text is returned unchanged, since an empty string is already empty; only null
		// becomes EMPTY_STRING, so null gives "" and " a " stays " a ".
		if (data != null) {
			if (TextUtils.isEmpty(data)) {
				data = EMPTY_STRING;
			}
		} else {
			data = EMPTY_STRING;
		}
		return data;
	}
	
	/**
	 * This method returns nothing
	 * It's hide the keyboard from the screen 
	 */
	private void closeKeyboard() {
		try {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus returns null when no view has focus; the resulting exception is
			// caught and the keyboard is left as is.
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	@Override
	public void onTaskFinished(String result) {
		 // A null or empty reply is dropped without any message to the user.
		 if(result != null && !TextUtils.isEmpty(result)){
	        	processResult(result);
	        }
	}
	
	/**
	 * @param result
	 * This method returns nothing
	 * It's parse's the response result 
	 */
	public void processResult(String result){
		try{
			JSONObject jObjectResult = new JSONObject(result);
			// resultCode is read as a string and then parsed, so a non-numeric value throws
			// NumberFormatException, caught by the general handler below.
			int responseCode = Integer.parseInt(jObjectResult.getString("resultCode"));
			switch(responseCode){
			case SUCCESS:
				// Both keys get the same position, so a later cancel or back copies it back
				// unchanged.
				DealershipApplication.setSalesRepPostion("ref_sales_rep_position", selectedStaffPosition);
				DealershipApplication.setSalesRepPostion("ref_sales_rep_temp_position", selectedStaffPosition);
				showSuccessFullAlert();
				break;
			// Any nonzero code is ignored without telling the user, and the screen stays open.
			default:
				break;
			}
		}catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Analytics are cleared before the activity is torn down by super.
		DealershipApplication.clearAnalyticEvnets();
		super.onDestroy();
	}
}
