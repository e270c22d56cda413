/*
 * The current brand's home screen. It titles itself with the stored dealer name, wires every id in
 * BUTTONS to onClick, and starts the matching section for a result, always with request code 111.
 * Rewards chooses between the points card and the login form by whether the brand's preference
 * file holds "uid". News chooses between the tabbed view and the plain list by the brand's stored
 * Facebook and Twitter addresses. No onActivityResult is declared here, so a result coming back to
 * this screen changes nothing.
 */
package com.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.AboutUs;
import com.database.DatabaseHelper;
import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.inventory.InventorySearch;
import com.jalretra.YouTube;
import com.news.NewsFeed;
import com.news.NewsTabController;
import com.nornerex.DealerInfo;
import com.payment.PaymentActivity;
import com.service.ServiceTabController;
import com.tools.Tools;
import com.valdanor.ReferralActivity;
import com.velnelin.PointView;
import com.velnelin.RewardForm;
import com.velverex.DriverInfo;
import com.velverex.InsuranceInfo;
import com.velverex.UserProfile;
import com.velverex.VehicleProfile;
import com.zenvira.Deals;

/**
 * The home screen of the chosen brand: one button for each section. Sections are started with
 * request 111 and answer RESULT_OK for Home, which lands here again.
 */
public class Main extends Activity implements View.OnClickListener {

	/**
	 * Every id here must exist in R.layout.main, because onCreate sets a listener on what
	 * findViewById returns for each one.
	 */
	private static final int[] BUTTONS = {
			R.id.about_us, R.id.youtube, R.id.rewards, R.id.news, R.id.payments, R.id.service_section,
			R.id.user_profile, R.id.refer_a_friend, R.id.vehicle_info, R.id.driver_info,
			R.id.insurance_info, R.id.dealer_info, R.id.deals_section, R.id.inventory,
			R.id.tools_section };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		TextView title = (TextView) findViewById(R.id.title);
		// Without a stored dealer name, the layout's own title text stays.
		if (DealershipApplication.getDealerName() != null) {
			title.setText(DealershipApplication.getDealerName());
		}
		((DealershipApplication) getApplication()).changeTypeface(title);
		for (int id : BUTTONS) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_us:
			open(new Intent(this, AboutUs.class));
			break;
		case R.id.youtube:
			open(new Intent(this, YouTube.class));
			break;
		case R.id.rewards:
			// a stored reward login opens the points card, else the login form
			if (getSharedPreferences(((DealershipApplication) getApplication()).getPreferenceName(),
					MODE_PRIVATE).contains("uid")) {
				// Only the presence of "uid" is checked, not its value.
				open(new Intent(this, PointView.class).putExtra("is_from_main", true));
			} else {
				open(new Intent(this, RewardForm.class));
			}
			break;
		case R.id.news:
			open(news());
			break;
		case R.id.payments:
			open(new Intent(this, PaymentActivity.class));
			break;
		case R.id.service_section:
			open(new Intent(this, ServiceTabController.class));
			break;
		case R.id.user_profile:
			open(new Intent(this, UserProfile.class));
			break;
		case R.id.refer_a_friend:
			open(new Intent(this, ReferralActivity.class));
			break;
		case R.id.vehicle_info:
			open(new Intent(this, VehicleProfile.class));
			break;
		case R.id.driver_info:
			open(new Intent(this, DriverInfo.class));
			break;
		case R.id.insurance_info:
			open(new Intent(this, InsuranceInfo.class));
			break;
		case R.id.dealer_info:
			open(new Intent(this, DealerInfo.class));
			break;
		case R.id.deals_section:
			open(new Intent(this, Deals.class));
			break;
		case R.id.inventory:
			open(new Intent(this, InventorySearch.class));
			break;
		case R.id.tools_section:
			open(new Intent(this, Tools.class));
			break;
		default:
			break;
		}
	}

	/**
	 * As a news push chooses (GCMIntentService.callNews): the tabs with the brand's stored Facebook
	 * and Twitter addresses, or the plain news list when there are none.
	 */
	private Intent news() {
		String facebookURL = DatabaseHelper.getDetailBasedOnTable("fb_url");
		String twitterURL = DatabaseHelper.getDetailBasedOnTable("twitter_url");
		// The plain list is chosen when either address is missing or both are empty. For example,
		// a Facebook address with an empty Twitter one still gives the tabs, carrying only
		// "facebookurl".
		if (facebookURL == null || twitterURL == null
				|| (TextUtils.isEmpty(facebookURL) && TextUtils.isEmpty(twitterURL))) {
			return new Intent(this, NewsFeed.class).putExtra("header", true);
		}
		Intent intent = new Intent(this, NewsTabController.class).putExtra("header", false);
		if (!TextUtils.isEmpty(facebookURL))
			intent.putExtra("facebookurl", facebookURL);
		if (!TextUtils.isEmpty(twitterURL))
			intent.putExtra("twitter_url", twitterURL);
		return intent;
	}

	private void open(Intent intent) {
		// Every section is started with the same request code, so a returned result cannot tell
		// which section sent it.
		startActivityForResult(intent, 111);
	}
}
