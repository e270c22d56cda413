/*
 * Covers screens reached from Main. These are About us opening a brand page in MyWebView, the page
 * loaded by the YouTube screen, and Home's RESULT_OK travelling back to close the screen below. It
 * also covers a JSONReader call that gets no reply, and NumFormats keeping a trailing decimal
 * point.
 */
package com.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.AboutUs;
import com.galtavia.AppTestBase;
import com.galtavia.R;
import com.jalretra.YouTube;
import com.tools.MyWebView;
import com.widget.JSONReader;
import com.widget.NumFormats;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

public class MainTest extends AppTestBase {

	@Test
	public void aboutUsOpensTheBrandPageAndHomeComesBack() {
		Main main = open(Main.class, chooseBrand(R.id.ford));
		Intent about = tap(main, R.id.about_us);
		assertEquals(AboutUs.class.getName(), about.getComponent().getClassName());

		AboutUs aboutUs = open(AboutUs.class, about);
		Intent page = tap(aboutUs, R.id.nissan);
		// The page URL travels as the website extra and is loaded unchanged.
		assertEquals(aboutUs.getString(R.string.nissan_about_us), page.getStringExtra("website"));

		MyWebView web = open(MyWebView.class, page);
		assertEquals(aboutUs.getString(R.string.nissan_about_us),
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		web.findViewById(R.id.home).performClick();
		ShadowActivity shadowWeb = shadowOf(web);
		// Home on the web view reports RESULT_OK, and feeding that result back to AboutUs makes it
		// finish with RESULT_OK as well.
		assertEquals(Activity.RESULT_OK, shadowWeb.getResultCode());
		shadowOf(aboutUs).receiveResult(page, Activity.RESULT_OK, null);
		assertTrue(aboutUs.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(aboutUs).getResultCode());
	}

	@Test
	public void youTubeLoadsThePage() {
		Main main = open(Main.class, chooseBrand(R.id.hyundai));
		YouTube youTube = open(YouTube.class, tap(main, R.id.youtube));
		assertEquals(youTube.getString(R.string.youtube_url),
				shadowOf((WebView) youTube.findViewById(R.id.webview)).getLastLoadedUrl());
		youTube.findViewById(R.id.home).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(youTube).getResultCode());
	}

	/** A look-up with no reply still answers, with null, and takes its progress dialog down. */
	@Test
	public void aFailedLookUpAnswersAndEndsItsProgress() {
		Main main = open(Main.class, chooseBrand(R.id.ford));
		// The answer starts non-null, so the null assertion proves that the callback ran.
		final JSONArray[] answer = { new JSONArray() };
		new JSONReader(main, new JSONReader.GetServerResponse() {
			public void getResponse(JSONArray jsonArray) {
				answer[0] = jsonArray;
			}
		}, "http://127.0.0.1:1/", "results", true);
		// The address has no listener on that port, so the request fails; idle then delivers the
		// null answer.
		idle();
		assertNull(answer[0]);
		// The latest dialog is the look-up's progress dialog, and it must be dismissed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aNumberEndingInAPointKeepsIt() {
		// Digits before the point are grouped in thousands, and whatever follows the point is
		// kept, even nothing.
		assertEquals("1,234.", new NumFormats().numberWithCommas("1234."));
		assertEquals("1,234.5", new NumFormats().numberWithCommas("1234.5"));
	}
}
