/*
 * Edits the insurance details of the stored user profile, submits them to a web service and then
 * saves them locally. onCreate loads the current values from the database for the user_id kept in
 * shared preferences. On update, onClick checks the agent phone and email, fills the shared data
 * bundle and sends a submitInsuranceProfile JSON request through CallAPI. onTaskFinished passes a
 * non-empty reply to processResult. On result code 0, processResult updates or inserts the local
 * row from that bundle and stores the user id, so onClick must set data before the reply arrives.
 */
package com.velverex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.database.DatabaseHelper;
import com.home.Main;
import com.widget.CallAPI;
import com.widget.DoToast;
import com.widget.ExceptionHandler;
import com.widget.Validate;

import org.json.JSONException;
import org.json.JSONObject;

public class InsuranceInfo extends Activity implements View.OnClickListener,
		CallAPI.CallAPIFinishedListener {
	private EditText policyVendor, policyNo, agentNo, agentName, agentEmail;
	private Context context;
	private SharedPreferences myPrefs;
	private Button back, home, update;
	private SQLiteDatabase database;
	private Cursor cur;
	private DatabaseHelper dataHelper;
	/**
	 * Null when no user_id is stored. It decides whether the request carries userId and whether
	 * processResult updates or inserts.
	 */
	private String userId;
	private Validate validate;
	/**
	 * Filled by onClick just before each request and read by processResult when the reply comes
	 * back.
	 */
	private Bundle data;
	private RelativeLayout header;
	private TextView title;
	private ExceptionHandler miCrashHandler;
	private String SCREEN_NAME;
	/**
	 * The only response code processResult acts on; other codes fall through the switch with
	 * nothing saved.
	 */
	private final int SUCCESS = 0;
	private static final String TAG = "Insurance Info::";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insurance_info);
		context = this;
		header = (RelativeLayout) findViewById(R.id.mainheader);
		header.setBackgroundResource(R.drawable.settings_top_bg);
		SCREEN_NAME = getResources().getString(R.string.insurance_info_screen);
		DealershipApplication.startAnalysticsEvents(SCREEN_NAME);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.insurance_info));

		home = (Button) findViewById(R.id.home);
		home.setVisibility(View.VISIBLE);
		home.setOnClickListener(this);
		
		// Installed as the default uncaught-exception handler for every thread of the process.
		miCrashHandler = new ExceptionHandler(this);
		Thread.setDefaultUncaughtExceptionHandler(miCrashHandler);
		
		back = (Button) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		policyVendor = (EditText) findViewById(R.id.policy_vendor);
		policyNo = (EditText) findViewById(R.id.policy_no);
		policyNo.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		agentName = (EditText) findViewById(R.id.agent_name);
		agentNo = (EditText) findViewById(R.id.agent_phone);
		agentEmail = (EditText) findViewById(R.id.agent_mail);

		update = (Button) findViewById(R.id.update);
		
		// Policy numbers are typed in capitals, while vendor and agent name capitalize each word.
		policyNo.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		policyVendor.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		agentName.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		database = DealershipApplication.openDb(this);
		dataHelper = DealershipApplication.getDatabaseHelper(this);
		dataHelper.getDbTableDetails(database);
		myPrefs = getSharedPreferences(((DealershipApplication) getApplication())
				.getPreferenceName(), MODE_PRIVATE);
		userId = myPrefs.getString("user_id", null);
		cur = dataHelper.getUserProfileById(database, userId);

		// Only the first row of the lookup is used; with no row the fields stay empty.
		if (cur.getCount() > 0) {
			cur.moveToFirst();
			policyVendor.setText(cur.getString(cur.getColumnIndex("vendor")));
			policyNo.setText(cur.getString(cur.getColumnIndex("policy_number")));
			agentName.setText(cur.getString(cur.getColumnIndex("agent_name")));
			agentNo.setText(cur.getString(cur.getColumnIndex("agent_no")));
			agentEmail.setText(cur.getString(cur.getColumnIndex("agent_email")));

		}
		cur.close();
		validate = new Validate();
		update.setOnClickListener(this);
	}

	protected void onStart() {
		super.onStart();
		DealershipApplication.startAnalysticsEvents();
	}

	public void processResult(String result) {

		/**
		 * Response Code 0 = Success
		 */
		try {
			int res;

			// A reply that isn't JSON, or that lacks resultCode, throws a JSONException caught
			// below; its stack trace is printed and nothing is saved.
			JSONObject jb = new JSONObject(result);
			int responseCode = Integer.parseInt(jb.getString("resultCode"));

			switch (responseCode) {

			case SUCCESS:
				SharedPreferences.Editor prefsEditor = myPrefs.edit();

				prefsEditor.putString("AccountInfo", "Success");
				prefsEditor.commit();

				// A known user updates the existing row. A new user is inserted under the userId
				// returned in the reply, and push_noti is set to 1 for that first save.
				if (userId != null) {
					data.putString("userId", userId);
					res = dataHelper.updateInsurance(database, data);
				} else {
					data.putString("userId", jb.getString("userId"));
					res = dataHelper.insertInsurance(database, data);
					prefsEditor.putInt("push_noti", 1);
				}

				// The helper returns -1 for a failed write. On success the user id is stored, a
				// toast is shown and the screen closes. When the screen was started with
				// initial_screen=true, it opens Main first.
				if (res != -1) {
					if (userId != null) {
						prefsEditor.putString("user_id", userId);
					} else {
						prefsEditor.putString("user_id", jb.getString("userId"));
					}

					new DoToast(getBaseContext(), getResources().getString(
							R.string.saved_success));

					prefsEditor.commit();
					if (getIntent().getBooleanExtra("initial_screen", false)) {
						startActivity(new Intent(getBaseContext(), Main.class));
					}

					finish();

				} else {
					// After a failed write, user_id is cleared from preferences, so the next load
					// of this screen reads no user id.
					prefsEditor.putString("user_id", null);
				}
				prefsEditor.commit();
				break;

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// For Home Button Clicked
		case R.id.home:
			DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.home_clicked));
			setResult(RESULT_OK);
			finish();
			break;
		// For Back button Clicked
		case R.id.back:
			DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.back_clicked));
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.update:
			// An empty phone skips the phone checks. A non-empty phone must have at least 5
			// characters and pass VALIDATE_PHONE. In both cases the email may be empty or must
			// pass VALIDATE_EMAIL. Example: phone "1234" shows min_phone_no, while phone "12345"
			// with an empty email goes on to VALIDATE_PHONE.
			if (agentNo.getText().toString().length() == 0) {
				if (agentEmail.getText().length() == 0) {

					// The bundle holds the same trimmed values as the request, keyed by database
					// column names, and stays in the field for processResult.
					data = new Bundle();
					data.putString("vendor", policyVendor.getText().toString()
							.trim());
					data.putString("policy_number", policyNo.getText()
							.toString().trim());
					data.putString("agent_name", agentName.getText().toString()
							.trim());
					data.putString("agent_no", agentNo.getText().toString()
							.trim());
					data.putString("agent_email", agentEmail.getText()
							.toString().trim());

					// For param
					JSONObject jObjectData = new JSONObject();
					try {

						jObjectData.put("dealerId",
								getResources().getString(R.string.dealer_id));

						// userId is left out for a new user; processResult then takes the id from
						// the reply.
						if (userId != null) {
							jObjectData.put("userId", userId);
						}

						jObjectData.put("webservice",
								"submitInsuranceProfile");
						jObjectData.put("InsuranceVendor", policyVendor
								.getText().toString().trim());
						jObjectData.put("InsurancePolicyNo", policyNo.getText()
								.toString().trim());
						jObjectData.put("InsuranceAgentName", agentName
								.getText().toString().trim());
						jObjectData.put("InsuranceAgentPhone", agentNo
								.getText().toString().trim());
						jObjectData.put("InsuranceAgentEmail", agentEmail
								.getText().toString().trim());

					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Without a connection only a toast is shown; the bundle is built but nothing
					// is sent.
					if (DealershipApplication.isConnection(this)) {

						new CallAPI(context, this).execute(jObjectData
								.toString());

					} else {
						new DoToast(this, getResources().getString(
								R.string.no_internet));
					}

				} else if (agentEmail.getText().length() > 0) {
					if (validate.validateField(
							DealershipApplication.VALIDATE_EMAIL, agentEmail
									.getText().toString())) {

						data = new Bundle();
						data.putString("vendor", policyVendor.getText()
								.toString().trim());
						data.putString("policy_number", policyNo.getText()
								.toString().trim());
						data.putString("agent_name", agentName.getText()
								.toString().trim());
						data.putString("agent_no", agentNo.getText().toString()
								.trim());
						data.putString("agent_email", agentEmail.getText()
								.toString().trim());

						// For param
						JSONObject jObjectData = new JSONObject();
						try {

							jObjectData.put("dealerId", getResources()
									.getString(R.string.dealer_id));

							if (userId != null) {
								jObjectData.put("userId", userId);
							}

							jObjectData.put("webservice",
									"submitInsuranceProfile");
							jObjectData.put("InsuranceVendor", policyVendor
									.getText().toString().trim());
							jObjectData.put("InsurancePolicyNo", policyNo
									.getText().toString().trim());
							jObjectData.put("InsuranceAgentName", agentName
									.getText().toString().trim());
							jObjectData.put("InsuranceAgentPhone", agentNo
									.getText().toString().trim());
							jObjectData.put("InsuranceAgentEmail", agentEmail
									.getText().toString().trim());

						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (DealershipApplication.isConnection(this)) {

							new CallAPI(context, this).execute(jObjectData
									.toString());

						} else {
							new DoToast(this, getResources().getString(
									R.string.no_internet));
						}

					} else {
						new DoToast(getBaseContext(),
								"Enter a valid  Agent Email");
					}
				}

			} else {
				// Phone numbers shorter than 5 characters are rejected before format validation.
				if (agentNo.getText().toString().length() >= 5) {
					if (validate.validateField(
							DealershipApplication.VALIDATE_PHONE, agentNo
									.getText().toString())) {
						if (agentEmail.getText().length() == 0) {
							// In this branch connectivity is checked before the bundle is built
							// and checked again before sending.
							if (DealershipApplication.isConnection(this)) {

								data = new Bundle();
								data.putString("vendor", policyVendor.getText()
										.toString().trim());
								data.putString("policy_number", policyNo
										.getText().toString().trim());
								data.putString("agent_name", agentName.getText()
										.toString().trim());
								data.putString("agent_no", agentNo.getText()
										.toString().trim());
								data.putString("agent_email", agentEmail
										.getText().toString().trim());

								// For param
								JSONObject jObjectData = new JSONObject();
								try {

									jObjectData.put("dealerId", getResources()
											.getString(R.string.dealer_id));

									if (userId != null) {
										jObjectData.put("userId", userId);
									}

									jObjectData.put("webservice",
											"submitInsuranceProfile");
									jObjectData.put("InsuranceVendor",
											policyVendor.getText().toString()
													.trim());
									jObjectData.put("InsurancePolicyNo",
											policyNo.getText().toString()
													.trim());
									jObjectData.put("InsuranceAgentName",
											agentName.getText().toString()
													.trim());
									jObjectData.put("InsuranceAgentPhone",
											agentNo.getText().toString().trim());
									jObjectData.put("InsuranceAgentEmail",
											agentEmail.getText().toString()
													.trim());

								} catch (JSONException e) {
									e.printStackTrace();
								}

								if (DealershipApplication.isConnection(this)) {

									new CallAPI(context, this)
											.execute(jObjectData.toString());

								} else {
									new DoToast(
											this,
											getResources().getString(
													R.string.no_internet));
								}
							} else {
								new DoToast(this, getResources().getString(
										R.string.no_internet));
							}

						} else if (agentEmail.getText().length() > 0) {
							if (validate.validateField(
									DealershipApplication.VALIDATE_EMAIL,
									agentEmail.getText().toString())) {

								if (DealershipApplication.isConnection(this)) {

									data = new Bundle();
									data.putString("vendor", policyVendor
											.getText().toString().trim());
									data.putString("policy_number", policyNo
											.getText().toString().trim());
									data.putString("agent_name", agentName
											.getText().toString().trim());
									data.putString("agent_no", agentNo.getText()
											.toString().trim());
									data.putString("agent_email", agentEmail
											.getText().toString().trim());

									// For param
									JSONObject jObjectData = new JSONObject();
									try {

										jObjectData.put(
												"dealerId",
												getResources().getString(
														R.string.dealer_id));

										if (userId != null) {
											jObjectData.put("userId", userId);
										}

										jObjectData.put("webservice",
												"submitInsuranceProfile");
										jObjectData.put("InsuranceVendor",
												policyVendor.getText()
														.toString().trim());
										jObjectData.put("InsurancePolicyNo",
												policyNo.getText().toString()
														.trim());
										jObjectData.put("InsuranceAgentName",
												agentName.getText().toString()
														.trim());
										jObjectData.put("InsuranceAgentPhone",
												agentNo.getText().toString()
														.trim());
										jObjectData.put("InsuranceAgentEmail",
												agentEmail.getText().toString()
														.trim());

									} catch (JSONException e) {
										e.printStackTrace();
									}

									if (DealershipApplication
											.isConnection(this)) {

										new CallAPI(context, this)
												.execute(jObjectData.toString());

									} else {
										new DoToast(
												this,
												getResources().getString(
														R.string.no_internet));
									}
								} else {
									new DoToast(this, getResources().getString(
											R.string.no_internet));
								}

							} else {
								new DoToast(getBaseContext(),
										"Enter a valid  Agent Email");
							}
						}

					} else {
						new DoToast(getBaseContext(), "Enter a valid Phone No");

					}

				} else {
					new DoToast(getBaseContext(), getResources().getString(
							R.string.min_phone_no));

				}
			}
			break;

		}

	}

	/**
	 * Null or empty replies are dropped, so processResult only receives non-empty text.
	 */
	@Override
	public void onTaskFinished(String result) {
		if (result != null && !TextUtils.isEmpty(result)) {
			processResult(result);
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
