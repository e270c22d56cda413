/*
 * Shows one payment transaction, read from the local PaymentDataSource by the id in the launching
 * intent. When the intent marks it as a notification, it also asks the server for fresh data.
 * onCreate loads the local rows, intView binds the views and fills them from the first row, and
 * getPaymentDetails may then start a CallAPI request. onTaskFinished parses the reply, and
 * processResult saves the returned list, reads the payment again by id and refills the same views.
 * Make Payment passes the first row's id, amount, reference number and user id to
 * PaymentWebviewActivity.
 */
package com.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.home.Main;
import com.widget.CallAPI;
import com.widget.ExceptionHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionDetailsActivity extends Activity implements
		View.OnClickListener, CallAPI.CallAPIFinishedListener {
	private RelativeLayout header;
	Button back, home, makePayment;
	TextView title, dealerName, description, paymentAmount, paymentStatusLabel, paymentTitle, paymentTransactionNumber;
	int paymentId;
	Boolean paymentNotification;

	Context con;

	SharedPreferences myPrefs;

	ExceptionHandler mCrashHandler;

	DealershipApplication application;

	ArrayList<PaymentTransaction> paymentItem;
	ArrayList<PaymentTransaction> paymentArrayList;
	RelativeLayout transactionLayout;

	PaymentDataSource paymentData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_details);
		header = (RelativeLayout) findViewById(R.id.mainheader);
		header.setBackgroundResource(R.drawable.top_bg_credit);
		con = this;

		// Crash Manager
		mCrashHandler = new ExceptionHandler(this);
		// The default uncaught-exception handler covers every thread that has no handler of its
		// own, not only this activity.
		Thread.setDefaultUncaughtExceptionHandler(mCrashHandler);

		application = (DealershipApplication) getApplicationContext();

		paymentItem = new ArrayList<PaymentTransaction>();

		// Bundle.getInt returns 0 and getBoolean returns false when the key is absent, so a
		// missing notification flag means no server request.
		paymentId = this.getIntent().getExtras().getInt("payment_id");
		paymentNotification = this.getIntent().getExtras().getBoolean("payment_notification");

		paymentData = new PaymentDataSource(con);

		// The local copy is read first, so the screen has content before any network reply
		// arrives.
		paymentItem = paymentData.getPaymentById(paymentId);

		intView();

	}

	private void intView() {
		title = (TextView) findViewById(R.id.title);
		home = (Button) findViewById(R.id.home);
		back = (Button) findViewById(R.id.back);
		dealerName = (TextView) findViewById(R.id.dealer_name);
		description = (TextView) findViewById(R.id.description);
		paymentAmount = (TextView) findViewById(R.id.total_amount);
		paymentTitle = (TextView) findViewById(R.id.payment_title);
		paymentStatusLabel = (TextView) findViewById(R.id.payment_status);
		makePayment = (Button) findViewById(R.id.make_payment);
		transactionLayout = (RelativeLayout) findViewById(R.id.transaction_layout);
		paymentTransactionNumber = (TextView) findViewById(R.id.transaction_number);

		back.setVisibility(View.VISIBLE);
		home.setVisibility(View.VISIBLE);

		application.changeTypeface(title, back);

		title.setText(getResources().getString(R.string.payment_transactions));

		setClickListener();

		// The views must be bound by the findViewById calls above before they are filled here.
		setPaymentItemtoView(paymentItem);

		getPaymentDetails(paymentNotification);
	}

	private void getPaymentDetails(Boolean flag) {

		if (flag) {

			sendServerRequest(paymentId);
			// The loading text is replaced only if a reply arrives with a non-empty list that
			// yields a stored payment; otherwise it stays, even when offline.
			description.setText(getString(R.string.payment_des_loading));

		}
	}


	private void sendServerRequest(int paymentId) {
		// With no connection no request is sent, so onTaskFinished is never called.
		if (DealershipApplication.isConnection(getBaseContext())) {

			JSONObject jObjectData = new JSONObject();
			try {
				jObjectData.put("webservice", "getPaymentListById");
				jObjectData.put("paymentId", paymentId);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// This activity is passed as the finished-listener, so the response comes back through
			// onTaskFinished.
			new CallAPI(this, this).execute(jObjectData.toString());
		}
	}


	private void setPaymentItemtoView(ArrayList<PaymentTransaction> paymentItem) {
		// An empty list leaves every view as the layout defines it.
		if (paymentItem.size() > 0) {
			dealerName
					.setText(DealershipApplication.getDealerName()
							+ " "
							+ getResources().getString(R.string.by_pulse));

			PaymentTransaction listItem = paymentItem.get(0);
			paymentTitle.setText(listItem.getPaymentTitle());
			description.setText(listItem.getDescription());
			paymentAmount.setText(listItem.getPaymentAmount());
			String paymentStatus = listItem.getPaymentStatus();
			paymentStatusLabel.setText(paymentStatus);
			// A JSON "null" string counts as no confirmation number and hides the transaction row.
			String confirmNumber = returnEmptyStringIfNull(listItem.getConfirmationNumber());
			if (TextUtils.isEmpty(confirmNumber)) {
				transactionLayout.setVisibility(View.GONE);
			} else {
				transactionLayout.setVisibility(View.VISIBLE);
				paymentTransactionNumber.setText(confirmNumber);
			}
			// The cast requires the status label's background to be a GradientDrawable; its fill
			// colour is changed per status below.
			GradientDrawable drawable = (GradientDrawable) paymentStatusLabel.getBackground();
			// Paid hides the button and the title and shows a coloured status. Failed hides the
			// button and shows a failure-coloured status. Any other status, such as a pending one,
			// shows Make Payment and hides the status label.
			if (paymentStatus.equalsIgnoreCase(getResources().getString(R.string.payment_status_paid))) {
				makePayment.setVisibility(View.GONE);
				paymentStatusLabel.setVisibility(View.VISIBLE);
				paymentTitle.setVisibility(View.GONE);
				drawable.setColor(con.getResources().getColor(R.color.payment_paid));
			} else if (paymentStatus.equalsIgnoreCase(getResources().getString(R.string.payment_status_failed))) {
				makePayment.setVisibility(View.GONE);
				paymentStatusLabel.setVisibility(View.VISIBLE);
				drawable.setColor(con.getResources().getColor(R.color.payment_failure));
			} else {
				makePayment.setVisibility(View.VISIBLE);
				paymentStatusLabel.setVisibility(View.GONE);
			}
		}
	}

	private String returnEmptyStringIfNull(String inputString){
		String outputString = "";
		// Case-insensitive, so null gives "", "NULL" gives "", and "A12" gives "A12".
		if(inputString != null && !inputString.equalsIgnoreCase("null")){
			outputString = inputString;
		}
		return outputString;
	}

	private void setClickListener() {
		back.setOnClickListener(this);
		home.setOnClickListener(this);
		makePayment.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.make_payment:

			// Finishing first removes this screen from the back stack, so leaving the web view
			// does not return here.
			finish();
			intent = new Intent(this, PaymentWebviewActivity.class);
			intent.putExtra("payment_id", paymentItem.get(0).getPaymentId());
			intent.putExtra("payment_amount", paymentItem.get(0).getPaymentAmount());
			intent.putExtra("payment_ref_number", paymentItem.get(0).getPaymentRefNumber());
			intent.putExtra("payment_user_id", paymentItem.get(0).getUserId());
			startActivity(intent);
			break;

		case R.id.home:
			// The analytics event is logged before navigation.
			DealershipApplication.setAnalyticsEvents(
					getResources().getString(R.string.button_click),
					getResources().getString(R.string.home_clicked));
			Intent homeIntent = new Intent(this, Main.class);
			startActivity(homeIntent);
			this.finish();
			break;

		case R.id.back:
			// RESULT_CANCELED tells the caller that nothing was chosen or changed.
			setResult(RESULT_CANCELED);
			this.finish();
			break;
		}
	}

	@Override
	public void onTaskFinished(String paymentResult) {
		try {
			if (paymentResult != null) {

				JSONObject paymentObj = new JSONObject(paymentResult);
				if (paymentObj.has("resultCode")) {
					// resultCode is read as a string and parsed. Only Constants.SUCCESS is acted
					// on, and any other code is ignored.
					int responseCode = Integer
							.parseInt(paymentObj.getString("resultCode"));
					switch (responseCode) {

					case Constants.SUCCESS:

						processResult(paymentObj);
						break;

					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	private void processResult(JSONObject paymentObj) {


		if (paymentObj.has("list")) {

			try {

				JSONArray paymentArray = paymentObj.getJSONArray("list");

				int count = paymentArray.length();

				if (count > 0) {



					// Every entry in the list is stored, then the payment is read back by id, so
					// the view shows the stored form and not the raw JSON.
					paymentArrayList = paymentData.saveAllPayment(paymentArray);

					paymentItem = paymentData.getPaymentById(paymentId);

					setPaymentItemtoView(paymentItem);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
}
