/*
 * Shared setup and helpers for the Robolectric tests. StandInServer starts once per class, and
 * before each test AsyncTask work is forced onto the calling thread and the server's stored
 * requests are cleared. The helpers drive screens as a user would (choose a brand, tap, type) and
 * read back text, toasts and the next started intent. Every helper that clicks calls idle() before
 * it reads any result.
 */
package com.galtavia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.home.Dashboard;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Runs the app in Robolectric against the stand-in server. Requests run on the calling thread, so a
 * click that starts one has its reply once idle() has run the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@Before
	public void runRequestsInline() {
		// Runnable::run as the executor runs the background half of each task inside the call that
		// starts it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Clearing for each test keeps requests stored by one test out of another test's
		// assertions.
		StandInServer.clear();
	}

	protected static void idle() {
		// Runs the messages queued on the main looper, which Robolectric otherwise leaves waiting.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a brand on the Dashboard as a user does; returns what it started (null if nothing). */
	protected static Intent chooseBrand(int brandButton) {
		// A new Dashboard is built and resumed on every call, so each choice starts from a fresh
		// screen.
		Activity dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		dashboard.findViewById(brandButton).performClick();
		idle();
		// getNextStartedActivity removes the intent it returns, so a second read gives the next
		// start or null.
		return shadowOf(dashboard).getNextStartedActivity();
	}

	/** Google Maps and Play services installed, and GPS on with its last fix here: what maps need. */
	protected static void mapsWithGpsAt(Context context, double latitude, double longitude) {
		// Both packages are registered with the package manager's shadow so that look-ups for them
		// find them.
		for (String app : new String[] { "com.google.android.apps.maps", "com.google.android.gms" }) {
			PackageInfo installed = new PackageInfo();
			installed.packageName = app;
			installed.applicationInfo = new ApplicationInfo();
			installed.applicationInfo.packageName = app;
			shadowOf(context.getPackageManager()).installPackage(installed);
		}
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		// The fix is stamped with the current time, so its age is zero when it is read.
		here.setTime(System.currentTimeMillis());
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	/** Starts a screen with this intent and returns it, created, started and resumed. */
	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The text of a screen's TextView. */
	protected static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** The text of a TextView of a view, a list row say. */
	protected static String text(View parent, int id) {
		// This throws if the id is absent or its view is not a TextView.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Clicks a view of a screen; returns what that started (null if nothing). */
	protected static Intent tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle();
		return shadowOf(screen).getNextStartedActivity();
	}

	/** Types into a field, focused as typing focuses it (Robolectric reads the focus from its shadow). */
	protected static void type(Activity screen, int field, String text) {
		EditText edit = (EditText) screen.findViewById(field);
		edit.requestFocus();
		shadowOf(screen).setCurrentFocus(edit);
		edit.setText(text);
	}

	/** The text of the last toast the app showed (its toasts use R.layout.toast). */
	protected static String toast() {
		// This throws if no toast was shown, because getLatestToast then returns null.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText()
				.toString();
	}
}
