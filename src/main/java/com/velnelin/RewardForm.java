/*
 * Sign-in form for the rewards program. Submit validates the fields and posts them through
 * CallAPI, and onTaskFinished hands the response to processResult. processResult stores the
 * session and member JSON in shared preferences and moves on to PointView. A response that is not
 * JSON counts as a failed attempt, and from the third failure on, a dialog replaces the toast. The
 * save-login checkbox sets the "remember" flag, which decides whether the fields are refilled here
 * and whether PointView keeps the credentials at logout.
 */
package com.velnelin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.widget.CallAPI;
import com.widget.DoToast;
import com.widget.Validate;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardForm extends Activity implements
CallAPI.CallAPIFinishedListener, View.OnClickListener {
	private DealershipApplication application;
	private RelativeLayout header;
	private TextView title;
	private Button back, submit, firstTime, btnEnroll, btnHome;
	private EditText username, password;
	private SharedPreferences spUserInfo;
	/**
	 * One editor kept for the activity's lifetime; both the checkbox handler and processResult
	 * write through it and commit.
	 */
	private SharedPreferences.Editor editor;
	private CheckBox savelogin;
	private boolean remember;
	private Validate mValidator;
	/**
	 * Counts failed sign-in responses for this activity instance only; it starts again at zero
	 * when the screen is recreated.
	 */
	private int timesEnterWrong = 0;
	private String pointsReward = "-1";
	private JSONObject jsonObject;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reward_form);
		DealershipApplication.startAnalysticsEvents(getResources().getString(
				R.string.rewards_form_screen));
		application = (DealershipApplication) getApplicationContext();

		spUserInfo = this.getSharedPreferences(((DealershipApplication) this
				.getApplication()).getPreferenceName(), MODE_PRIVATE);
		editor = spUserInfo.edit();
		mValidator = new Validate();

		// Primary
		header = (RelativeLayout) findViewById(R.id.mainheader);
		title = (TextView) findViewById(R.id.title);
		back = (Button) findViewById(R.id.back);
		back.setVisibility(View.GONE);
		btnHome = (Button) findViewById(R.id.home);
		btnHome.setVisibility(View.VISIBLE);
		btnHome.setOnClickListener(this);

		header.setBackgroundResource(R.drawable.top_bg_rewardpoints);
		application.changeTypeface(title, back);

		// Secondary
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		submit = (Button) findViewById(R.id.submit);
		firstTime = (Button) findViewById(R.id.txtFirstTimeUser);
		btnEnroll = (Button) findViewById(R.id.enroll);
		submit.setOnClickListener(this);
		firstTime.setOnClickListener(this);
		btnEnroll.setOnClickListener(this);

		savelogin = (CheckBox) findViewById(R.id.checkSave);
		savelogin.setOnClickListener(this);
		username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus) {
					if (!TextUtils.isEmpty(username.getText().toString()))
						username.setText(username.getText().toString());
				}

			}
		});
		title.setText(getResources().getString(R.string.heading_rewardpoints));

		// When remember is set, the fields are prefilled with the values saved by the last
		// successful login.
		remember = spUserInfo.getBoolean("remember", false);

		if (remember == true) {
			username.setText(spUserInfo.getString("username", ""));
			password.setText(spUserInfo.getString("password", ""));
			savelogin.setChecked(true);
		} else
			savelogin.setChecked(false);

	}

	private void loginConnectionAction()

	{

		final String userEmail = username.getText().toString().trim();
		final String userPassword = password.getText().toString().trim();
		// Checks run in order and stop at the first failure: empty username, then a value that is
		// neither a valid email nor a valid user name, then empty password, then connectivity.
		if (TextUtils.isEmpty(userEmail)) {
			// Username field is empty
			new DoToast(getBaseContext(), getResources().getString(
					R.string.enter_uname_pass));
		} else if (!mValidator.validateField(DealershipApplication.VALIDATE_EMAIL, userEmail)
				&& (!mValidator.validateField(DealershipApplication.VALIDATE_USER_NAME, userEmail))) {
			new DoToast(getBaseContext(), getResources().getString(
					R.string.enter_validemail));
		} else if (TextUtils.isEmpty(userPassword)) {
			// Password field is empty

			new DoToast(
					getBaseContext(),
					getResources().getString(R.string.enter_password));
		} else {
			if (DealershipApplication.isConnection(this)) {
				List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				// The same fixed value that PointView sends with its history request.
				nameValuePairs.add(new BasicNameValuePair("DealershipID", "63"));

				// The username is sent trimmed but the password exactly as typed, which matches
				// what processResult stores.
				nameValuePairs.add(new BasicNameValuePair("Username", String
						.valueOf(username.getText().toString().trim())));
				nameValuePairs.add(new BasicNameValuePair("Password", password
						.getText().toString()));
				new CallAPI(this, this, nameValuePairs,
						DealershipApplication.REWARD_URL).execute(new String[] {});

			} else {
				// Show no connection
				new DoToast(getBaseContext(), getResources().getString(
						R.string.no_internet));
			}
		}
	}

	public void processResult(String result) {
		try {
			jsonObject = new JSONObject(result);

			// Success needs all six keys; a parsable object missing any of them changes nothing
			// and shows no message.
			if ((jsonObject.has("FirstName") && jsonObject.has("LastName"))

			&& (jsonObject.has("Points")) && (jsonObject.has("MemberID"))

			&& (jsonObject.has("MemberSince"))

			&& (jsonObject.has("UID"))) {

				String userName = username.getText().toString();

				// These values feed PointView: rewardjson fills its fields, and uid, username and
				// password are sent again with its history request.
				editor.putString("uid", jsonObject.getString("UID"));

				editor.putString(

				"username",

				userName.trim());

				editor.putString("password", password.getText().toString());

				editor.putString("rewardjson", jsonObject.toString());

				editor.commit();

				Intent pointPage = new Intent(getBaseContext(), PointView.class);

				// Request code 111 is the one matched in onActivityResult below.
				startActivityForResult(pointPage, 111);

				finish();

			}
		} catch (JSONException e) {
			// Reached when the response does not parse as a JSON object.
			if (pointsReward == "-1") {

				timesEnterWrong++;
				// The first and second failures show a toast and the third and later show the
				// dialog, so three bad responses in a row give toast, toast, dialog.
				if (timesEnterWrong <= 2) {
					new DoToast(
							getBaseContext(),
							getResources().getString(
									R.string.enter_correct_uname_pass));
				} else {
					// Login attempt is failed
					AlertDialog alertDialog = new AlertDialog.Builder(this)
							.create();
					alertDialog.setTitle(getResources().getString(
							R.string.login_failed));
					alertDialog.setMessage(getResources().getString(
							R.string.login_attempts_failed));
					alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					alertDialog.show();
				}
			} else {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Passes an OK result from PointView on to this screen's caller.
		if (requestCode == 111) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();

			}
		}

	}

	@Override
	public void onTaskFinished(String result) {
		// A null result is ignored with no message. Every non-null result reaches processResult,
		// including an empty string: isEmpty is true and "" does not equal "null", so it counts as
		// a failed attempt there.
		if (result != null) {
			if (TextUtils.isEmpty(result)) {
				if (result.equalsIgnoreCase("null")) {

				} else {
					processResult(result);
				}
			} else
				processResult(result);

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home :
			// Home behaves like the system back key.
			onBackPressed();
			break;
		case R.id.checkSave:
			if (((CheckBox) v).isChecked()) {

				// Remember is set only when both fields are non-blank; otherwise the box is
				// unchecked again and nothing is remembered.
				if (username.getText().toString().trim().length() > 0
						&& password.getText().toString().trim().length() > 0) {
					new DoToast(this,
							getString(R.string.user_name_saved));
					editor.putBoolean("remember", true);
				} else {
					new DoToast(
							this,
							getString(R.string.enter_correct_uname_pass));
					savelogin.setChecked(false);
				}

			} else {
				editor.putBoolean("remember", false);

			}

			// Committed in every branch, so unchecking clears remember at once.
			editor.commit();
			break;
		case R.id.submit:
			loginConnectionAction();
			break;
		case R.id.txtFirstTimeUser:
			// Both links open in a browser only when a connection exists; their addresses come
			// from string resources.
			if (DealershipApplication.isConnection(this)) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(getString(R.string.first_time_login)));
				startActivity(browserIntent);

			} else {
				new DoToast(getBaseContext(), getResources().getString(
						R.string.no_internet));
			}
			break;
		case R.id.enroll:
			// Enroll click
			if (DealershipApplication.isConnection(this)) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(getString(R.string.enroll_url)));
				startActivity(browserIntent);

			} else {
				new DoToast(getBaseContext(), getResources().getString(
						R.string.no_internet));
			}
			break;

		}
	}

}
