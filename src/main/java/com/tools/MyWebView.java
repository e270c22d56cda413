/*
 * Shows the page named in the "website" extra inside a WebView. The header background, the title
 * and the visibility of the home and back buttons are chosen from the "from" and "title" extras. A
 * progress dialog shown in onCreate is cancelled by DealerWebViewClient when a page finishes.
 * Links stay inside the view unless they are not network URLs. Home returns RESULT_OK and back
 * returns RESULT_CANCELED, and both hide the keyboard before finishing.
 */
package com.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.widget.DoProgressDialog;
import com.widget.ExceptionHandler;

@SuppressLint("SetJavaScriptEnabled")
public class MyWebView extends Activity implements
		View.OnClickListener {
	private RelativeLayout header;
	private TextView title;
	private DealershipApplication application;
	private WebView webView;
	private WebSettings webSettings;
	private Button btnBback;
	private Button btnHome;

	private DoProgressDialog miDialog;
	private Intent intent;
	private String dataString;
	private ExceptionHandler miCrashHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.website_view);

		intent = getIntent();

		miCrashHandler = new ExceptionHandler(MyWebView.this);
		Thread.setDefaultUncaughtExceptionHandler(miCrashHandler);

		miDialog = new DoProgressDialog(this);
		miDialog.show();

		application = (DealershipApplication) getApplicationContext();
		header = (RelativeLayout) findViewById(R.id.mainheader);
		title = (TextView) findViewById(R.id.title);

		// "from" is matched ignoring case. Unknown values fall back to settings_top_bg, and with
		// no "from" extra at all the header uses top_bg.
		if (intent.hasExtra("from")) {

			String titleHeader = intent.getStringExtra("from");

			if (titleHeader.equalsIgnoreCase("service")) {
				header.setBackgroundResource(R.drawable.top_bg_service);
			} else if (titleHeader.equalsIgnoreCase("tools")) {
				header.setBackgroundResource(R.drawable.settings_top_bg);

			} else if (titleHeader.equalsIgnoreCase("info")) {
				header.setBackgroundResource(R.drawable.top_bg);
			} else if (titleHeader
					.equalsIgnoreCase("parking_marker")) {
				header.setBackgroundResource(R.drawable.top_bg_parking);
			} else if (titleHeader
					.equalsIgnoreCase("creditpoints")) {
				header.setBackgroundResource(R.drawable.top_bg_credit);
			} else if (titleHeader
					.equalsIgnoreCase("credit")) {
				header.setBackgroundResource(R.drawable.top_bg_credit);
			} else if (titleHeader
					.equalsIgnoreCase("rewardpoints")) {
				header.setBackgroundResource(R.drawable.top_bg_rewardpoints);
			} else if (titleHeader
					.equalsIgnoreCase("qrscanner")) {
				header.setBackgroundResource(R.drawable.top_qr);
			} else if (titleHeader
					.equalsIgnoreCase("about_us")) {
				header.setBackgroundResource(R.drawable.settings_top_bg);
			} else {
				header.setBackgroundResource(R.drawable.settings_top_bg);

			}

		} else {

			header.setBackgroundResource(R.drawable.top_bg);

		}

		if (intent.hasExtra("title")) {

			String titletext = intent.getStringExtra("title");

			title.setText(titletext);

		} else {

			title.setText(getResources().getString(R.string.website));

		}

		application.changeTypeface(title);

		btnHome = (Button) findViewById(R.id.home);
		btnHome.setVisibility(Button.VISIBLE);
		btnHome.setOnClickListener(this);

		btnBback = (Button) findViewById(R.id.back);
		btnBback.setVisibility(Button.VISIBLE);
		btnBback.setOnClickListener(this);

		// "rewardpoints" hides the home button, and "credit" or "creditpoints" hide the back
		// button; the two checks are independent.
		if (intent.hasExtra("from")) {
			if (intent.getStringExtra("from").equalsIgnoreCase(
					"rewardpoints")) {

				btnHome.setVisibility(Button.INVISIBLE);
			}
		}

		if (intent.hasExtra("from")) {
			String backbutton = intent.getStringExtra("from");
			if (backbutton.equalsIgnoreCase("creditpoints")
					|| backbutton.equalsIgnoreCase("credit")) {
				btnBback.setVisibility(Button.INVISIBLE);
			}
		}

		webView = (WebView) findViewById(R.id.webview);
		webSettings = webView.getSettings();
		// JavaScript and DOM storage are on for pages that need scripts. Wide viewport with
		// overview mode scales wide pages to fit the screen.
		webSettings.setJavaScriptEnabled(true);

		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadWithOverviewMode(true);

		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true);
		webView.setWebViewClient(new DealerWebViewClient());

		// The "website" extra must be present. The PDF check lower-cases the URL first, so a name
		// ending in ".PDF" also goes through the viewer.
		dataString = getIntent().getStringExtra("website");
		// PDFs are shown through the Google Docs viewer
		if (!dataString.toLowerCase().endsWith(".pdf")) {
			webView.loadUrl(dataString);
		} else {
			webView.loadUrl("http://drive.google.com/viewerng/viewer?embedded=true&url="
					+ dataString);
		}
		
	}

	/**
	 * Every URL is handled here, since both branches return true.
	 */
	private class DealerWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Phone, mail and app links are handed to the app that opens them.
			if (!URLUtil.isNetworkUrl(url)) {
				// When no app handles the link, the exception is printed and the tap is ignored.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			miDialog.cancel();
		}
	}
	
	/**
	 * Keeps the default back behaviour, so the result is the default RESULT_CANCELED.
	 */
	@Override
	  public void onBackPressed() {
		
	    super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			setResult(RESULT_OK);
			closeKeyboard();
			finish();
			break;
		case R.id.back:
			setResult(RESULT_CANCELED);
			closeKeyboard();
			finish();
			break;

		default:
			break;

		}

	}

	/**
	 * Hides the soft keyboard for whichever view has focus, and does nothing when no view is
	 * focused.
	 */
	private void closeKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);

		assert inputManager != null;
		View focused = getCurrentFocus();
		if (focused != null) {
			inputManager.hideSoftInputFromWindow(focused.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

}
