/*
 * Checks the parking tools: saving and clearing a spot on the map, the directions link from the
 * current fix to the saved spot, and how the location client is let go. It also checks how the
 * directions page handles phone links. mapsWithGpsAt fixes the reported position before a screen
 * opens, and parking idles after opening so the first fix has arrived before markers or buttons
 * are read. The saved spot lives in SharedPreferences, so it carries over to screens opened later
 * in the same test.
 */
package com.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.Button;

import com.galtavia.AppTestBase;
import com.galtavia.R;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class ParkingMarkerTest extends AppTestBase {

	/** The parking screen after its first location fix. */
	static ParkingMarker parking(Intent intent) {
		ParkingMarker screen = open(ParkingMarker.class, intent);
		// Idling delivers the first location fix the screen waits for.
		idle();
		return screen;
	}

	private static List<Marker> markers(ParkingMarker screen) {
		GoogleMap map = ((SupportMapFragment) screen.getSupportFragmentManager()
				.findFragmentById(R.id.parkingmarker)).getMap();
		// Returns the markers the map holds: one after Park here, none after Clear.
		return map.getMarkers();
	}

	private static String button(ParkingMarker screen) {
		return ((Button) screen.findViewById(R.id.park_here)).getText().toString();
	}

	@Test
	public void parkHereKeepsTheSpotDirectionsLeadBackAndClearForgetsIt() {
		mapsWithGpsAt(RuntimeEnvironment.getApplication(), 43.6532, -79.3832);
		ParkingMarker screen = parking(new Intent());
		assertEquals(screen.getString(R.string.park_here), button(screen));
		// The first tap marks the current position and turns the button into Clear.
		screen.findViewById(R.id.park_here).performClick();
		assertEquals(1, markers(screen).size());
		assertEquals(43.6532, markers(screen).get(0).getPosition().latitude, 0);
		assertEquals(screen.getString(R.string.clear), button(screen));

		// later, elsewhere: the spot is shown again and the directions lead from here to it
		mapsWithGpsAt(RuntimeEnvironment.getApplication(), 43.6426, -79.3871);
		screen = parking(new Intent());
		// The marker keeps the saved longitude, not the new fix, because the spot is read back
		// from storage.
		assertEquals(-79.3832, markers(screen).get(0).getPosition().longitude, 0);
		screen.findViewById(R.id.direction).performClick();
		Intent directions = shadowOf(screen).getNextStartedActivity();
		assertEquals(MyWebView.class.getName(), directions.getComponent().getClassName());
		// saddr is the new fix and daddr the saved spot, each as latitude,longitude.
		assertEquals("http://maps.google.com/maps?saddr=43.6426,-79.3871&daddr=43.6532,-79.3832"
				+ "&mode=driving", directions.getStringExtra("website"));

		// Now labelled Clear, the same button removes the marker.
		screen.findViewById(R.id.park_here).performClick();
		assertEquals(0, markers(screen).size());
		SharedPreferences spot = screen.getSharedPreferences(screen.getPackageName(), 0);
		// The default of true makes this check fail unless false was really written.
		assertFalse(spot.getBoolean("parkingStatus", true));
		// A fresh screen finds no saved spot and offers Park here again.
		assertEquals(screen.getString(R.string.park_here), button(parking(new Intent())));
	}

	/** The screen's location client, its connection not yet come. */
	private static LocationClient client(Activity screen) {
		// Reads the private mLocationClient field by reflection, because the screen offers no
		// getter for it.
		return ReflectionHelpers.getField(screen, "mLocationClient");
	}

	private static <T extends Activity> T created(Class<T> screen) {
		// Only create runs, so the screen is never started or resumed, which gives the early-back
		// test a screen whose location service has not connected.
		return Robolectric.buildActivity(screen, new Intent()).create().get();
	}

	@Test
	public void theLocationServiceIsLetGoAfterTheFirstFixAndAnEarlyBackIsSafe() {
		mapsWithGpsAt(RuntimeEnvironment.getApplication(), 43.6532, -79.3832);
		LocationClient mark = client(created(MapScreen.class));
		// Idling lets the connection and the first fix arrive; after that fix the client must be
		// disconnected.
		idle();
		assertFalse(mark.isConnected());

		// back before the location service has connected
		created(ParkingMarker.class).onBackPressed();
		created(MapScreen.class).onBackPressed();
		// The test passes when neither back press nor the idle after them throws.
		idle();
	}

	@Test
	public void theMarkScreensLogOfFixesStaysOffSharedStorage() {
		// Storage is reported as mounted, so a missing file cannot be put down to storage being
		// unavailable.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		mapsWithGpsAt(RuntimeEnvironment.getApplication(), 43.6532, -79.3832);
		MapScreen mark = open(MapScreen.class, new Intent());
		idle();
		assertFalse(new File(Environment.getExternalStorageDirectory(), mark.getString(R.string.app_name)
				+ "/log/MarkingLocation.txt").exists());
	}

	@Test
	public void aPhoneLinkInTheDirectionsPageGoesToTheDialer() {
		MyWebView page = open(MyWebView.class, new Intent().putExtra("from", "parking_marker")
				.putExtra("website", "http://maps.google.com/maps?saddr=43.6,-79.3&daddr=43.7,-79.4"));
		WebView view = (WebView) page.findViewById(R.id.webview);
		// Returning true means the web view does not load the tel: link itself; the screen starts
		// a view intent for it instead.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:4165550100"));
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		assertEquals(Uri.parse("tel:4165550100"), dial.getData());
	}
}
