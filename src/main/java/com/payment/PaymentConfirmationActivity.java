/*
 * Shows the confirmation number passed in the PAYMENT_CONFIRMATION_NUMBER extra after a payment.
 * The system back key, the back button and the return-history button all finish with result code 1
 * and an empty Intent. The home button logs an analytics event, starts Main and finishes. Because
 * the back button is made invisible, only return-history and the system back key return to the
 * caller.
 */
package com.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.home.Main;
import com.widget.ExceptionHandler;

/**
 * Displays payment confirmation after successful transaction process
 */
public class PaymentConfirmationActivity extends Activity implements View.OnClickListener{
	
	TextView txtConfirmationNum, title;
	String confirmationNum;
	ExceptionHandler mCrashHandler;
	Button home, back, returnHistory;
	PaymentConfirmationActivity con;
	DealershipApplication application;
	private RelativeLayout header;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_confirmation);
		header = (RelativeLayout) findViewById(R.id.mainheader);
		header.setBackgroundResource(R.drawable.top_bg_credit);
		con = this;
		mCrashHandler = new ExceptionHandler(this);
		// Replaces the process-wide uncaught-exception handler, not only this screen's.
		Thread.setDefaultUncaughtExceptionHandler(mCrashHandler);
		application = (DealershipApplication) getApplicationContext();
		intView();
	}

	private void intView() {
		txtConfirmationNum = (TextView) findViewById(R.id.payment_confirmation_no);
		// The launching Intent must carry extras that include the confirmation number.
		confirmationNum = getIntent().getExtras().getString(Constants.PAYMENT_CONFIRMATION_NUMBER);
		home = (Button) findViewById(R.id.home);
		back = (Button) findViewById(R.id.back);
		returnHistory = (Button) findViewById(R.id.return_history);
		title = (TextView) findViewById(R.id.title);
		// INVISIBLE keeps the button's space in the header but hides it, so its click listener
		// cannot be reached.
		back.setVisibility(View.INVISIBLE);
		home.setVisibility(View.VISIBLE);
		application.changeTypeface(title, back);
		title.setText(getResources().getString(R.string.payment_confirmation_title));
		txtConfirmationNum.setText(confirmationNum);
		setClickListener();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// Code 1 equals Activity.RESULT_FIRST_USER, distinct from RESULT_OK (-1) and
		// RESULT_CANCELED (0), so the caller can tell this exit apart.
		setResult(1, intent);
		finish();
	}

	private void setClickListener() {
		back.setOnClickListener(this);
		home.setOnClickListener(this);
		returnHistory.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
		// Falls through, so back and return-history share the same result and finish.
		case R.id.return_history:
			Intent intent = new Intent();
			setResult(1, intent);
			finish();
			break;
		case R.id.home:
			DealershipApplication.setAnalyticsEvents(getResources().getString(R.string.button_click),getResources().getString(R.string.home_clicked));
			Intent inte = new Intent(this, Main.class);
			startActivity(inte);
			// Finishing keeps the confirmation screen from being returned to from Main.
			finish();
			break;
		default:
			break;
		}
	}
}
