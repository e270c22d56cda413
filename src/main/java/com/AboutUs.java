/*
 * Shows the about-us screen: a heading plus four brand logo images, each of which opens that
 * brand's about page in the app's web view when tapped. onCreate binds the views and registers
 * this activity as the click listener. onClick picks the page URL and title, and callWebView
 * starts the web view for a result only when a connection is present. An OK result from the web
 * view is passed on to this screen's caller so the back stack can close through to the home
 * screen.
 */
package com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.tools.MyWebView;

/**
 * This class used to tell about the dealer group and its brand details.
 * 
 */
public class AboutUs extends Activity implements View.OnClickListener {

	TextView title;
	RelativeLayout header;
	ImageView ford, nissan, hyundai, mitsubishi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain the header, the title and all four image ids, because each
		// findViewById result below is dereferenced without a null check.
		setContentView(R.layout.activity_about_us);
		
		// Headers
		header = (RelativeLayout) findViewById(R.id.mainheader);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.about_us));

		ford = (ImageView) findViewById(R.id.ford);
		nissan = (ImageView) findViewById(R.id.nissan);
		hyundai = (ImageView) findViewById(R.id.hyundai);
		mitsubishi = (ImageView) findViewById(R.id.mitsubishi);

		ford.setOnClickListener(this);
		nissan.setOnClickListener(this);
		hyundai.setOnClickListener(this);
		mitsubishi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any view id other than the four logos falls through with no action.
		switch (v.getId()) {
		case R.id.ford:
			callWebView(getResources().getString(R.string.ford_about_us),
					"About Ford");
			break;
		case R.id.nissan:
			callWebView(getResources().getString(R.string.nissan_about_us),
					"About Nissan");
			break;
		case R.id.hyundai:
			callWebView(getResources().getString(R.string.hyundai_about_us),
					"About Hyundai");
			break;
		case R.id.mitsubishi:
			callWebView(getResources().getString(R.string.mitsubishi_about_us),
					"About Mitsubishi");
			break;
		}
	}

	/**
	 * Navigation into Webview
	 * 
	 * @param brandAboutUsUrl
	 * @param aboutUsTitle
	 */
	private void callWebView(String brandAboutUsUrl, String aboutUsTitle) {
		
		// When isConnection returns false, no screen is opened from here.
		if (DealershipApplication.isConnection(AboutUs.this)) {
			Intent website = new Intent(getBaseContext(), MyWebView.class);
			website.putExtra("from", "about_us");
			website.putExtra("website", brandAboutUsUrl);
			website.putExtra("title", aboutUsTitle);
			// Request code 111 is the value onActivityResult checks for, so the two must stay
			// equal.
			startActivityForResult(website, 111);
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Home on the web page goes on to the home screen
		if (requestCode == 111 && resultCode == RESULT_OK) {
			// The OK result is set before finish so that this screen's own caller can react the
			// same way and keep closing.
			setResult(RESULT_OK);
			finish();
		}
	}
}
