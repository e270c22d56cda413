/*
 * Lists the user's payment transactions, fetching them from the web service and falling back to
 * the copy kept in the local database. onCreate reads user_id from the app preferences, installs
 * the crash handler, sets up the views and then calls sendServerRequest, which posts a
 * getPaymentList request through CallAPI. The raw reply comes back to onTaskFinished. When
 * resultCode is 0 and the list is non-empty, processResult stores the records through
 * PaymentDataSource and shows what the store returns. Being offline, a null reply, a non-zero code
 * or unreadable JSON all lead to setEmptyList instead. Tapping a row opens
 * TransactionDetailsActivity.
 */
package com.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.widget.CallAPI;
import com.widget.ExceptionHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays list of payment transaction details including payment status (i.e.,
 * Pending, Paid and Failed)
 */
public class PaymentActivity extends Activity implements
		CallAPI.CallAPIFinishedListener, View.OnClickListener, AdapterView.OnItemClickListener {

	ListView paymnetList;
	ExceptionHandler mCrashHandler;
	Context con;
	DealershipApplication application;
	ArrayList<PaymentTransaction> paymentArrayList;
	SharedPreferences myPrefs;
	String userId;
	PaymentDataSource paymentData;
	View emptyList;
	TextView title;
	Button home;
	private RelativeLayout header;
	LinearLayout listHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		header = (RelativeLayout) findViewById(R.id.mainheader);
		header.setBackgroundResource(R.drawable.top_bg_credit);
		con = this;
		mCrashHandler = new ExceptionHandler(this);
		// This replaces the process-wide default handler, so it covers uncaught exceptions on
		// every thread, not only this screen.
		Thread.setDefaultUncaughtExceptionHandler(mCrashHandler);
		application = (DealershipApplication) getApplicationContext();
		myPrefs = getSharedPreferences(
				((DealershipApplication) getApplication()).getPreferenceName(),
				MODE_PRIVATE);
		// With no stored user this is null, and JSONObject.put with a null value removes the key,
		// so the request is sent without a userId field.
		userId = myPrefs.getString("user_id", null);
		// Must exist before sendServerRequest, because the offline path reads stored rows at once.
		paymentData = new PaymentDataSource(con);
		paymentArrayList = new ArrayList<PaymentTransaction>();
		intView();
		sendServerRequest();
	}

	private void intView() {
		title = (TextView) findViewById(R.id.title);
		emptyList = findViewById(R.id.empty);
		paymnetList = (ListView) findViewById(R.id.paymnetlist);
		home = (Button) findViewById(R.id.home);
		listHeader = (LinearLayout) findViewById(R.id.payment_header);
		// The header and empty view stay hidden until a result is known, so neither shows while
		// the request runs.
		emptyList.setVisibility(View.GONE);
		listHeader.setVisibility(View.GONE);
		home.setVisibility(View.VISIBLE);
		home.setOnClickListener(this);
		application.changeTypeface(title);
		title.setText(getResources().getString(R.string.payment_transactions));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case R.id.back:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Create request object and send for server GET the payment transaction
	 * details
	 */
	private void sendServerRequest() {
		// When offline no request is made and only the stored rows can be shown.
		if (DealershipApplication.isConnection(getBaseContext())) {
			JSONObject jObjectData = new JSONObject();
			try {
				jObjectData.put(Constants.PAYMENT_WEBSERVICE,
						Constants.GET_PAYMNETLIST);
				jObjectData.put(Constants.WEBSERVICE_USER_ID, userId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs asynchronously; the reply reaches onTaskFinished through this activity as the
			// listener.
			new CallAPI(this, this).execute(jObjectData.toString());
		} else {
			setEmptyList();
		}
	}

	@Override
	public void onTaskFinished(String paymentResult) {
		if (paymentResult == null) {
			setEmptyList();
		} else {
			JSONObject paymentObj;
			try {
				paymentObj = new JSONObject(paymentResult);
				// A reply with no resultCode field shows nothing: the header and the empty view
				// both stay hidden.
				if (paymentObj.has(Constants.RESULT_CODE)) {
					int responseCode = Integer.parseInt(paymentObj
							.getString(Constants.RESULT_CODE));
					// For example, a resultCode of "2" matches EMPTY_RECORD and the stored rows
					// are shown; only "0" uses the fresh reply.
					switch (responseCode) {
					case Constants.SUCCESS:
						processResult(paymentObj);
						break;
					case 1:
						setEmptyList();
						break;
					case Constants.EMPTY_RECORD:
						setEmptyList();
						break;
					default:
						setEmptyList();
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				setEmptyList();
			} catch (NullPointerException e) {
				e.printStackTrace();
				setEmptyList();
			}
		}
	}

	private void setEmptyList() {
		// Replaces the field, so onItemClick indexes the same list the adapter shows.
		paymentArrayList = paymentData.getAllSelectedPayment();
		if (paymentArrayList.size() > 0)
			setAdapter(paymentArrayList);
		else {
			listHeader.setVisibility(View.GONE);
			paymnetList.setEmptyView(emptyList);
			emptyList.setVisibility(View.VISIBLE);
		}
	}

	private void processResult(JSONObject paymentObj) {
		if (paymentObj.has(Constants.PAYMENT_LIST)) {
			try {
				JSONArray paymentArray = paymentObj
						.getJSONArray(Constants.PAYMENT_LIST);
				int count = paymentArray.length();
				if (count > 0) {
					// saveAllPayment updates or inserts each record by id and then returns every
					// stored row ordered by id descending, so rows cached earlier also appear, not
					// only those in this reply.
					paymentArrayList = paymentData.saveAllPayment(paymentArray);
					setAdapter(paymentArrayList);
				} else
					setEmptyList();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The parameter shadows the field; callers pass the field itself, so positions in the view
	 * match indexes in paymentArrayList.
	 */
	private void setAdapter(ArrayList<PaymentTransaction> paymentArrayList) {
		emptyList.setVisibility(View.GONE);
		listHeader.setVisibility(View.VISIBLE);
		PaymentAdapter adapter = new PaymentAdapter(con,
				paymentArrayList);
		paymnetList.setAdapter(adapter);
		paymnetList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position maps straight to paymentArrayList because the adapter was built on that
		// same list object.
		PaymentTransaction payment = paymentArrayList.get(position);
		Intent paymentIntent = new Intent(this,
				TransactionDetailsActivity.class);
		paymentIntent
				.putExtra(Constants.PAYMENT_ITEM_ID, payment.getPaymentId());
		paymentIntent.putExtra(Constants.PAYMENT_ITEM_AMOUNT,
				payment.getPaymentAmount());
		startActivity(paymentIntent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The list is fetched again only for request code 1 with RESULT_OK and the webview extra
		// set to true.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				Boolean webviewResponse = data
						.getExtras()
						.getBoolean(Constants.PAYMNET_WEBVIEW);
				if (webviewResponse == true)
					sendServerRequest();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
