/*
 * Hosts the news tab and, once the news count is known, the blog, Facebook and Twitter tabs in a
 * FragmentTabHost under a fixed social media title. onCreate sets up the host with only
 * NewsFeedTab. When that fragment parses its reply, it calls setNewsCount; on the first call only,
 * this clears the tabs if the count is zero and then has setTabs add the blog tab. setTabs also
 * adds Facebook and Twitter tabs for whichever URL extras the intent carries. setTabs is where
 * push_home is read, and onClick uses it to choose between starting Main and simply finishing.
 */
package com.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.facebook.android.FacebookFeed;
import com.home.Main;
import com.twitter.android.TwitterFeed;

import java.util.ArrayList;

//tab activity  
public class NewsTabController extends FragmentActivity implements View.OnClickListener, TabHost.OnTabChangeListener {

	private FragmentTabHost tHost;

	private RelativeLayout miHeader;
	private Intent miIntent;
	private Button btnHome;
	private boolean homeStatus;
	private TextView title;
	ArrayList<TabHost.TabSpec> list = new ArrayList<TabHost.TabSpec>();
	private String SCREEN_NAME;
	private DealershipApplication application;
	private boolean tabsAdded;

	@Override
	protected void onStart() {
		super.onStart();

		DealershipApplication.startAnalysticsEvents();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.news);
		application = (DealershipApplication) getApplicationContext();

		miIntent = getIntent();

		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.social_media));
		
		/************************** GA Implementation ************************/
		
		SCREEN_NAME = getResources().getString(R.string.news_feed_screen);
		DealershipApplication.startAnalysticsEvents(SCREEN_NAME);
		// implement the home button field
		btnHome = (Button) findViewById(R.id.home);		
		btnHome.setVisibility(View.VISIBLE);
		btnHome.setOnClickListener(this);

		tHost = (FragmentTabHost) findViewById(android.R.id.tabhost);

		// setup must run before any addTab; realtabcontent is the container that displays each
		// tab's fragment.
		tHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		
		application.changeTypeface(title, btnHome);

		miHeader = (RelativeLayout) findViewById(R.id.mainheader);
		miHeader.setBackgroundResource(R.drawable.top_bg_news);

		// Only the news tab exists at first; its fragment's reply decides when further tabs
		// appear.
		tHost.addTab(tHost.newTabSpec(getResources().getString(R.string.news))
				.setIndicator(createTabView(tHost.getContext(), getResources().getString(R.string.news))),
				NewsFeedTab.class, null);

		tHost.setOnTabChangedListener(this);

	}

	/**
	 * With zero news items, every tab, including news, is removed before the others are added, so
	 * the blog tab becomes first. If the request never succeeds, this is never called and only the
	 * news tab shows. The news tab reports again each time it is shown again; the other tabs are
	 * added only on the first report.
	 */
	public void setNewsCount(int newsCount){
		if (tabsAdded) {
			return;
		}
		tabsAdded = true;
		if(newsCount==0){
			tHost.clearAllTabs();
		}	
		setTabs();
	}


	public void setTabs(){
		Bundle blogData = new Bundle();
		// The blog tab reuses FacebookFeed, passing the blog URL under the same facebookurl key
		// that the Facebook tab uses.
		blogData.putString("facebookurl", getResources().getString(R.string.blog_url));
		tHost.addTab(tHost.newTabSpec(getResources().getString(R.string.blog))
				.setIndicator(createTabView(tHost.getContext(), getResources().getString(R.string.blog))),
				FacebookFeed.class, blogData);

		// The Facebook and Twitter tabs are each added only when the intent carries their URL
		// extra. With neither extra, only news and blog remain, or blog alone when the news count
		// was 0.
		if(miIntent != null){
			if (miIntent.hasExtra("facebookurl")) {
				Bundle facebookData = new Bundle();
				facebookData.putString("facebookurl", miIntent.getStringExtra("facebookurl"));
				tHost.addTab(
						tHost.newTabSpec(getResources().getString(R.string.facebook))
								.setIndicator(createTabView(tHost.getContext(), getResources().getString(R.string.facebook))),
						FacebookFeed.class, facebookData);
			}
			if (miIntent.hasExtra("twitter_url")) {
				Bundle twitterData = new Bundle();
				twitterData.putString("twitter_url", miIntent.getStringExtra("twitter_url"));
				tHost.addTab(tHost.newTabSpec(getResources().getString(R.string.twitter))
						.setIndicator(createTabView(tHost.getContext(), getResources().getString(R.string.twitter))),
						TwitterFeed.class, twitterData);
			}

			// homeStatus is set only here, so until setTabs has run the home button takes the
			// branch that only finishes.
			if (miIntent.hasExtra("push_home")) {
				homeStatus = miIntent.getBooleanExtra("push_home", false);
			}
		}

	}


	private static View createTabView(final Context context, String text) {

		// Inflating with a null parent means the layout's root layout parameters are not applied.
		View view = LayoutInflater.from(context).inflate(R.layout.news_tab, null);
		TextView tv = (TextView) view.findViewById(R.id.text);
		tv.setGravity(Gravity.CENTER);
		tv.setText(text);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			// With push_home, Main is started after finishing because no Main sits beneath;
			// otherwise finishing returns to the caller. Only the second branch logs the home
			// click.
			if (homeStatus) {
				finish();
				startActivity(new Intent(NewsTabController.this, Main.class));
			} else {
				DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.home_clicked));
				finish();
			}
			break;
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		// Every tab switch puts back the social media title that onCreate set.
		title.setText(getResources().getString(R.string.social_media));
	}

}
