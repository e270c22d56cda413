/*
 * Shows the Twitter feed through FacebookFeed's view code.
 */
package com.twitter.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.android.FacebookFeed;

/**
 * Shows a Twitter feed inside a WebView, as FacebookFeed does. The feed url is passed in the
 * fragment arguments under "twitter_url".
 */
public class TwitterFeed extends FacebookFeed {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Needs arguments holding "twitter_url"; the value is copied under "facebookurl" before
		// super.onCreateView, so the Bundle already has it when the parent builds its view.
		getArguments().putString("facebookurl", getArguments().getString("twitter_url"));
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
