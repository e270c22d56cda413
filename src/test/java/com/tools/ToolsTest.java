/*
 * Drives the tools screen under Robolectric the way a user reaches it, and checks its torch,
 * scanner, shortcut and collision flows. Each test opens Main with a brand chosen, taps the tools
 * entry and opens the Tools activity that tap started. The torch helpers read the activity's
 * private camera field by reflection, so the assertions see the same Camera object the screen
 * holds. One test swaps in a shadow whose Camera.open fails. The collision helpers read the latest
 * alert dialog, so ShadowAlertDialog.reset must run between taps or an earlier popup would be read
 * again.
 */
package com.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.galtavia.AppTestBase;
import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.home.Main;
import com.obmeren.CaptureActivity;
import com.velverex.UserProfile;
import com.velverex.VehicleProfileForm;
import com.zalvorio.CollisionInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

public class ToolsTest extends AppTestBase {

	/** Main → tools, as a user reaches the screen. */
	private static Tools tools(int brand) {
		Main main = open(Main.class, chooseBrand(brand));
		main.findViewById(R.id.tools_section).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The helper fails here when the tools entry starts some other screen, instead of failing
		// later inside the test that called it.
		assertEquals(Tools.class.getName(), intent.getComponent().getClassName());
		return open(Tools.class, intent);
	}

	private static boolean shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static Camera camera(Tools tools) {
		// The field is read by reflection and is null when opening the camera failed, as
		// aBusyCameraLeavesTheTorchOff asserts.
		return ReflectionHelpers.getField(tools, "cam");
	}

	private static Tools torchOn(int brand) {
		Tools tools = tools(brand);
		// The flash feature is declared on the shadow package manager before the tap, so the tap
		// runs on a device that reports a flash.
		shadowOf(tools.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		// The torch is switched on by tapping the off icon, and which of the two icons is visible
		// tells the torch state.
		tools.findViewById(R.id.flashlights_off).performClick();
		return tools;
	}

	@Test
	public void theTorchLightsAndGoesOut() {
		Tools tools = torchOn(R.id.ford);
		Camera camera = camera(tools);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		// Torch flash mode alone is not enough; the preview must also be running on the shadow
		// camera.
		assertTrue(shadowOf(camera).isPreviewing());
		assertTrue(shown(tools, R.id.flashlights_on) && !shown(tools, R.id.flashlights_off));

		tools.findViewById(R.id.flashlights_on).performClick();
		// Switching off releases the camera instead of only changing its flash mode, so the
		// reference read earlier now points to a released camera.
		assertTrue(shadowOf(camera).isReleased());
		assertTrue(shown(tools, R.id.flashlights_off) && !shown(tools, R.id.flashlights_on));
	}

	/** The camera is busy in another app: opening it fails. */
	@Implements(Camera.class)
	public static class BusyCamera extends ShadowCamera {
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void aBusyCameraLeavesTheTorchOff() {
		Tools tools = torchOn(R.id.hyundai);
		assertNull(camera(tools));
		assertTrue(shown(tools, R.id.flashlights_off) && !shown(tools, R.id.flashlights_on));
		// the preview surface comes while the camera is still busy
		tools.surfaceCreated(((SurfaceView) tools.findViewById(R.id.PREVIEW)).getHolder());
		// A surface arriving with no camera open must leave the screen running, not closing.
		assertFalse(tools.isFinishing());
	}

	@Test
	public void theScannerGetsTheCameraAndItsResultsScanAgainOrGoHome() {
		Tools tools = torchOn(R.id.nissan);
		Camera torch = camera(tools);
		// The scanner needs the camera, so the torch's camera is released before CaptureActivity
		// starts.
		Intent scanner = tap(tools, R.id.qr_scanner_icon);
		assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
		assertTrue(shadowOf(torch).isReleased());
		// the torch shows off, and only off
		assertTrue(shown(tools, R.id.flashlights_off) && !shown(tools, R.id.flashlights_on));

		// Result code 1 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), and the screen answers
		// it by starting the scanner again.
		shadowOf(tools).receiveResult(scanner, 1, null);
		assertEquals(CaptureActivity.class.getName(),
				shadowOf(tools).getNextStartedActivity().getComponent().getClassName());
		// RESULT_OK instead finishes tools, which is the return home.
		shadowOf(tools).receiveResult(scanner, Activity.RESULT_OK, null);
		assertTrue(tools.isFinishing());
	}

	@Test
	public void calculatorParkingAndGasBuddyOpen() {
		Tools tools = tools(R.id.hyundai);
		assertEquals(ToolsCalculator.class.getName(),
				tap(tools, R.id.calculator).getComponent().getClassName());

		mapsWithGpsAt(tools, 43.6532, -79.3832);
		assertEquals(ParkingMarker.class.getName(),
				tap(tools, R.id.parking_marker).getComponent().getClassName());

		Intent gasBuddy = tap(tools, R.id.gasbuddy);
		assertEquals(Intent.ACTION_VIEW, gasBuddy.getAction());
		// The expected Uri is built from the same string resource the screen uses, so editing that
		// resource needs no edit here.
		assertEquals(Uri.parse(tools.getString(R.string.gasbuddy_website)), gasBuddy.getData());
	}

	/** Taps Collision; returns the popup's message, or null when none shows. */
	private static String collision(Tools tools) {
		tools.findViewById(R.id.collision_icon).performClick();
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog left over from an earlier tap may still be the latest one, so it counts only
		// while it is showing. A null result means the tap opened no popup.
		if (popup == null || !popup.isShowing()) {
			return null;
		}
		// The text comes from the platform's standard message view inside the dialog.
		return ((TextView) popup.findViewById(android.R.id.message)).getText().toString();
	}

	private static void createNow() {
		// The positive button is the create-now answer, and idle runs the posted work so the
		// started activity is recorded before the caller reads it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void collisionNeedsAProfileAndAVehicleFirst() {
		Tools tools = tools(R.id.ford);
		// With no user id stored, the first requirement asked for is a user profile.
		assertEquals(tools.getString(R.string.dont_user_profile), collision(tools));
		createNow();
		assertEquals(UserProfile.class.getName(),
				shadowOf(tools).getNextStartedActivity().getComponent().getClassName());

		DealershipApplication app = (DealershipApplication) RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the next tap already sees the user id.
		app.getSharedPreferences(app.getPreferenceName(), Context.MODE_PRIVATE).edit()
				.putString("user_id", "77").commit();
		// reset clears the latest-dialog record, so collision() cannot return the profile popup a
		// second time.
		ShadowAlertDialog.reset();
		assertEquals(tools.getString(R.string.dont_vehicle_profile), collision(tools));
		createNow();
		assertEquals(VehicleProfileForm.class.getName(),
				shadowOf(tools).getNextStartedActivity().getComponent().getClassName());

		Bundle car = new Bundle();
		car.putString("make", "Ford");
		car.putString("model", "Escape");
		car.putString("year", "2021");
		// Once a vehicle row exists, no popup shows and the tap starts the collision report
		// directly.
		DealershipApplication.getDatabaseHelper(app).insertVehicleProfile(DealershipApplication.openDb(app), car);
		ShadowAlertDialog.reset();
		assertNull(collision(tools));
		Intent report = shadowOf(tools).getNextStartedActivity();
		assertEquals(CollisionInfo.class.getName(), report.getComponent().getClassName());
		// The report screen must open and stay running with a profile and a vehicle stored.
		assertFalse(open(CollisionInfo.class, report).isFinishing());
	}
}
