/*
 * Shows the signed-in member's reward account and offers transaction history and logout. initView
 * fills the fields from the "rewardjson" record that RewardForm stored in shared preferences, and
 * closes at once when that record is absent. View history sends the stored credentials to the
 * transaction-history service through CallAPI. onTaskFinished then sends a non-empty JSON array to
 * TransactionHistory under request code 111, and an OK result from there is passed back up. Logout
 * removes the stored session and reopens RewardForm.
 */
package com.velnelin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.widget.CallAPI;
import com.widget.DoToast;
import com.widget.NumFormats;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointView extends Activity implements View.OnClickListener, CallAPI.CallAPIFinishedListener {
	private DealershipApplication application;
	private RelativeLayout header;
	private TextView title, txtName, txtLname, txtMemberId, txtMemberSince,
			txtBalance, txtUID;
	private Button back, btnViewHistory, btnLogout, home;
	private Intent mIntent;

	private DecimalFormat numFormat;
	/**
	 * Holds the parsed member record read in initView.
	 */
	private JSONObject jsonData;
	/**
	 * Set by processResult and read by showTransactionHistroy, which runs only after a non-empty
	 * array has been parsed.
	 */
	private JSONArray jsonarray;
	/**
	 * Shared by initView and serverRequest; serverRequest reads the username, password and uid
	 * that RewardForm saved here.
	 */
	private SharedPreferences spUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.point_view);
		initView();
	}

	private void initView() {
		try {
			mIntent = getIntent();
			application = (DealershipApplication) getApplicationContext();
			header = (RelativeLayout) findViewById(R.id.mainheader);
			title = (TextView) findViewById(R.id.title);
			title.setText(getResources().getString(R.string.reward_points));
			back = (Button) findViewById(R.id.back);
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(this);
			home = (Button) findViewById(R.id.home);
			home.setVisibility(View.VISIBLE);
			home.setOnClickListener(this);

			header.setBackgroundResource(R.drawable.top_bg_rewardpoints);
			txtName = (TextView) findViewById(R.id.firstname);
			txtLname = (TextView) findViewById(R.id.lastname);
			txtMemberId = (TextView) findViewById(R.id.member);
			txtMemberSince = (TextView) findViewById(R.id.membersince);
			txtBalance = (TextView) findViewById(R.id.balance);
			txtUID = (TextView) findViewById(R.id.uid);
			btnViewHistory = (Button) findViewById(R.id.viewhistory);
			btnViewHistory.setOnClickListener(this);
			btnLogout = (Button) findViewById(R.id.logout);
			btnLogout.setOnClickListener(this);

			application.changeTypeface(title, back);

			if (mIntent != null) {
				// When the caller sets is_from_main, the back button is hidden and home is left as
				// the way out.
				if (mIntent.getBooleanExtra("is_from_main", false)) {
					back.setVisibility(View.GONE);
				}
			}

			spUserInfo = getSharedPreferences(((DealershipApplication) getApplication())
					.getPreferenceName(), MODE_PRIVATE);
			String strJson = spUserInfo.getString("rewardjson", null);

			// Logout removes this record, so without it the screen closes immediately.
			if (strJson != null) {
				try {
					jsonData = new JSONObject(strJson);

					// getString throws when a key is missing; the catch below then stops filling
					// at that field and leaves later fields empty.
					txtName.setText(jsonData.getString("FirstName"));
					txtLname.setText(jsonData.getString("LastName"));

					txtMemberId.setText("MEMBER # : "
							+ jsonData.getString("MemberID"));
					txtMemberSince.setText("Member Since "
							+ jsonData.getString("MemberSince"));
					String value = jsonData.getString("Points");
					// Groups every three digits, as RewardDetails does
					String number = new NumFormats().numberWithCommas(value);

					// Results of four characters or fewer have commas stripped and pass through
					// Html.fromHtml; longer ones keep their grouping. For example, "1,234" has
					// five characters and is shown as is, and "950" also comes out unchanged.
					if (number.length() <= 4) {
						Spanned pointsWithoutCommas = Html.fromHtml(number.replace(
								",", ""));
						txtBalance.setText("  " + pointsWithoutCommas + "  ");
					} else {
						txtBalance.setText("  " + number + "  ");
					}

					txtUID.setText(jsonData.getString("UID"));

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else
				finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		SharedPreferences mPreferences;
		SharedPreferences.Editor editor;
		Intent intent;
		switch (v.getId()) {
		case R.id.home:
			// Home and back behave the same here: both return RESULT_CANCELED.
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		case R.id.back:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		case R.id.viewhistory:
			serverRequest();
			break;
		case R.id.logout:
			mPreferences = getSharedPreferences(
					((DealershipApplication) getApplication())
							.getPreferenceName(), MODE_PRIVATE);
			editor = mPreferences.edit();
			// Removing uid and rewardjson ends the session, so a later PointView launch finds
			// nothing to show.
			editor.remove("uid");
			editor.remove("rewardjson");
			// the login stays for the form only when the member asked it to be remembered
			if (!mPreferences.getBoolean("remember", false)) {
				editor.remove("username");
				editor.remove("password");
			}
			// Committed before RewardForm is started, so the form reads the cleared values.
			editor.commit();
			finish();
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(R.string.logged_out_succesfully),
					Toast.LENGTH_LONG).show();
			intent = new Intent(getApplicationContext(), RewardForm.class);
			startActivity(intent);

			break;
		}
	}

	/**
	 * Request code 111 is the one matched in onActivityResult.
	 */
	private void showTransactionHistroy() {
		Intent transIntent = new Intent(this, TransactionHistory.class);
		transIntent.putExtra("transaction_details", jsonarray.toString());
		startActivityForResult(transIntent, 111);
	}

	private void serverRequest() {
		if (DealershipApplication.isConnection(this)) {
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			// Sent as a fixed value, the same one RewardForm uses in its login request.
			nameValuePairs.add(new BasicNameValuePair("DealershipID", "63"));

			nameValuePairs.add(new BasicNameValuePair("Username", spUserInfo
					.getString("username", null)));
			nameValuePairs.add(new BasicNameValuePair("Password", spUserInfo
					.getString("password", null)));

			String UID = "";
			// The stored uid is URL-decoded before it is sent; if decoding throws, the empty
			// string is sent as UID.
			try {
				UID = URLDecoder.decode(spUserInfo.getString("uid", null),
						"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			nameValuePairs.add(new BasicNameValuePair("UID", UID));
			// Runs asynchronously; the response arrives in onTaskFinished on this activity.
			new CallAPI(this, this, nameValuePairs,
					DealershipApplication.TRANSACTION_HISTORY)
					.execute(new String[] {});

		} else {
			new DoToast(getBaseContext(), getResources().getString(
					R.string.no_internet));
		}
	}

	@Override
	public void onTaskFinished(String result) {
		if (result != null) {
			// Null, empty and the literal text "null" in any case all count as failure and show
			// the failure toast.
			if (TextUtils.isEmpty(result) || result.equalsIgnoreCase("null")) {
				showFailedMsg();
			} else {
				processResult(result);
			}
		} else {
			showFailedMsg();
		}

	}

	private void showFailedMsg() {
		new DoToast(this, getResources().getString(
				R.string.could_notget_thistory));
	}

	private void processResult(String result) {
		try {
			// A JSON array is expected. An empty array counts as no history, while text that does
			// not parse is only printed and no message is shown.
			jsonarray = new JSONArray(result);
			if (jsonarray.length() > 0)
				showTransactionHistroy();
			else
				showFailedMsg();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// RESULT_OK from the history screen closes this screen as well and passes RESULT_OK on to
		// its caller, so an OK exit unwinds the whole chain.
		if (requestCode == 111) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();

			}
		}

	}

}
