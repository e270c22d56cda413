/*
 * Fetches one deal from the server and fills three text views when the reply arrives. onCreate
 * builds a JSON request naming the GetDealInfo service, the dealer_id resource and the dealId
 * extra, then hands it to CallAPI, which reports back through onTaskFinished. The title comes from
 * the "name" extra at once, while the deal's name, description and valid-to views stay empty until
 * a reply with resultCode 0 arrives. Home either starts Main or finishes with RESULT_OK, depending
 * on the push_home extra.
 */
package com.zenvira;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.home.Main;
import com.service.AppointmentReminder;
import com.widget.CallAPI;
import com.widget.ExceptionHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one deal, fetched through CallAPI by its id: its name, description and the date it is
 * valid to. Opened from DealList and from a deal push ("dealId" is a String extra in both).
 */
public class DealInfo extends Activity implements OnClickListener,
		CallAPI.CallAPIFinishedListener {
	/**
	 * The resultCode value that marks a successful look-up in the reply.
	 */
	private static final int SUCCESS = 0;
	private TextView name, description, validTo;
	private boolean homeStatus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A push names the brand it is for: switch to it first.
		AppointmentReminder.switchDealership(this);
		setContentView(R.layout.deal_info);
		DealershipApplication.startAnalysticsEvents(getResources().getString(R.string.deal_info_screen));
		// Installs the handler for every thread of the process, not just for this screen.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		((RelativeLayout) findViewById(R.id.mainheader)).setBackgroundResource(R.drawable.top_bg_deal);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(intent.getStringExtra("name"));
		Button back = (Button) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		findViewById(R.id.home).setVisibility(View.VISIBLE);
		findViewById(R.id.home).setOnClickListener(this);
		((DealershipApplication) getApplicationContext()).changeTypeface(title, back);
		name = (TextView) findViewById(R.id.dealName);
		description = (TextView) findViewById(R.id.dealDescription);
		validTo = (TextView) findViewById(R.id.dealValidTo);
		// After a push there is no Main beneath this screen.
		homeStatus = intent.getBooleanExtra("push_home", false);

		// The key order does not matter to JSON; the request goes out as one string.
		JSONObject jObjectData = new JSONObject();
		try {
			jObjectData.put("webservice", "GetDealInfo");
			jObjectData.put("dealerId", getResources().getString(R.string.dealer_id));
			// If the extra is missing, JSONObject.put with a null value removes the key, so the
			// request then carries no dealId.
			jObjectData.put("dealId", intent.getStringExtra("dealId"));
		} catch (JSONException e) {
			// A failure here is only logged; the request still goes out with the keys added before
			// it.
			e.printStackTrace();
		}
		new CallAPI(this, this).execute(jObjectData.toString());
	}

	@Override
	protected void onStart() {
		super.onStart();
		DealershipApplication.startAnalysticsEvents();
	}

	public void onTaskFinished(String result) {
		// A null reply leaves the three deal views empty.
		if (result == null) {
			return;
		}
		try {
			JSONObject jb = new JSONObject(result);
			// resultCode arrives as a string and is compared as a number, so both "0" and "00"
			// count as success.
			if (Integer.parseInt(jb.getString("resultCode")) == SUCCESS) {
				JSONObject deal = jb.getJSONObject("deal");
				name.setText(deal.getString("name"));
				description.setText(deal.getString("description"));
				// Shown as the valid_to string, a space, then the dealvalidto text exactly as
				// sent.
				validTo.setText(getResources().getString(R.string.valid_to) + " "
						+ deal.getString("dealvalidto"));
			}
		} catch (JSONException e) {
			// A missing key stops the filling at that point: with no "description", the name is
			// set but description and valid-to stay empty.
			e.printStackTrace();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			DealershipApplication.setAnalyticsEvents("button_click",
					getResources().getString(R.string.home_clicked));
			// With no Main beneath, Main is started fresh; otherwise RESULT_OK asks the caller to
			// finish as well.
			if (homeStatus) {
				finish();
				startActivity(new Intent(this, Main.class));
			} else {
				setResult(RESULT_OK);
				finish();
			}
			break;
		case R.id.back:
			DealershipApplication.setAnalyticsEvents("button_click",
					getResources().getString(R.string.back_clicked));
			// Back reports RESULT_CANCELED, so the caller stays open.
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The analytics events are cleared before the superclass tears the activity down.
		DealershipApplication.clearAnalyticEvnets();
		super.onDestroy();
	}
}
