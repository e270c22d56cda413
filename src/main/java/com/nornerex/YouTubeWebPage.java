/*
 * Shows a dealer team web page in a WebView, titled "The Team", with home and back buttons that
 * close the screen. onCreate shows a progress dialog and sets the WebView up for JavaScript, zoom
 * and wide-viewport overview layout. It then loads one of four team URLs from string resources,
 * picked by exact match on the API database name. The inner client keeps link navigation inside
 * the same WebView and cancels the shared dialog when a page finishes loading.
 */
package com.nornerex;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.widget.DoProgressDialog;
import com.widget.DoToast;

public class YouTubeWebPage extends Activity implements OnClickListener {
	private TextView header;
	private Button btnHome, btnBback;
	private WebView teamPage;
	private WebSettings settings;
	private DoProgressDialog dialog;
	private Context miContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_you_tube_web_page);
		InputMethodManager methodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		miContext = this;
		// With no connection a no-internet toast is created, but setup continues and the page load
		// is still attempted.
		if (!DealershipApplication.isConnection(miContext)) {
			DoToast toast = new DoToast(miContext,
					this.getResources().getString(R.string.no_internet));
		}
		header = (TextView) findViewById(R.id.title);
		header.setText("The Team");
		btnHome = (Button) findViewById(R.id.home);
		btnHome.setVisibility(Button.VISIBLE);
		btnHome.setOnClickListener(this);

		btnBback = (Button) findViewById(R.id.back);
		btnBback.setVisibility(Button.VISIBLE);
		btnBback.setOnClickListener(this);

		DealershipApplication
				.startAnalysticsEvents(getResources().getString(
						R.string.service_appointment_screen));
		// The dialog is shown before any load starts and stays up until
		// DealerWebViewClient.onPageFinished cancels it.
		dialog = new DoProgressDialog(miContext);
		dialog.show();
		teamPage = (WebView) findViewById(R.id.webview);
		settings = teamPage.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		// Matching is exact and case-sensitive; a name that fits none of the four branches loads
		// no page and attaches no client.
		String dbname = DealershipApplication.getAPIDatabaseName();
		if (dbname.equals("amatoautogroupford")) {
			teamPage.loadUrl(getResources().getString(R.string.team_ford));
			teamPage.setWebViewClient(new DealerWebViewClient());
		} else if (dbname.equals("amatoautogroupnissan")) {
			teamPage.loadUrl(getResources().getString(R.string.team_nissan));
			teamPage.setWebViewClient(new DealerWebViewClient());
		} else if (dbname.equals("amatoautogrouphyundai")) {
			teamPage.loadUrl(getResources().getString(R.string.team_hyundai));
			teamPage.setWebViewClient(new DealerWebViewClient());
		} else if (dbname.equals("amatogroupmitsubishi")) {
			teamPage.loadUrl(getResources().getString(R.string.team_mit));
			teamPage.setWebViewClient(new DealerWebViewClient());
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Home and back differ only in the result code handed back: RESULT_OK for home,
		// RESULT_CANCELED for back.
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
		}

	}

	private void closeKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focused = this.getCurrentFocus();
		// Nothing to hide when no view has focus
		if (focused == null) {
			return;
		}
		inputManager.hideSoftInputFromWindow(focused
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private class DealerWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading the URL here keeps every followed link inside this
			// WebView rather than leaving it to the system.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs for each finished page, including later link navigations, and cancels the
			// dialog shown in onCreate.
			dialog.cancel();

		}
	}
}
