package com.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.AboutUs;
import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.jalretra.YouTube;
import com.valdanor.ReferralActivity;
import com.velverex.UserProfile;

/**
 * The home screen of the chosen brand: one button for each section. Sections are started with
 * request 111 and answer RESULT_OK for Home, which lands here again.
 */
public class Main extends Activity implements View.OnClickListener {

	private static final int[] BUTTONS = { R.id.about_us, R.id.youtube, R.id.user_profile,
			R.id.refer_a_friend };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		TextView title = (TextView) findViewById(R.id.title);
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
		case R.id.user_profile:
			open(new Intent(this, UserProfile.class));
			break;
		case R.id.refer_a_friend:
			open(new Intent(this, ReferralActivity.class));
			break;
		default:
			break;
		}
	}

	private void open(Intent intent) {
		startActivityForResult(intent, 111);
	}
}
