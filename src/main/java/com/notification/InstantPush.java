/*
 * Shows one pushed message on its own screen, using the "subject" and "desc" extras of the
 * launching Intent, and reports screen and button events through static DealershipApplication
 * analytics calls. onCreate inflates the layout and then initViews sets up the header, both
 * buttons and both texts. In onClick, the home button starts Main and finishes this screen, and
 * the close button only finishes it. onStart starts analytics, while onDestroy and onBackPressed
 * clear it.
 */
package com.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.home.Main;

public class InstantPush extends Activity implements View.OnClickListener{
	
	private TextView subject, desc, title;
	private Button home,close;
	private RelativeLayout header;
	private Intent intent;
	/**
	 * Both texts default to "", so when the extras are missing the check below fails and the
	 * layout's own text stays.
	 */
	private String subjectText="";
	private String descText="";
	private String SCREEN_NAME;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instant_push);
		initViews();
	}
	private void initViews()
	{
		subject = (TextView) findViewById(R.id.subject);
		desc = (TextView) findViewById(R.id.description);
		// The screen name must be read before the next line, which passes it to analytics.
		SCREEN_NAME = getResources().getString(R.string.instant_push_screen);
		DealershipApplication.startAnalysticsEvents(SCREEN_NAME);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.instant_push));
		home = (Button) findViewById(R.id.home);
		home.setVisibility(View.VISIBLE);
		home.setOnClickListener(this);
		close = (Button)findViewById(R.id.close);
		close.setOnClickListener(this);
		header = (RelativeLayout) findViewById(R.id.mainheader);
		header.setBackgroundResource(R.drawable.top_bg_service);
		intent = getIntent();
		// Both extras must be present; if only one is sent, neither is read and both texts keep
		// their defaults.
		if(intent.hasExtra("subject")&&intent.hasExtra("desc"))
		{
			subjectText = intent.getStringExtra("subject");
			descText = intent.getStringExtra("desc");
		}
		// The texts are written when either one is non-empty, so a subject of "" with a
		// description of "Hi" blanks the subject view and shows "Hi".
		if(!TextUtils.isEmpty(subjectText) || !TextUtils.isEmpty(descText))
		{
			subject.setText(subjectText);
			desc.setText(descText);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		DealershipApplication.startAnalysticsEvents();
	}
	@Override
	protected void onDestroy() {
		DealershipApplication.clearAnalyticEvnets();
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		// A back press clears analytics here, and clears again in onDestroy once the finished
		// screen is destroyed.
		DealershipApplication.clearAnalyticEvnets();
		super.onBackPressed();
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.home:
			DealershipApplication.setAnalyticsEvents("button_click",getResources().getString(R.string.home_clicked));
			Intent inte = new Intent(this, Main.class);
			startActivity(inte);
			// Finishing keeps this screen from sitting behind Main on the back stack.
			finish();
			break;
		case R.id.close:
			DealershipApplication.setAnalyticsEvents("button_click",getResources().getString(R.string.home_clicked));
			finish();
			break;

		default:
			break;
		}
	}
}
