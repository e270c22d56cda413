package com.facebook.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.widget.DoProgressDialog;

/**
 * Shows a Facebook feed inside a WebView. The feed url is passed in the
 * fragment arguments under "facebookurl".
 */
@SuppressLint("SetJavaScriptEnabled")
public class FacebookFeed extends Fragment {

	/**
	 * facebook WebView to launch facebook feed. fb feed url will pass to this
	 * webview from your main activity
	 */
	private WebView facebook_webview;

	/**
	 * webSettings enables JavaScript, zooming and overview mode for the
	 * loaded page.
	 */
	private WebSettings webSettings;

	/**
	 * miContext - Context returns current context - Mostly used to launch
	 * progress bar
	 */
	private Context miContext;

	/** miDialog - To show progress bar */
	private DoProgressDialog miDialog;

	/** backHandler - Runs the delayed dismiss of miDialog */
	private final Handler backHandler = new Handler();
	
	/**
	 * SCREEN_NAME to hold XML resource feed name
	 */
	private String SCREEN_NAME;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.webview, container, false);
		// The activity is stored as the context so the progress dialog is attached to it.
		miContext = getActivity();

		// initialize webview with help of ID of your layout
		facebook_webview = (WebView) view.findViewById(R.id.webview);
		webSettings = facebook_webview.getSettings();
		// basic web view settings
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// Overview mode together with the wide viewport zooms the page out to fit the screen
		// width.
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		// The client is set before loadUrl below, so the first page and every link followed from
		// it stay inside this WebView.
		facebook_webview.setWebViewClient(new DealerWebViewClient());
		
		SCREEN_NAME = getResources().getString(
				R.string.fb_feed_screen);
		DealershipApplication.startAnalysticsEvents(SCREEN_NAME);

		// initalize progressbar dialog view
		miDialog = new DoProgressDialog(miContext);
		// Shown before loadUrl so the dialog covers the load; only
		// DealerWebViewClient.onPageFinished dismisses it.
		miDialog.show();

		// get URL from your main activity
		facebook_webview.loadUrl(getArguments().getString("facebookurl"));

		return view;
	}
	
	@Override
	public void onStart() {
	super.onStart();
	// Called on every start with no screen name, while onCreateView reports SCREEN_NAME only when
	// the view is built.
	DealershipApplication.startAnalysticsEvents();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A dismiss still pending would run after the window of the screen is gone.
		backHandler.removeCallbacksAndMessages(null);
		miDialog.dismiss();
	}

	/**
	 * Custom WebViewClient class for load url on same browser
	 * 
	 */

	private class DealerWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Load every link in this same WebView; returning true tells the WebView the load is
			// already handled here, so no external browser is asked to open it.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// keep the progress dialog up for another five seconds after
			// the page has finished loading
			// onPageFinished can run once per page or redirect, so each run posts its own dismiss
			// five seconds later.
			backHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					miDialog.dismiss();
				}
			}, 5000);
		}
	}
}
