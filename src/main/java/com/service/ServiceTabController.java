/*
 * Sets up the Service header, reads the optional service number and hosts four tab fragments in a
 * FragmentTabHost that shows them in realtabcontent. The static context is assigned in onCreate,
 * before any tab fragment can be created. onClick maps Home and Back to the result codes the
 * caller reads and places the call only when a SIM is present.
 */
package com.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.widget.DoToast;

/**
 * The Service section: tabs for requesting an appointment, the dealer's scheduling page, the
 * service history and feedback. Home returns RESULT_OK, Back RESULT_CANCELED. With the extra
 * "service_no" a button calls the service department.
 */
public class ServiceTabController extends FragmentActivity implements View.OnClickListener {

	/** This screen; the tab fragments use it for their adapters and toasts. */
	public static Context context;
	/**
	 * Null unless the caller passed "service_no"; then the call button gets no visibility change
	 * and no listener here.
	 */
	private String serviceNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_tabs);
		context = this;
		DealershipApplication.startAnalysticsEvents(getResources().getString(R.string.service_screen));
		findViewById(R.id.mainheader).setBackgroundResource(R.drawable.top_bg_service);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.service));
		((DealershipApplication) getApplication()).changeTypeface(title);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.home).setVisibility(View.VISIBLE);
		findViewById(R.id.home).setOnClickListener(this);
		serviceNo = getIntent().getStringExtra("service_no");
		Button call = (Button) findViewById(R.id.service_call);
		if (serviceNo != null) {
			call.setVisibility(View.VISIBLE);
			call.setOnClickListener(this);
		}

		FragmentTabHost tHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup has to come before addTab; realtabcontent is also the container ServiceHistory
		// replaces when it opens a record's details.
		tHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		// Each tab is known by its tag ("request", "schedule", "history", "feedback") and its
		// fragment gets null arguments.
		tHost.addTab(tHost.newTabSpec("request").setIndicator(getResources().getString(R.string.request_tab)),
				RequestForAppointment.class, null);
		tHost.addTab(tHost.newTabSpec("schedule").setIndicator(getResources().getString(R.string.schedule_tab)),
				ServiceAppointment.class, null);
		tHost.addTab(tHost.newTabSpec("history").setIndicator(getResources().getString(R.string.history_tab)),
				AddHistory.class, null);
		tHost.addTab(tHost.newTabSpec("feedback").setIndicator(getResources().getString(R.string.feedback)),
				ServiceFeedback.class, null);
	}

	@Override
	protected void onStart() {
		super.onStart();
		DealershipApplication.startAnalysticsEvents();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.home_clicked));
			// RESULT_OK tells a caller such as ServiceReminder to close as well and open the home
			// screen.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.service_call:
			// Without a SIM no call is attempted and a toast explains why.
			if (DealershipApplication.checkSimCardStatus(this)) {
				// ACTION_CALL dials at once rather than opening the dialer, which needs the
				// CALL_PHONE permission.
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + serviceNo)));
			} else {
				new DoToast(this, getResources().getString(R.string.no_sim));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		DealershipApplication.clearAnalyticEvnets();
		super.onDestroy();
	}
}
