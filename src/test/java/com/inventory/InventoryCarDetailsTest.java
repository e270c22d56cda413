/*
 * Tests InventoryCarDetails, reached through the search helpers of InventoryTestBase. It covers
 * the fields shown for a stock number, title sizing at xhdpi, the request-info and test-drive
 * posts carrying the car's and the saved user's data, the profile prompt when no user exists, the
 * seller call, and Home from the image viewer closing the screens below. StandInServer stores each
 * request under a database/endpoint key, and the tests read them back as JSON objects.
 */
package com.inventory;

import static com.velverex.UserProfileTest.saveProfile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galtavia.R;
import com.home.Main;
import com.velverex.UserProfile;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

public class InventoryCarDetailsTest extends InventoryTestBase {

	/** Taps the row of this stock number in a tab's list and opens the details it starts. */
	static InventoryCarDetails details(InventoryList list, String stockNumber) {
		((ListView) list.findViewById(R.id.carList)).performItemClick(null,
				rows(list).indexOf(stockNumber), 0);
		// The details screen is built from the intent that the row click started.
		InventoryCarDetails details = open(InventoryCarDetails.class,
				shadowOf(list).getNextStartedActivity());
		// idle runs the details screen's queued work before the caller reads its views.
		idle();
		return details;
	}

	/** Main, with a profile saved in UserProfile: its row in the user table and user_id. */
	static Main withProfile() {
		Main main = open(Main.class, chooseBrand(R.id.ford));
		// saveProfile from UserProfileTest fills in and saves a profile on this Main.
		saveProfile(main);
		return main;
	}

	@Test
	public void detailsShowTheCarAndItsSpecs() {
		// A search with the default Main, then the All tab of its results, then the row FU106.
		InventoryCarDetails details = details(tab(search(openSearch()), "All"), "FU106");
		assertEquals("2013 Ford F-150", text(details, R.id.title));
		// Price and mileage arrive formatted with thousands separators.
		assertEquals("$24,500", text(details, R.id.price));
		assertEquals("Mileage : 68,200", text(details, R.id.mileage));
		assertEquals("Colour : Tuxedo Black", text(details, R.id.color));
		assertEquals("Stock # : FU106", text(details, R.id.stockId));
		assertEquals("VIN : U58MBBHT0NT95YT33", text(details, R.id.vin));
		assertEquals("FX4 SuperCab", text(details, R.id.trim));
		assertEquals("5.0L V8", text(details, R.id.enginesize));
		// Tapping the general header must make general_info visible.
		details.findViewById(R.id.general_layout).performClick();
		assertEquals(View.VISIBLE, details.findViewById(R.id.general_info).getVisibility());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void aLongTitleTakesTheSmallerSize() {
		// The test runs at xhdpi density, and the title size must equal inv_title_text as resolved
		// for that density.
		Main main = open(Main.class, chooseBrand(R.id.mit));
		InventoryCarDetails details = details(tab(search(openSearch(main)), "All"), "MN101");
		assertEquals("2016 Mitsubishi Outlander", text(details, R.id.title));
		assertEquals(details.getResources().getDimension(R.dimen.inv_title_text),
				((TextView) details.findViewById(R.id.title)).getTextSize(), 0.01f);
	}

	@Test
	public void requestInfoAndTestDriveAreSentWithTheCarAndTheUser() throws Exception {
		InventoryCarDetails details = details(tab(search(openSearch(withProfile())), "All"), "FU109");
		// The user_id that saveProfile stored, read back for comparison with the posts.
		String userId = details.getSharedPreferences("com.amato.ford", 0).getString("user_id", null);
		details.findViewById(R.id.requestInfo).performClick();
		idle();
		details.findViewById(R.id.scheduleInfo).performClick();
		idle();

		// The first request stored under the brand database's request_info endpoint.
		JSONObject info = StandInServer.stored("amatoautogroupford/request_info").get(0);
		// The car's make, model, stock number and year, then the user id and the profile's name,
		// phone and email, in this key order.
		assertEquals(Arrays.asList("Toyota", "Corolla", "FU109", "2013", userId, "Jane", "Doe",
				"4165550199", "jane@example.com"), values(info, "cMake", "SModel", "stockNo", "year",
				"userId", "firstName", "lastName", "phoneNumber", "email"));
		JSONObject drive = StandInServer.stored("amatoautogroupford/test_drives").get(0);
		// The test drive uses the key StockNo, which differs in case from stockNo in request info.
		assertEquals(Arrays.asList("Toyota", "Corolla", "FU109", "2013", userId),
				values(drive, "cMake", "SModel", "StockNo", "year", "userId"));
		// Both posts end with the thank-you alert.
		assertEquals(details.getString(R.string.inventory_thankyou),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void theNewAndUsedTabsSendTheYearAndMakeOfATestDrive() throws Exception {
		InventoryListTab results = search(openSearch(withProfile()));
		// One test drive is sent from the New tab and then one from Used; they are stored in that
		// order, so drives.get(0) is the New tab's.
		details(tab(results, "New"), "FN103").findViewById(R.id.scheduleInfo).performClick();
		idle();
		details(tab(results, "Used"), "FU110").findViewById(R.id.scheduleInfo).performClick();
		idle();
		List<JSONObject> drives = StandInServer.stored("amatoautogroupford/test_drives");
		assertEquals(Arrays.asList("Ford", "Mustang", "2016"), values(drives.get(0), "cMake",
				"SModel", "year"));
		assertEquals(Arrays.asList("Chevrolet", "Malibu", "2011"), values(drives.get(1), "cMake",
				"SModel", "year"));
	}

	@Test
	public void withoutAProfileThePopupOpensTheProfileScreen() {
		InventoryCarDetails details = details(tab(search(openSearch()), "All"), "FN101");
		details.findViewById(R.id.scheduleInfo).performClick();
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		// With no profile saved, the popup asks for one instead of sending anything.
		assertEquals(details.getString(R.string.dont_user_profile), shadowOf(popup).getMessage());
		// The positive button starts UserProfile, and nothing reaches test_drives.
		popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent profile = shadowOf(details).getNextStartedActivity();
		assertEquals(UserProfile.class.getName(), profile.getComponent().getClassName());
		assertTrue(StandInServer.stored("amatoautogroupford/test_drives").isEmpty());
	}

	@Test
	public void callSellerDialsTheSalesNumberAndHomeFromThePictureReturnsToTheHomeScreen() {
		InventorySearch search = openSearch();
		InventoryListTab results = search(search);
		InventoryCarDetails details = details(tab(results, "All"), "FN101");
		details.findViewById(R.id.callSeller).performClick();
		Intent call = shadowOf(details).getNextStartedActivity();
		// ACTION_CALL dials directly, with the sales number as tel: data.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4165550102", call.getDataString());

		// zoom starts ImageViewer with the car's title as an extra.
		details.findViewById(R.id.zoom).performClick();
		Intent zoom = shadowOf(details).getNextStartedActivity();
		assertEquals("2016 Ford F-150", zoom.getStringExtra("title"));
		ImageViewer viewer = open(ImageViewer.class, zoom);
		assertEquals("2016 Ford F-150", text(viewer, R.id.title));
		viewer.findViewById(R.id.home).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
		// The viewer's RESULT_OK, fed back to the details screen, makes it finish.
		shadowOf(details).receiveResult(zoom, Activity.RESULT_OK, null);
		assertTrue(details.isFinishing());
		// the results screen is a tab child, so the search hears only that it closed
		shadowOf(search).receiveResult(results.getIntent(), Activity.RESULT_CANCELED, null);
		// The search finishes on the tab child's RESULT_CANCELED.
		assertTrue(search.isFinishing());
		// Even so, the search passes RESULT_OK on to its own caller.
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
	}

	/**
	 * Returns the values of the keys in the order given; getString throws JSONException for a
	 * missing key, which fails the test.
	 */
	static List<String> values(JSONObject request, String... keys) throws Exception {
		String[] values = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			values[i] = request.getString(keys[i]);
		}
		return Arrays.asList(values);
	}
}
