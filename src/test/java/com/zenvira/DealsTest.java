/*
 * Tests the deals screens: the category list (Deals), one category's deal list (DealList) and a
 * single deal's page (DealInfo). Each screen is opened from an intent built here or caught from
 * the screen before it. The tap helper clicks a view and returns the intent it started, which the
 * tests inspect or open next. The deals shown come from the brand picked with chooseBrand, except
 * a pushed deal: its db_name extra switches the application's brand before the page loads.
 */
package com.zenvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtavia.AppTestBase;
import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.home.Main;
import com.tools.MyWebView;
import com.velverex.MyVehicleQuote;
import com.velverex.MyVehicleQuoteTest;
import com.velverex.UserProfile;
import com.velverex.VehicleProfileForm;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class DealsTest extends AppTestBase {

	/** Taps a view of the screen and returns the intent it started. */
	private static Intent tap(Activity screen, View view) {
		// idle runs any work the click posted before the started intent is read.
		view.performClick();
		idle();
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void theCategoriesShowTheirCountsAndOpenPageOrList() {
		Main main = open(Main.class, chooseBrand(R.id.ford));
		Deals deals = open(Deals.class, tap(main, main.findViewById(R.id.deals_section)));
		ViewGroup rows = (ViewGroup) deals.findViewById(R.id.deals);
		// There are five category rows; the first is Service, with a count of 2.
		assertEquals(5, rows.getChildCount());
		assertEquals("Service", ((TextView) rows.getChildAt(0).findViewById(R.id.dealsText)).getText().toString());
		assertEquals("2", ((TextView) rows.getChildAt(0).findViewById(R.id.dealsValue)).getText().toString());

		// Service opens MyWebView with the brand's ford_service string in the website extra.
		Intent page = tap(deals, rows.getChildAt(0));
		assertEquals(MyWebView.class.getName(), page.getComponent().getClassName());
		assertEquals(deals.getString(R.string.ford_service), page.getStringExtra("website"));
		// Row 3 opens a DealList with type 4 and the category's name.
		Intent list = tap(deals, rows.getChildAt(3));
		assertEquals(DealList.class.getName(), list.getComponent().getClassName());
		assertEquals(4, list.getIntExtra("type", 0));
		assertEquals("Seasonal Offers", list.getStringExtra("name"));
	}

	@Test
	public void theHeaderShowsHomeButNoBackForAScreenThatWiresNoBack() {
		chooseBrand(R.id.nissan);
		// The screen is opened with an empty intent; the header hides the back button and keeps
		// home visible.
		Deals deals = open(Deals.class, new Intent());
		assertEquals(View.GONE, deals.findViewById(R.id.back).getVisibility());
		assertEquals(View.VISIBLE, deals.findViewById(R.id.home).getVisibility());
	}

	/** Taps My quote and returns what it started, through the popup's Create now if one shows. */
	private static Intent myQuote(Deals deals, int popupMessage) {
		// With popupMessage 0 the first started intent is returned; otherwise the popup's message
		// is checked, Create now is tapped, and what that starts is returned instead.
		Intent started = tap(deals, deals.findViewById(R.id.my_quote));
		if (popupMessage != 0) {
			AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(deals.getString(popupMessage), shadowOf(popup).getMessage().toString());
			started = tap(deals, popup.getButton(AlertDialog.BUTTON_POSITIVE));
		}
		return started;
	}

	@Test
	public void myQuoteAsksForAProfileThenAVehicle() {
		chooseBrand(R.id.ford);
		Deals deals = open(Deals.class, new Intent());
		// With no profile stored, the popup leads to UserProfile.
		assertEquals(UserProfile.class.getName(),
				myQuote(deals, R.string.dont_user_profile).getComponent().getClassName());
		MyVehicleQuoteTest.storeProfile();
		// With a profile but no vehicle, the popup leads to VehicleProfileForm.
		assertEquals(VehicleProfileForm.class.getName(),
				myQuote(deals, R.string.dont_vehicle_profile).getComponent().getClassName());
		MyVehicleQuoteTest.storeVehicle("Escape", "12,500 Km");
		// With both stored, My quote opens MyVehicleQuote directly, without a popup.
		assertEquals(MyVehicleQuote.class.getName(), myQuote(deals, 0).getComponent().getClassName());
	}

	@Test
	public void aDealOfTheListShowsAndHomeUnwinds() {
		chooseBrand(R.id.ford);
		DealList list = open(DealList.class, new Intent().putExtra("type", 4)
				.putExtra("name", "Seasonal Offers"));
		// The title is the name extra followed by " Deals".
		assertEquals("Seasonal Offers Deals", text(list, R.id.title));
		ViewGroup rows = (ViewGroup) list.findViewById(R.id.dealList);
		// Two deals of type 4. A long name keeps its first 45 characters and gets " ..." appended,
		// giving 49 characters in all.
		assertEquals(2, rows.getChildCount());
		assertEquals("Winter tyre package for the Escape",
				((TextView) rows.getChildAt(0).findViewById(R.id.dealsText)).getText().toString());
		// a name of 50 characters or more is cut to 45
		assertEquals("Remote starter installed for $399 on any Ford ...",
				((TextView) rows.getChildAt(1).findViewById(R.id.dealsText)).getText().toString());

		rows.getChildAt(0).performClick();
		Intent detail = shadowOf(list).getNextStartedActivity();
		// The deal's id reaches DealInfo as a String extra.
		assertEquals("41", detail.getStringExtra("dealId"));
		DealInfo info = open(DealInfo.class, detail);
		assertEquals("Seasonal Offers Deals", text(info, R.id.title));
		assertEquals("Winter tyre package for the Escape", text(info, R.id.dealName));
		assertTrue(text(info, R.id.dealDescription).startsWith("Four winter tyres"));
		// The valid-to line is the valid_to string, a space, then the end date.
		assertEquals(info.getString(R.string.valid_to) + " 2025-12-31", text(info, R.id.dealValidTo));

		info.findViewById(R.id.home).performClick();
		// Home finishes DealInfo with RESULT_OK; the list finishes on that result and returns
		// RESULT_OK itself, so the stack unwinds.
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		shadowOf(list).receiveResult(detail, Activity.RESULT_OK, null);
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
	}

	@Test
	public void aDealPushSwitchesToItsBrandAndHomeOpensMain() {
		chooseBrand(R.id.ford);
		DealInfo info = open(DealInfo.class, new Intent().putExtra("type", 21)
				.putExtra("dealId", "21").putExtra("push_home", true).putExtra("name", "Deal")
				.putExtra("db_name", DealershipApplication.API_DB_NAME_NISSAN));
		// The db_name extra switches both the API database name and the preference name to the
		// other brand before the deal is shown.
		assertEquals(DealershipApplication.API_DB_NAME_NISSAN, DealershipApplication.getAPIDatabaseName());
		assertEquals("com.amato.nissan", ((DealershipApplication) info.getApplication()).getPreferenceName());
		assertEquals("0% financing on a new Rogue", text(info, R.id.dealName));

		info.findViewById(R.id.home).performClick();
		// With push_home set, Home finishes the page and also starts Main.
		assertTrue(info.isFinishing());
		assertEquals(Main.class.getName(),
				shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}
}
