/*
 * Shows the web page named by the youtube_url string resource inside a WebView, under a header
 * with home and back buttons. onCreate warns by toast when there is no connection, shows a
 * progress dialog, sets up the WebView for JavaScript and zooming, and then loads the page only
 * for four known API database names. The inner client keeps each followed link inside the same
 * WebView and dismisses the shared dialog when a page finishes. Both buttons hide the soft
 * keyboard and finish the activity, and they differ only in the result code.
 */
package com.jalretra;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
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

public class YouTube extends Activity  implements View.OnClickListener{
	private Button btnBback, btnHome;
	private TextView header;
	private WebView youTubeView;
	private WebSettings webSettings;
	private Context miContext;
	private DoProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_you_tube);

		miContext = this;
		// The toast is only a warning, so setup goes on and the page load is still tried.
		if (!DealershipApplication.isConnection(miContext)) {
			new DoToast(miContext, getResources().getString(
					R.string.no_internet));
		}
		header = (TextView) findViewById(R.id.title);
		header.setText("YouTube");
		btnHome = (Button) findViewById(R.id.home);
		btnHome.setVisibility(View.VISIBLE);
		btnHome.setOnClickListener(this);
		btnBback = (Button) findViewById(R.id.back);
		btnBback.setVisibility(View.VISIBLE);
		btnBback.setOnClickListener(this);
		DealershipApplication
				.startAnalysticsEvents(getResources().getString(
				R.string.service_appointment_screen));
		// Shown before the load starts so it covers the first page;
		// DealerWebViewClient.onPageFinished dismisses it.
		dialog =new DoProgressDialog(miContext);
		dialog.show();
		youTubeView = (WebView) findViewById(R.id.webview);
		webSettings = youTubeView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// Wide viewport together with overview mode lets pages laid out for a wide screen open
		// zoomed out to fit.
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);

		String dbname = DealershipApplication.getAPIDatabaseName();
		// Only these four names load a page; for any other name nothing is loaded and no client is
		// set, so onPageFinished never runs here.
		if (dbname.equals("amatoautogroupford")) {
			youTubeView.loadUrl(getResources().getString(R.string.youtube_url));
			youTubeView.setWebViewClient(new DealerWebViewClient());
		}  else if (dbname.equals("amatoautogroupnissan")) {
			youTubeView.loadUrl(getResources().getString(R.string.youtube_url));
			youTubeView.setWebViewClient(new DealerWebViewClient());
		} else if (dbname.equals("amatoautogrouphyundai")) {
			youTubeView.loadUrl(getResources().getString(R.string.youtube_url));
			youTubeView.setWebViewClient(new DealerWebViewClient());
		} else if (dbname.equals("amatogroupmitsubishi")) {
			youTubeView.loadUrl(getResources().getString(R.string.youtube_url));
			youTubeView.setWebViewClient(new DealerWebViewClient());
		}
	
	}

	private class DealerWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps navigation in this WebView rather than
			// handing the link to another app.
			view.loadUrl(url);
			return true;
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs after every finished page, links included, not just the first one.
			dialog.dismiss();
			
		}
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			// Home returns RESULT_OK and back returns RESULT_CANCELED, so the calling activity can
			// tell which was pressed.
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

		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focused = getCurrentFocus();
		// Nothing to hide from if no view holds focus
		if (focused == null) {
			return;
		}
		// The window token comes from the focused view, which is why a null focus returns early.
		inputManager.hideSoftInputFromWindow(focused.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

	}
	
}
