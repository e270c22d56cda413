/*
 * Builds a sectioned list of staff from which the user picks a sales representative. The intent
 * supplies one name list per department, a full staff list and an optional current name. initViews
 * flattens the department lists into one sequence of header and name rows. It hands that sequence
 * to CustomMembersAdapter, with a flag telling whether the current name belongs to a known staff
 * member. Leaving by the home button, the back button or the system back key copies the stored
 * "ref_sales_rep_position" value into "ref_sales_rep_temp_position" before the screen closes.
 */
package com.valdanor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;

import java.util.ArrayList;

public class SelectSalesRepresentative extends Activity implements View.OnClickListener {
	private Intent miIntent;
	private ListView miSalesRepList;
	private ArrayList<String> salesStaffs;
	private ArrayList<String> serviceStaffs;
	private ArrayList<String> managementStaffs;
	private ArrayList<String> partsStaff;
	private ArrayList<String> allStaffs;
	/**
	 * Flat row list for the adapter: each department header is followed directly by its names, so
	 * the order in which departments are added decides the order on screen.
	 */
	private ArrayList<Staffs> items = new ArrayList<Staffs>();
	private Button btnHome;
	private Button btnBack;
	private TextView screenTitle;
	private DealershipApplication mApplicationContext;
	private RelativeLayout mHeader;
	private boolean staffNameStatus;
	private String staffName;
	/**
	 * Analytics screen label, read from resources in initViews.
	 */
	private String SCREEN_NAME;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_sales_rep);
		initViews();
	}

	private void initViews() {
		miIntent = getIntent();
		SCREEN_NAME = getResources().getString(R.string.referrl_sales_rep_screen);
		DealershipApplication.startAnalysticsEvents(SCREEN_NAME);
		mHeader = (RelativeLayout) findViewById(R.id.mainheader);
		mHeader.setBackgroundResource(R.drawable.topbg_referral);

		// May be absent; a missing or empty name leaves staffNameStatus false.
		staffName = miIntent.getStringExtra("staff_name");

		mApplicationContext = (DealershipApplication) this.getApplicationContext();
		screenTitle = (TextView) findViewById(R.id.title);
		screenTitle.setText(getString(R.string.sales_rep_title));
		miSalesRepList = (ListView) findViewById(R.id.select_rep_list);

		btnHome = (Button) findViewById(R.id.home);
		btnHome.setVisibility(View.INVISIBLE);
		btnHome.setOnClickListener(this);

		btnBack = (Button) findViewById(R.id.back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);

		mApplicationContext.changeTypeface(screenTitle, btnBack);

		salesStaffs = miIntent.getStringArrayListExtra("sales_staffs");
		serviceStaffs = miIntent.getStringArrayListExtra("service_staffs");
		managementStaffs = miIntent.getStringArrayListExtra("mgmt_staffs");
		partsStaff = miIntent.getStringArrayListExtra("parts_staffs");
		allStaffs = miIntent.getStringArrayListExtra("all_staffs");

		// Departments are appended as Sales, Management, Service, Parts, whatever order the extras
		// were read in. A null or empty list adds neither a header nor rows, so no empty section
		// appears. For example, two sales names and no management names give a Sales header, two
		// name rows, then the Service header.
		if (salesStaffs != null) {
			if (salesStaffs.size() > 0) {
				items.add(new StaffDepartments("Sales"));
				for (int i = 0; i < salesStaffs.size(); i++) {
					items.add(new StaffNames(salesStaffs.get(i)));
				}
			}
		}

		if (managementStaffs != null) {
			if (managementStaffs.size() > 0) {
				items.add(new StaffDepartments("Management"));
				for (int i = 0; i < managementStaffs.size(); i++) {
					items.add(new StaffNames(managementStaffs.get(i)));
				}
			}
		}

		if (serviceStaffs != null) {
			if (serviceStaffs.size() > 0) {
				items.add(new StaffDepartments("Service"));
				for (int i = 0; i < serviceStaffs.size(); i++) {
					items.add(new StaffNames(serviceStaffs.get(i)));
				}
			}
		}
		if (partsStaff != null) {
			if (partsStaff.size() > 0) {
				items.add(new StaffDepartments("Parts"));
				for (int i = 0; i < partsStaff.size(); i++) {
					items.add(new StaffNames(partsStaff.get(i)));
				}
			}
		}
		// Case-insensitive match against the full staff list, so "SMITH" matches "Smith". The loop
		// stops at the first match; with no match, a null list or an empty list, the flag stays
		// false.
		if (!TextUtils.isEmpty(staffName)) {
			if (allStaffs != null) {
				if (allStaffs.size() > 0) {
					for (int i = 0; i < allStaffs.size(); i++) {
						if (staffName.equalsIgnoreCase(allStaffs.get(i))) {
							staffNameStatus = true;
							break;
						}
					}
				}

			}
		}

		CustomMembersAdapter adapter = new CustomMembersAdapter(this, items, staffNameStatus);
		miSalesRepList.setAdapter(adapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The no-argument call here pairs with the named call in initViews; clearAnalyticEvnets in
		// onBackPressed and onDestroy ends it.
		DealershipApplication.startAnalysticsEvents();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		DealershipApplication.clearAnalyticEvnets();
		setResult(RESULT_CANCELED);
		// Restores the working position from the saved one, the same reset both buttons perform in
		// onClick.
		DealershipApplication.setSalesRepPostion("ref_sales_rep_temp_position",
				DealershipApplication.getSalesRepPostion("ref_sales_rep_position"));
		closeKeyboard();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			DealershipApplication.setAnalyticsEvents("button_click",
					getResources().getString(R.string.home_clicked));
			closeKeyboard();
			// Home and back perform the same reset and differ only in result code: RESULT_OK for
			// home, RESULT_CANCELED for back, so the caller can tell them apart.
			DealershipApplication.setSalesRepPostion("ref_sales_rep_temp_position",
					DealershipApplication.getSalesRepPostion("ref_sales_rep_position"));
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case R.id.back:
			DealershipApplication.setAnalyticsEvents("button_click",
					getResources().getString(R.string.back_clicked));
			closeKeyboard();
			DealershipApplication.setSalesRepPostion("ref_sales_rep_temp_position",
					DealershipApplication.getSalesRepPostion("ref_sales_rep_position"));
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}

	private void closeKeyboard() {
		try {
			// Forces the soft keyboard hidden for this window; any exception is only printed, so
			// closing still continues.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		// Clears analytics state when the screen is torn down, whichever path closed it.
		DealershipApplication.clearAnalyticEvnets();
		super.onDestroy();
	}

}
