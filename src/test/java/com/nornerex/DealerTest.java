/*
 * Exercises the dealer screens reached from Main: the dealer info page, its map, the roadside page
 * and the staff team tabs. Most tests go through dealerInfo, which taps Dealer info on Main, opens
 * DealerInfo and moves the main looper clock on one second so the refresh from the server fills
 * the page. The tap helper clicks a view, idles and returns the application's next started intent.
 * Later helpers check that intent as a call, a mail chooser or a web page, or open it as the next
 * screen. A @Before hook reports a ready SIM, and the team tests switch to LayoutTabHostShadow so
 * their tabs come from the layout.
 */
package com.nornerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.database.DatabaseHelper;
import com.galtavia.AppTestBase;
import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.home.Main;
import com.tools.MyWebView;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;

public class DealerTest extends AppTestBase {

	/**
	 * The address exactly as the dealer page shows it, used again to check the destination of the
	 * info-window directions.
	 */
	private static final String FORD_ADDRESS = "1200 King St W, Toronto, ON M6K 1G4";

	@Before
	public void simReady() {
		// Sets the SIM state to ready before every test, since the dial checks below expect taps
		// on phone numbers to start calls.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
	}

	private static Intent tap(View view) {
		view.performClick();
		idle();
		// Reads the application shadow, so it returns the intent last started from any screen, or
		// null if nothing was started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Main → dealer info of the brand, with its refresh from the stand-in done. */
	private static DealerInfo dealerInfo(int brand) {
		Intent info = tap(open(Main.class, chooseBrand(brand)), R.id.dealer_info);
		assertEquals(DealerInfo.class.getName(), info.getComponent().getClassName());
		DealerInfo screen = open(DealerInfo.class, info);
		// The page fills only once the looper clock moves on, not on a plain idle; one second is
		// enough for the refresh to land.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return screen;
	}

	private static void assertDial(String number, Intent intent) {
		assertEquals(Intent.ACTION_CALL, intent.getAction());
		assertEquals("tel:" + number, intent.getDataString());
	}

	private static void assertMail(String address, Intent chooser) {
		// Mail goes through a chooser, so the SEND intent is the chooser's EXTRA_INTENT, and the
		// address is the first entry of its EXTRA_EMAIL array.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(address, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void dealerInfoShowsTheStoredDealerAndRefreshesIt() {
		Main main = open(Main.class, chooseBrand(R.id.ford));
		// Emptying basicinfo before the page opens means nothing is stored, so the page hides the
		// dealer name until the refresh arrives.
		DatabaseHelper.deleteEntireRowOfTable("basicinfo");
		DealerInfo info = open(DealerInfo.class, tap(main, R.id.dealer_info));
		assertEquals(View.GONE, info.findViewById(R.id.dealer_name).getVisibility());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("Galtavia Ford", text(info.getWindow().getDecorView(), R.id.dealer_name));
		View page = info.getWindow().getDecorView();
		assertEquals("Built Ford Proud", text(page, R.id.tagline_text));
		assertEquals(FORD_ADDRESS, text(page, R.id.address));
		assertEquals("Galtavia Ford sells and services new and used Ford vehicles.", text(page, R.id.descText));
		assertEquals("4165550101", text(page, R.id.service_No));
		assertEquals("9-6", text(page, R.id.sales_hour_friday));
		assertEquals("Closed", text(page, R.id.parts_hour_saturday));
		assertEquals(View.VISIBLE, page.findViewById(R.id.team).getVisibility());
		// the address was geocoded by the stand-in and kept
		assertEquals("43.639", DealershipApplication.getDealerLatitude());

		// The sales and service numbers differ, so this checks that each button dials its own
		// number.
		assertDial("4165550102", tap(info, R.id.sales_No));
		assertMail("service@ford.example", tap(info, R.id.service_email));
		Intent website = tap(info, R.id.website);
		assertEquals(MyWebView.class.getName(), website.getComponent().getClassName());
		assertEquals("https://www.ford.com/", website.getStringExtra("website"));
	}

	@Test
	public void theMapShowsTheDealerAndDirectionsStartFromTheLastLocation() throws Exception {
		DealerInfo info = dealerInfo(R.id.ford);
		// without Google Maps and Play services the map does not open
		assertNull(tap(info, R.id.dealerLocation));
		// Instead of a started activity, the screen shows an alert.
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

		// After mapsWithGpsAt(info, 43.6534, -79.3841) the map opens, and those two numbers come
		// back as saddr in the directions link.
		mapsWithGpsAt(info, 43.6534, -79.3841);

		DealerLocation location = open(DealerLocation.class, tap(info, R.id.dealerLocation));
		GoogleMap map = ((SupportMapFragment) location.getSupportFragmentManager()
				.findFragmentById(R.id.mapView)).getMap();
		List<Marker> markers = map.getMarkers();
		// Exactly one marker, placed at the dealer's stored coordinates and titled with its name;
		// a delta of 0 requires exact equality.
		assertEquals(1, markers.size());
		assertEquals(42.850626, markers.get(0).getPosition().latitude, 0);
		assertEquals(-88.335544, markers.get(0).getPosition().longitude, 0);
		assertEquals("Galtavia Ford", markers.get(0).getTitle());
		// The camera is centred on the marker's latitude.
		assertEquals(42.850626, map.getCameraPosition().target.latitude, 0);

		Intent directions = tap(location, R.id.btn_show_direction);
		assertEquals(MyWebView.class.getName(), directions.getComponent().getClassName());
		// The start is the location set above and the destination is the marker's coordinates,
		// both written as plain decimals, with driving mode.
		assertEquals("http://maps.google.com/maps?saddr=43.6534,-79.3841&daddr=42.850626,-88.335544&mode=driving",
				directions.getStringExtra("website"));

		// the marker's info window: from the nearest place's address to the dealer's
		location.onInfoWindowClick(markers.get(0));
		idle();
		// This time both ends are addresses, URL-encoded as UTF-8, and there is no mode parameter,
		// unlike the button's link.
		assertEquals("http://maps.google.com/maps?saddr="
				+ URLEncoder.encode("100 Queen St W, Toronto, ON M5H 2N2, Canada", "UTF-8") + "&daddr="
				+ URLEncoder.encode(FORD_ADDRESS, "UTF-8"),
				shadowOf(location).getNextStartedActivity().getStringExtra("website"));
	}

	@Test
	public void roadsideShowsTheDescriptionAndCallsTheNumber() {
		DealerRoadside roadside = open(DealerRoadside.class, tap(dealerInfo(R.id.ford), R.id.roadside));
		// Only the start of the description is compared.
		assertTrue(text(roadside.getWindow().getDecorView(), R.id.roadsideDes).startsWith("Around-the-clock"));
		assertEquals("18005550101", text(roadside.getWindow().getDecorView(), R.id.tollFreeNo));
		assertDial("18005550101", tap(roadside, R.id.tollFreeNo));
	}

	@Test
	public void roadsideOfADealerWithoutDescriptionShowsNone() {
		// the stand-in's Mitsubishi dealer has no description: GetInfo stores the text "null"
		Intent intent = tap(dealerInfo(R.id.mit), R.id.roadside);
		// Because of that stored text, the intent carries no roadsidedescription extra, and the
		// description view is hidden.
		assertFalse(intent.hasExtra("roadsidedescription"));
		DealerRoadside roadside = open(DealerRoadside.class, intent);
		assertEquals(View.GONE, roadside.findViewById(R.id.roadsideDes).getVisibility());
	}

	@Test
	@Config(shadows = LayoutTabHostShadow.class)
	public void teamHasATabPerStaffTypeWithMailAndCall() {
		DealerTeam team = open(DealerTeam.class, tap(dealerInfo(R.id.ford), R.id.team));
		ShadowTabHost tabs = shadowOf(team.getTabHost());
		// Each staff type has a tab found by its tag, and the tag is passed as the assertion
		// message so a missing tab is named when the test fails.
		for (String tab : new String[] { "All", "Management", "Sales", "Service" }) {
			assertNotNull(tab, tabs.getSpecByTag(tab));
		}

		// "All": management first, then sales, then the rest
		ListView all = members(tabs.getSpecByTag("All"));
		// All lists 5 members across every type, and its first row is the management entry.
		assertEquals(5, all.getAdapter().getCount());
		View first = all.getAdapter().getView(0, null, all);
		assertEquals("Tom Becker", text(first, R.id.memberName));
		assertEquals("General Manager", text(first, R.id.memberTeam));
		assertMail("tom@ford.example", tap(first.findViewById(R.id.mailImage)));
		assertDial("4165550106", tap(first.findViewById(R.id.phoneImage)));

		ListView service = members(tabs.getSpecByTag("Service"));
		// Service holds 1 of those 5 members.
		assertEquals(1, service.getAdapter().getCount());
		assertEquals("Lucia Alves", text(service.getAdapter().getView(0, null, service), R.id.memberName));
	}

	private static ListView members(TabHost.TabSpec tab) {
		// Tabs start nothing, so each tab's member list is opened from its spec's content intent.
		return (ListView) open(DealerTeamMembers.class, shadowOf(tab).getContentAsIntent())
				.findViewById(R.id.memberList);
	}

	@Test
	@Config(shadows = LayoutTabHostShadow.class)
	public void staffOfNoKnownTypeAreAllListed() {
		String[] one = { "15" };
		// Builds the team intent by hand: one member of type Parts, which is none of the tab
		// types. The staff arrays are parallel, so each must hold exactly one entry.
		Intent intent = new Intent().putExtra("staff_ids", one).putExtra("staff_type", new String[] { "Parts" })
				.putExtra("staff_name", new String[] { "Sam Okafor" })
				.putExtra("staff_email", new String[] { "sam@ford.example" })
				.putExtra("staff_phone", new String[] { "4165550108" })
				.putExtra("staff_position", new String[] { "Parts Manager" })
				.putExtra("staff_image", new String[] { "" });
		// Sets the brand before opening, which the other tests do by going through Main.
		chooseBrand(R.id.ford);
		DealerTeam team = open(DealerTeam.class, intent);
		// The list is opened from the next intent DealerTeam started, and its single row is the
		// Parts member.
		DealerTeamMembers members = open(DealerTeamMembers.class, shadowOf((Activity) team).getNextStartedActivity());
		ListView list = (ListView) members.findViewById(R.id.memberList);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Sam Okafor", text(list.getAdapter().getView(0, null, list), R.id.memberName));
	}
}
