/*
 * Shows a dealership's staff as tabs, one for each staff group found in the string-array extras of
 * the launching intent, and each tab hosts a DealerTeamMembers activity. onCreate wires the header
 * buttons and analytics, then initViews scans the staff_type array and sets the three group flags.
 * Those flags decide which tabs setupTab adds and, in createTabView, how wide the management tab
 * is. When no group matches, no tabs are built and DealerTeamMembers is started for a result
 * instead, with its own header. onActivityResult then copies that child's home or back outcome.
 */
package com.nornerex;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;

public class DealerTeam extends TabActivity implements View.OnClickListener {
	private TabHost mTabHost;
	private Button home, back;
	private TextView title;
	private RelativeLayout header;

	private String SCREEN_NAME;

	/**
	 * Parallel arrays copied from the launching intent: the same index in each describes one staff
	 * member, and all seven are forwarded as they are to every DealerTeamMembers intent.
	 */
	private String staffIDArray[];
	private String staffNameArray[];
	private String staffTypeArray[];
	private String staffEmailArray[];
	private String staffPhoneArray[];
	private String staffPositionArray[];
	private String staffImageArray[];

	/**
	 * Set in initViews when staff_type holds at least one matching entry, compared ignoring case;
	 * they decide which tabs exist. Values other than management, service or sales set none of
	 * them.
	 */
	private boolean mangagementStaffStatus;
	private boolean salesStaffStatus;
	private boolean serviceStaffStatus;
	private DealershipApplication application;
	private Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dealer_team);
		application = (DealershipApplication) getApplicationContext();
		intent = getIntent();
		SCREEN_NAME = getResources().getString(R.string.dealer_team_screen);
		DealershipApplication.startAnalysticsEvents(SCREEN_NAME);
		mTabHost = getTabHost();

		mTabHost.setup();
		home = (Button) findViewById(R.id.home);
		home.setVisibility(View.VISIBLE);

		header = (RelativeLayout) findViewById(R.id.mainheader);
		title = (TextView) findViewById(R.id.title);
		back = (Button) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		home.setOnClickListener(this);
		application.changeTypeface(new Button[] { back });
		title.setText(getResources().getString(R.string.team));
		header.setBackgroundResource(R.drawable.top_bg_info);
		application.changeTypeface(title);
		// initViews reads the intent stored above, so it must run after intent is assigned.
		initViews();

	}

	@Override
	protected void onStart() {
		super.onStart();
		DealershipApplication.startAnalysticsEvents();
	}

	private void initViews() {
		try {

			if (intent != null) {
				staffIDArray = intent.getStringArrayExtra("staff_ids");
				staffTypeArray = intent.getStringArrayExtra("staff_type");
				staffNameArray = intent.getStringArrayExtra("staff_name");
				staffEmailArray = intent.getStringArrayExtra("staff_email");
				staffPhoneArray = intent.getStringArrayExtra("staff_phone");
				staffPositionArray = intent
						.getStringArrayExtra("staff_position");
				staffImageArray = intent.getStringArrayExtra("staff_image");

				// A null or empty type array leaves all three flags false, which sends control to
				// the untabbed branch below.
				if (staffTypeArray != null && staffTypeArray.length > 0) {
					for (int i = 0; i < staffTypeArray.length; i++) {
						if (staffTypeArray[i]
								.equalsIgnoreCase("management")) {
							mangagementStaffStatus = true;
						} else {
							if (staffTypeArray[i]
									.equalsIgnoreCase("service")) {
								serviceStaffStatus = true;
							} else {
								if (staffTypeArray[i]
										.equalsIgnoreCase("sales")) {
									salesStaffStatus = true;
								}
							}
						}
					}
				}

			}
			// Tabs are added in a fixed order: All first, then management, sales and service, each
			// only if its flag is set. The type extra (0, 2, 3, 4) tells DealerTeamMembers which
			// group to list, and 0 means every member. For types ["Sales", "service"] the host
			// gets three tabs: All, Sales, Service.
			if (mangagementStaffStatus || serviceStaffStatus
					|| salesStaffStatus) {
				Intent all = new Intent(this, DealerTeamMembers.class);
				all.putExtra("type", 0);
				setupTab(new TextView(this), getResources().getString(
						R.string.all), all);

				if (mangagementStaffStatus) {
					Intent mgnt = new Intent(this, DealerTeamMembers.class);
					mgnt.putExtra("type", 2);
					setupTab(
							new TextView(this),
							getResources().getString(R.string.management), mgnt);
				}
				if (salesStaffStatus) {
					Intent sales = new Intent(this, DealerTeamMembers.class);
					sales.putExtra("type", 3);
					setupTab(new TextView(this), getResources().getString(
							R.string.sales), sales);
				}
				if (serviceStaffStatus) {
					Intent service = new Intent(this, DealerTeamMembers.class);
					service.putExtra("type", 4);
					setupTab(new TextView(this), getResources().getString(
							R.string.service), service);
				}
			} else {
				// With no known group, the member list opens as a separate screen. header=true
				// makes it show its own title bar and home and back buttons, and request code 111
				// ties its result to onActivityResult.
				Intent allIntent = new Intent(this, DealerTeamMembers.class);
				allIntent.putExtra("header", true);
				allIntent.putExtra("type", 0);

				allIntent.putExtra("staff_ids", staffIDArray);
				allIntent.putExtra("staff_type", staffTypeArray);
				allIntent.putExtra("staff_name", staffNameArray);
				allIntent.putExtra("staff_email", staffEmailArray);
				allIntent.putExtra("staff_phone", staffPhoneArray);
				allIntent.putExtra("staff_position", staffPositionArray);
				allIntent.putExtra("staff_image", staffImageArray);
				startActivityForResult(allIntent, 111);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * To setup the tabs to the mTabHost
	 */
	private void setupTab(final View view, final String tag, Intent intent) {
		// Every tab intent gets all seven staff arrays, so each child activity filters the full
		// list itself.
		try {
			intent.putExtra("staff_type", staffTypeArray);
			intent.putExtra("staff_name", staffNameArray);
			intent.putExtra("staff_ids", staffIDArray);
			intent.putExtra("staff_email", staffEmailArray);
			intent.putExtra("staff_phone", staffPhoneArray);
			intent.putExtra("staff_position", staffPositionArray);
			intent.putExtra("staff_image", staffImageArray);

			// The tag is both the tab's visible label and its identifier, which lets createTabView
			// spot the management tab by comparing it with the localized string.
			View tabview = createTabView(mTabHost.getContext(), tag);
			TabHost.TabSpec spec = mTabHost.newTabSpec(tag)
					.setIndicator(tabview).setContent(new TabHost.TabContentFactory() {
						@Override
						public View createTabContent(String tag) {
							return view;
						}
					});
			// This second setContent replaces the view factory set just above, so the tab's
			// content is the DealerTeamMembers activity described by intent.
			spec.setContent(intent);
			mTabHost.addTab(spec);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private View createTabView(final Context context, final String text) {
		// Each call inflates a new indicator view from news_tab without attaching it to a parent.
		View view = LayoutInflater.from(context).inflate(R.layout.news_tab,
				null);
		if (text.equals(context.getResources().getString(R.string.management))) {
			// When all four tabs are present, the management indicator is fixed at 100dp wide.
			// applyDimension converts dp to pixels using the screen density, so 100dp at density
			// 2.0 gives 200px, truncated to int.
			if (serviceStaffStatus && salesStaffStatus) {
				float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP , 100.0F , context.getResources().getDisplayMetrics());
				android.widget.LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams((int) width,LinearLayout.LayoutParams.WRAP_CONTENT);
				view.setLayoutParams(imageLayoutParams);
			}
		}

		TextView tv = (TextView) view.findViewById(R.id.text);
		// setTextSize(float) uses scaled pixels, so the tab labels are 12sp.
		tv.setTextSize(12);
		tv.setText(text);
		return view;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 111 is only the untabbed member screen. Its home button returns RESULT_OK, which
		// is passed on so the caller closes too. Its back button or back key returns code 1, which
		// makes this screen back out as well instead of staying open with no tabs.
		if (requestCode == 111 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		} else if (requestCode == 111 && resultCode == 1) {
			onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Home reports RESULT_OK and back reports RESULT_CANCELED, so the calling screen can tell
		// them apart.
		case R.id.home:
			DealershipApplication.setAnalyticsEvents(
					"button_click", getResources()
							.getString(R.string.home_clicked));
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.back:
			DealershipApplication.setAnalyticsEvents(
					"button_click", getResources()
							.getString(R.string.back_clicked));
			setResult(RESULT_CANCELED);
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Analytics events are cleared whenever this screen is destroyed, as well as on the back
		// key.
		DealershipApplication.clearAnalyticEvnets();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		DealershipApplication.clearAnalyticEvnets();
		super.onBackPressed();
	}

}
