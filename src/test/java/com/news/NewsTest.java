/*
 * Covers the news screens reached from Main: the tabbed NewsTabController for brands with social
 * pages, and the plain NewsFeed for brands without them or when it is opened as from a push. Tests
 * tap News on Main, open the activity from the intent Main started, and idle so the feed loads.
 * They then compare every list row as title|body|date and check the URL the WebView last loaded
 * for each tab. The news list changes the default time zone, so an @After hook restores the zone
 * saved when the class loaded. Two tests cut the screen's lifecycle short to check that late work
 * neither crashes nor leaves a dialog showing.
 */
package com.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;

import com.galtavia.AppTestBase;
import com.galtavia.R;
import com.home.Main;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

public class NewsTest extends AppTestBase {

	/** The Ford items of stubs/data, newest first, with the date text of the list. */
	private static final String[] FORD_NEWS = {
			"Winter tire event|Book your winter tire change before the first snow and get free storage"
					+ " for your summer set.|Oct 15, 2024",
			"Truck month|Test drive the new pickups all month long and enter our draw for a weekend"
					+ " away.|Jun 20, 2024",
			"New showroom hours|Our showroom is now open until 8 pm on weekdays.|Mar 4, 2024" };

	/**
	 * Captured once when the class loads, before any test has let the news list change the zone.
	 */
	private static final TimeZone ZONE = TimeZone.getDefault();

	/** The news list sets the process-wide time zone; the next test class gets its own back. */
	@After
	public void restoreTimeZone() {
		TimeZone.setDefault(ZONE);
	}

	private static Intent tapNews(int brand) {
		Main main = open(Main.class, chooseBrand(brand));
		main.findViewById(R.id.news).performClick();
		// Returns the intent without opening it, so each test chooses which activity class to open
		// and can check the class name first.
		return shadowOf(main).getNextStartedActivity();
	}

	/** Each row as "title|body|date". */
	private static void assertRows(Activity screen, String... rows) {
		ListView list = (ListView) screen.findViewById(R.id.newsFeedList);
		// The count is checked first, so a short list fails here rather than on a missing
		// position; getView with a null convertView builds each row from scratch.
		assertEquals(rows.length, list.getAdapter().getCount());
		for (int i = 0; i < rows.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(rows[i], text(row, R.id.news_title) + "|" + text(row, R.id.news_text) + "|"
					+ text(row, R.id.news_date));
		}
	}

	private static void showTab(NewsTabController screen, int tab) {
		((TabHost) screen.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
		idle();
	}

	/** The tabs' names; Robolectric's TabHost keeps its tabs in its shadow. */
	private static String tabs(NewsTabController screen) {
		// Tags are joined with single spaces in the order the tabs were added, and trim removes
		// the trailing space.
		List<TabHost.TabSpec> specs = ReflectionHelpers.getField(
				shadowOf((TabHost) screen.findViewById(android.R.id.tabhost)), "tabSpecs");
		StringBuilder names = new StringBuilder();
		for (TabHost.TabSpec spec : specs) {
			names.append(spec.getTag()).append(' ');
		}
		return names.toString().trim();
	}

	private static String loadedPage(Activity screen) {
		return shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void newsFromHomeListsTheBrandsNewsAndLoadsItsPages() {
		Intent intent = tapNews(R.id.ford);
		assertEquals(NewsTabController.class.getName(), intent.getComponent().getClassName());
		NewsTabController news = open(NewsTabController.class, intent);
		idle();
		assertRows(news, FORD_NEWS);
		// The tab order matters: showTab below uses index 1 for Blog, 2 for Facebook and 3 for
		// Twitter.
		assertEquals("News Blog Facebook Twitter", tabs(news));

		showTab(news, 1);
		// The Blog tab loads the blog_url string resource, not a fixed address.
		assertEquals(news.getString(R.string.blog_url), loadedPage(news));
		showTab(news, 2);
		assertEquals("https://www.facebook.com/galtaviaford", loadedPage(news));
		showTab(news, 3);
		assertEquals("https://twitter.com/galtaviaford", loadedPage(news));
	}

	@Test
	public void showingTheNewsTabAgainKeepsFourTabs() {
		NewsTabController news = open(NewsTabController.class, tapNews(R.id.nissan));
		idle();
		showTab(news, 2);
		showTab(news, 0);
		showTab(news, 1);
		showTab(news, 0);
		// After switching away and back to News several times, there must still be exactly four
		// tabs and no repeats.
		assertEquals("News Blog Facebook Twitter", tabs(news));
		assertRows(news,
				"Service department expands|Six new service bays mean shorter waits for your next oil"
						+ " change.|Sep 2, 2024",
				"Family car day|Bring the family on Saturday: barbecue, face painting and test"
						+ " drives.|Aug 10, 2024");
	}

	@Test
	public void leavingBeforeTheNewsArriveIsNoCrash() {
		Intent intent = tapNews(R.id.ford);
		List<Runnable> requests = new ArrayList<Runnable>();
		// Collects the screen's AsyncTask work instead of running it, so it can run only after the
		// activity is destroyed.
		ShadowPausedAsyncTask.overrideExecutor(requests::add);
		Robolectric.buildActivity(NewsTabController.class, intent).setup().pause().stop().destroy();
		// Runs the held requests against the destroyed screen; the test passes as long as nothing
		// throws.
		for (Runnable request : requests) {
			request.run();
		}
		idle();
	}

	@Test
	public void leavingRightAfterAPageLoadsClosesItsSpinner() {
		ActivityController<NewsTabController> screen = Robolectric.buildActivity(
				NewsTabController.class, tapNews(R.id.ford)).setup();
		NewsTabController news = screen.get();
		idle();
		showTab(news, 1);
		WebView page = (WebView) news.findViewById(R.id.webview);
		// onPageFinished is called by hand because Robolectric's WebView loads nothing and never
		// reports a finished page.
		shadowOf(page).getWebViewClient().onPageFinished(page, loadedPage(news));
		// The most recent dialog is taken to be the loading spinner of the page that just
		// finished.
		Dialog spinner = ShadowDialog.getLatestDialog();
		// its dismiss is due five seconds later, when the screen's window is gone
		screen.pause().stop().destroy();
		assertFalse(spinner.isShowing());
	}

	@Test
	public void aPushOpensTheListAndHomeOpensMain() {
		chooseBrand(R.id.ford);
		// push_home set here makes Home start Main while closing the feed; chooseBrand beforehand
		// decides whose news is read.
		NewsFeed feed = open(NewsFeed.class, new Intent().putExtra("header", true)
				.putExtra("type", 7).putExtra("push_home", true).putExtra("name", "News"));
		idle();
		assertRows(feed, FORD_NEWS);
		feed.findViewById(R.id.home).performClick();
		assertTrue(feed.isFinishing());
		assertEquals(Main.class.getName(),
				shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aBrandWithoutSocialAddressesGetsThePlainList() {
		Intent intent = tapNews(R.id.mit);
		// The R.id.mit brand has no social addresses, so Main starts NewsFeed instead of the tab
		// screen.
		assertEquals(NewsFeed.class.getName(), intent.getComponent().getClassName());
		NewsFeed feed = open(NewsFeed.class, intent);
		idle();
		assertRows(feed);
		assertEquals(View.VISIBLE, feed.findViewById(R.id.noData).getVisibility());
		feed.findViewById(R.id.home).performClick();
		assertTrue(feed.isFinishing());
		// Without push_home, Home only finishes the feed with RESULT_OK and starts nothing.
		assertEquals(Activity.RESULT_OK, shadowOf(feed).getResultCode());
	}
}
