/*
 * Shows roadside-assistance text and a call button from the description and phone number in the
 * launching intent, plus a read-more link chosen by the app's database name. Tapping the number
 * places a call only when it is non-empty, not the literal text "null", and checkSimCardStatus
 * passes; otherwise the button hides or a toast appears. Read-more opens MyWebView with request
 * code 111, and a RESULT_OK returned from it finishes this screen with RESULT_OK too.
 */
package com.nornerex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.tools.MyWebView;
import com.widget.DoToast;
import com.widget.ExceptionHandler;

public class DealerRoadside extends Activity implements View.OnClickListener {

	private Intent miIntent;
	private Button back,home,readMoreButton,tollFreeNo;
	private TextView roadsideDes;
	private RelativeLayout header;
	private TextView title;
	
	private String SCREEN_NAME;
	private ExceptionHandler miCrashHandler;
	/**
	 * roadSideAsssistanceNo comes straight from the "roadsideno" extra and may be null;
	 * readMoreUrlString keeps the last read-more URL opened.
	 */
	private String roadSideAsssistanceNo,readMoreUrlString;
	private DealershipApplication application;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dealer_roadside);
		SCREEN_NAME = getResources().getString(R.string.dealer_roadside_screen);
        DealershipApplication.startAnalysticsEvents(SCREEN_NAME);
        miCrashHandler = new ExceptionHandler(this);
		// Sets the process-wide default handler for uncaught exceptions, replacing any earlier
		// one.
		Thread.setDefaultUncaughtExceptionHandler(miCrashHandler);
        
		miIntent = getIntent();
		application = (DealershipApplication) getApplicationContext();
		header = (RelativeLayout) findViewById(R.id.mainheader);
		title = (TextView) findViewById(R.id.title);
		back = (Button) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		home = (Button) findViewById(R.id.home);
		home.setVisibility(View.VISIBLE);
		home.setOnClickListener(this);
		title.setText(getResources().getString(R.string.roadside));
		header.setBackgroundResource(R.drawable.top_bg_info);
		application.changeTypeface(title,back);
		readMoreButton = (Button) findViewById(R.id.btn_read_more);
		
		// Hide the read more button for the Nissan dealership
		if(DealershipApplication.Db_name.equalsIgnoreCase("amatoautogroupnissan"))
			readMoreButton.setVisibility(View.GONE);
		
		
		roadsideDes = (TextView) findViewById(R.id.roadsideDes);
		tollFreeNo = (Button) findViewById(R.id.tollFreeNo);
		tollFreeNo.setOnClickListener(this);
		readMoreButton.setOnClickListener(this);
		
		
		if(miIntent != null){
			if(miIntent.hasExtra("roadsidedescription"))
				roadsideDes.setText(miIntent.getStringExtra("roadsidedescription").toString());
			else
				roadsideDes.setVisibility(View.GONE);
			// The raw value is shown as-is; it is checked only when the button is tapped, not
			// here.
			roadSideAsssistanceNo = miIntent.getStringExtra("roadsideno");
			tollFreeNo.setText(roadSideAsssistanceNo);
		}else
			roadsideDes.setVisibility(View.GONE);
	}
	
	/**
	 * open the RoadSide Learn More Screen in the MyWebView Display the Learn More Link which have browser button's
	 */
	private void roadSideAssistanceLearnMore(){
		// Only three fixed database names map to a URL resource; for any other name the read-more
		// button does nothing.
		if (DealershipApplication.Db_name.equalsIgnoreCase("amatoautogroupford")) {
			 callWebView(getResources().getString(R.string.roadside_readme_ford));

		} else if (DealershipApplication.Db_name	.equalsIgnoreCase("amatoautogrouphyundai")) {
			 callWebView(getResources().getString(R.string.roadside_readme_hyundai));

		}else if (DealershipApplication.Db_name	.equalsIgnoreCase("amatogroupmitsubishi")) {
			 callWebView(getResources().getString(R.string.roadside_readme_mitsubishi));

		}
	}
	
	/**
	 * Open the WebView Class
	 * @param roadsideReadMeUrl
	 */
	private void callWebView(String roadsideReadMeUrl){
		readMoreUrlString = roadsideReadMeUrl;
		Intent website = new Intent(getBaseContext(),MyWebView.class);
		website.putExtra("website", readMoreUrlString);
		website.putExtra("title",getResources().getString(R.string.roadside_read_me));
		// Request code 111 is the one onActivityResult checks before forwarding RESULT_OK.
		startActivityForResult(website, 111);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		DealershipApplication.startAnalysticsEvents();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// handle the Home button
		case R.id.home:
			DealershipApplication.setAnalyticsEvents("button_click",getResources().getString(R.string.home_clicked));
			setResult(RESULT_OK);
			finish();
			break;
			// Call the roadside assistance number
		case R.id.tollFreeNo:
			// Validation happens on tap: a null, empty or "null" number hides the button instead
			// of dialing. ACTION_CALL dials directly rather than opening the dialer.
			if(roadSideAsssistanceNo != null )
				if(TextUtils.isEmpty(roadSideAsssistanceNo) || roadSideAsssistanceNo.equalsIgnoreCase("null"))
					tollFreeNo.setVisibility(View.GONE);
				else{
					tollFreeNo.setVisibility(View.VISIBLE);
					if(DealershipApplication.checkSimCardStatus(this)){
						Intent callIntent = new Intent(Intent.ACTION_CALL);
						callIntent.setData(Uri.parse("tel:"+roadSideAsssistanceNo));
						startActivity(callIntent);
					}
					else
						new DoToast(this, getResources().getString(R.string.no_sim));
				}
			else
				tollFreeNo.setVisibility(View.GONE);
			break;
		case R.id.btn_read_more:
			roadSideAssistanceLearnMore();
			break;
		case R.id.back:
			DealershipApplication.setAnalyticsEvents("button_click",getResources().getString(R.string.back_clicked));
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards RESULT_OK from the web view so this screen and its caller close together.
		if(requestCode == 111 && resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}

	
	@Override
	protected void onDestroy() {
		// Clears the analytics events started in onCreate and onStart; onBackPressed does the same
		// before the screen is destroyed.
		DealershipApplication.clearAnalyticEvnets();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		DealershipApplication.clearAnalyticEvnets();
		super.onBackPressed();
	}		
}
