/*
 * Drives the driver-info screen. A licence must be saved before any plate, and plates are then
 * added, edited and deleted through LicenseInfo. assertPlates checks that three places agree: the
 * latest driver request the server holds, the local database list and the first plate label.
 * driverInfo controls the single DriverInfo kept open across all steps; child screens are opened
 * from it with tap, and send and deletePlate pause and resume it, so the assertions see it as it
 * is after returning from a child. userId is set in openDriverInfo and must not be read before
 * that runs.
 */
package com.velverex;

import static com.velverex.UserProfileTest.saveProfile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.TextView;

import com.galtavia.AppTestBase;
import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.home.Main;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ProfileActions;

public class DriverInfoTest extends AppTestBase {

	/**
	 * Driver requests are stored on the server under this path.
	 */
	private static final String DRIVERS = DealershipApplication.API_DB_NAME_FORD + "/drivers";

	private ActivityController<DriverInfo> driverInfo;
	private String userId;

	/** Main (a brand chosen, a profile saved) → driver info. */
	private DriverInfo openDriverInfo() {
		Main main = open(Main.class, chooseBrand(R.id.ford));
		// The user id the server gave on the first profile add is read from preferences after
		// saveProfile.
		userId = saveProfile(main).getSharedPreferences("com.amato.ford", 0).getString("user_id", null);
		main.findViewById(R.id.driver_info).performClick();
		driverInfo = Robolectric.buildActivity(DriverInfo.class, shadowOf(main).getNextStartedActivity())
				.setup();
		return driverInfo.get();
	}

	/** Taps a row of driver info and opens the screen it starts. */
	private <T extends Activity> T tap(int row, Class<T> screen) {
		driverInfo.get().findViewById(row).performClick();
		return open(screen, shadowOf(driverInfo.get()).getNextStartedActivity());
	}

	private static void pickDate(Activity screen, int button, int year, int month, int day) {
		screen.findViewById(button).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate counts months from 0, as DatePicker does, and idle runs the date listener
		// after the positive button is pressed.
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Sends the screen's request with this button; the screen closes and driver info shows again. */
	private void send(Activity screen, int button) {
		screen.findViewById(button).performClick();
		idle();
		assertTrue(screen.isFinishing());
		// Pause then resume is the cycle DriverInfo goes through when a child screen closes over
		// it.
		driverInfo.pause().resume();
	}

	private void saveLicence() {
		Numberplate licence = tap(R.id.listRL, Numberplate.class);
		type(licence, R.id.license_plate, "d1234-56789");
		// Month 4 is the fifth month. The first test checks that the server stores the date as
		// month-day-year with a trailing space.
		pickDate(licence, R.id.calendar_button_numberplate, 2030, 4, 1);
		send(licence, R.id.update_driver);
	}

	private void addPlate(String plate) throws InterruptedException {
		// a new plate's id is the clock's hour, minute and second: a user takes longer than that
		Thread.sleep(1000 - System.currentTimeMillis() % 1000);
		LicenseInfo add = tap(R.id.listRL1, LicenseInfo.class);
		type(add, R.id.driver_license, plate);
		pickDate(add, R.id.calendar_button_licenseinfo, 2027, 0, 31);
		send(add, R.id.submitlicense);
	}

	/** Opens plate n, types this into its field (as an edit not saved) and deletes the plate. */
	private void deletePlate(int row, String typed) {
		LicenseInfo plate = tap(row, LicenseInfo.class);
		// The typed text is never saved, so the delete must act on the plate whose row was opened,
		// not on the field's contents.
		type(plate, R.id.driver_license, typed);
		plate.findViewById(R.id.driverdelete).performClick();
		AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
		sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(plate.isFinishing());
		driverInfo.pause().resume();
	}

	/** The plate slots kept by the server and the plates kept and shown by the app are these. */
	private void assertPlates(String... plates) throws Exception {
		// The server check uses only the most recent driver request stored for this user id.
		JSONObject server = ProfileActions.latest(DRIVERS, "userId", userId);
		List<String> slots = new ArrayList<String>();
		for (int i = 1; i <= 3; i++) {
			slots.add(server.getString("PlateNo" + i));
		}
		List<String> expected = new ArrayList<String>(Arrays.asList(plates));
		// The server always holds three plate slots, so the expected list is padded. Deleting one
		// of three gives ["AAA111", "CCC333", ""].
		while (expected.size() < 3) {
			expected.add("");
		}
		assertEquals(expected, slots);

		DriverInfo screen = driverInfo.get();
		Cursor rows = DealershipApplication.getDatabaseHelper(screen)
				.getDriverLicenseList(DealershipApplication.openDb(screen));
		List<String> local = new ArrayList<String>();
		while (rows.moveToNext()) {
			local.add(rows.getString(rows.getColumnIndex("driver_license")));
		}
		rows.close();
		// The local database keeps only the existing plates, in order, with no empty entries.
		assertEquals(Arrays.asList(plates), local);
		// Because plates[0] is read here, assertPlates needs at least one plate.
		assertEquals("License Plate #1- " + plates[0],
				((TextView) screen.findViewById(R.id.first)).getText().toString());
	}

	private void licenceAndThreePlates() throws Exception {
		saveLicence();
		addPlate("AAA111");
		addPlate("BBB222");
		addPlate("CCC333");
		assertPlates("AAA111", "BBB222", "CCC333");
	}

	@Test
	public void aLicenceThenThreePlatesEditedAndTheMiddleOneDeleted() throws Exception {
		DriverInfo screen = openDriverInfo();
		// no plate before the licence
		screen.findViewById(R.id.listRL1).performClick();
		// Before a licence exists, the plate row starts nothing and shows a toast instead.
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals(screen.getString(R.string.create_license_info), toast());

		licenceAndThreePlates();
		JSONObject server = ProfileActions.latest(DRIVERS, "userId", userId);
		// The lower-case licence typed in saveLicence is sent upper-cased.
		assertEquals("D1234-56789", server.getString("DriverLicense"));
		assertEquals("5-1-2030 ", server.getString("LicenseExpiration"));
		// PlateExp2 holds the second plate's expiry: picked month 0 is sent as 1.
		assertEquals("1-31-2027 ", server.getString("PlateExp2"));

		// listRL02 is the second plate's row.
		LicenseInfo edit = tap(R.id.listRL02, LicenseInfo.class);
		type(edit, R.id.driver_license, "BBB999");
		send(edit, R.id.submitlicense);
		assertPlates("AAA111", "BBB999", "CCC333");

		deletePlate(R.id.listRL02, "BBB999");
		assertPlates("AAA111", "CCC333");
	}

	@Test
	public void deletingTheFirstOfThreeKeepsTheOtherTwoWhateverTheFieldHolds() throws Exception {
		openDriverInfo();
		licenceAndThreePlates();
		// "AAA1" is typed but not saved, to show that the delete ignores the field and removes the
		// first plate.
		deletePlate(R.id.listRL01, "AAA1");
		assertPlates("BBB222", "CCC333");
	}
}
