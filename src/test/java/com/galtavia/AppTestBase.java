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

import com.home.Dashboard;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandInServer;

/**
 * Runs the app in Robolectric against the stand-in server. Requests run on the calling thread, so a
 * click that starts one has its reply once idle() has run the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	private static boolean started;

	@BeforeClass
	public static void startServer() throws Exception {
		if (!started) {
			// another test run on this machine may hold the stand-in's port: wait for it to end
			for (int i = 0; i < 900 && !portFree(); i++) {
				Thread.sleep(1000);
			}
			StandInServer.start();
			started = true;
		}
	}

	private static boolean portFree() {
		try {
			new ServerSocket(StandInServer.PORT, 0, InetAddress.getByName("127.0.0.1")).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	@Before
	public void runRequestsInline() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		StandInServer.clear();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a brand on the Dashboard as a user does; returns what it started (null if nothing). */
	protected static Intent chooseBrand(int brandButton) {
		Activity dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		dashboard.findViewById(brandButton).performClick();
		idle();
		return shadowOf(dashboard).getNextStartedActivity();
	}

	/** Google Maps and Play services installed, and GPS on with its last fix here: what maps need. */
	protected static void mapsWithGpsAt(Context context, double latitude, double longitude) {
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
		here.setTime(System.currentTimeMillis());
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	/** Starts a screen with this intent and returns it, created, started and resumed. */
	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
