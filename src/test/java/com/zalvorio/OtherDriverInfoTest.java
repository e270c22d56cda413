/*
 * Tests the two other-driver fragments, OtherDriverInfo and Other_Driver_Info, running the same
 * steps against each. Every test stores a report row with Id 205 and puts user_id and collision_id
 * in the brand's preferences. It then attaches a new fragment to a bare FragmentActivity and reads
 * back the image slots, the text fields and what StandInServer records. Photos go through the same
 * chooser dialog and camera result as on the tabs screen. Showing a new instance of a fragment is
 * how the tests check which photos a fresh screen restores.
 */
package com.zalvorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.galtavia.AppTestBase;
import com.galtavia.DealershipApplication;
import com.galtavia.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** The other driver's screen, both versions, each shown in a screen of its own. */
public class OtherDriverInfoTest extends AppTestBase {

	/** A report whose other driver is saved: this phone and these photos, licence D1234, plate CBXT 412. */
	private static void savedOtherDriver(String phone, String image6, String image7) {
		chooseBrand(R.id.ford);
		Application app = RuntimeEnvironment.getApplication();
		// collision_id 205 matches the row's Id, so the fragment loads and saves this row.
		app.getSharedPreferences(((DealershipApplication) app).getPreferenceName(), Context.MODE_PRIVATE)
				.edit().putString("user_id", "77").putInt("collision_id", 205).commit();
		Bundle row = new Bundle();
		row.putInt("Id", 205);
		row.putString("collision_other_drivername", "Sam Okafor");
		row.putString("collision_other_driverphone", phone);
		row.putString("collision_other_driverlic", "D1234");
		row.putString("collision_other_driver_plate_pic", "CBXT 412");
		row.putString("collision_image6", image6);
		row.putString("collision_image7", image7);
		DealershipApplication.getDatabaseHelper(app).insertOtherDriverInfo(DealershipApplication.openDb(app),
				row, true);
	}

	private static String photoFile(String name) throws Exception {
		// Each photo is a real PNG copied into the cache directory, so the path stored in the row
		// points at a file that can be decoded.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Files.copy(Paths.get("src/main/res/drawable/car_img.png"), photo.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		return photo.getAbsolutePath();
	}

	/** A screen that shows the fragment, made as the system makes it. */
	private static FragmentActivity show(Fragment screen) {
		// An empty FragmentActivity is built and set up, and the fragment goes into its content
		// view; commitNow attaches it before the method returns.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
		idle();
		return host;
	}

	/** The picture a slot shows, null if none. */
	private static Bitmap photo(Activity host, int slot) {
		Drawable photo = ((ImageView) host.findViewById(slot)).getDrawable();
		// The slots show bitmaps, so a drawable that is not null is cast to BitmapDrawable, and
		// bitmaps can then be compared by identity.
		return photo == null ? null : ((BitmapDrawable) photo).getBitmap();
	}

	private static boolean shown(Activity host, int slot) {
		return photo(host, slot) != null;
	}

	/** Picks Camera in the dialog shown; the camera writes a picture, or is cancelled. */
	private static void camera(Activity host, boolean taken) throws Exception {
		// Index 1 is Camera, and the chooser dialog must already be open.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		Intent camera = shadowOf(host).getNextStartedActivityForResult().intent;
		// A cancelled camera writes no file.
		if (taken) {
			Files.copy(Paths.get("src/main/res/drawable/car_img.png"),
					Paths.get(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()),
					StandardCopyOption.REPLACE_EXISTING);
		}
		// RESULT_CANCELED leaves the slot's photo as it was, as the first replacement below
		// checks.
		shadowOf(host).receiveResult(camera, taken ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
		idle();
	}

	/** Taps a slot that holds a photo and picks Replace in its popup, then Camera. */
	private static void replaceByCamera(Activity host, int slot, boolean taken) throws Exception {
		host.findViewById(slot).performClick();
		// The Replace button lives in the popup window that the slot opens, found as the
		// application's latest popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.replacebutton).performClick();
		camera(host, taken);
	}

	private static void photosKeepTheirSlots(Class<? extends Fragment> version) throws Exception {
		// Only image7 has a photo, and it is expected in slot other_image2.
		savedOtherDriver("4165550199", null, photoFile("plate.png"));
		Fragment screen = version.newInstance();
		FragmentActivity host = show(screen);
		assertTrue(shown(host, R.id.other_image2));
		// setClear is called through each version's own type.
		if (screen instanceof OtherDriverInfo) {
			((OtherDriverInfo) screen).setClear();
		} else {
			((Other_Driver_Info) screen).setClear();
		}
		idle();
		// setClear keeps the saved photo on show.
		assertTrue(shown(host, R.id.other_image2));

		// a cancelled replacement keeps the photo
		Bitmap saved = photo(host, R.id.other_image2);
		replaceByCamera(host, R.id.other_image2, false);
		// assertSame proves the very same bitmap is still shown, not a reloaded copy.
		assertSame(saved, photo(host, R.id.other_image2));

		// camera photos for the third slot, and in place of the second, come back where they were
		// taken (a camera replacement lets go of the other photos not yet saved)
		host.findViewById(R.id.other_image3).performClick();
		camera(host, true);
		// Showing a new instance checks what is restored: slot 3 gets the camera photo and slot 1
		// stays empty.
		host = show(version.newInstance());
		assertFalse(shown(host, R.id.other_image1));
		assertTrue(shown(host, R.id.other_image3));
		replaceByCamera(host, R.id.other_image2, true);
		host = show(version.newInstance());
		assertFalse(shown(host, R.id.other_image1));
		assertTrue(shown(host, R.id.other_image2));
	}

	@Test
	public void photosKeepTheirSlots() throws Exception {
		photosKeepTheirSlots(OtherDriverInfo.class);
	}

	@Test
	public void photosKeepTheirSlotsInTheOtherVersion() throws Exception {
		photosKeepTheirSlots(Other_Driver_Info.class);
	}

	@Test
	public void savedDetailsGoBackToTheirFields() {
		// no phone was stored
		savedOtherDriver(null, null, null);
		Activity host = show(new OtherDriverInfo());
		type(host, R.id.colli_1_driverLic, "X");
		// saveData is called through the class, not the instance, and the stored licence replaces
		// the typed X.
		OtherDriverInfo.saveData();
		assertEquals("D1234", text(host, R.id.colli_1_driverLic));

		host = show(new Other_Driver_Info());
		type(host, R.id.colli_1_driverLic, "X");
		Other_Driver_Info.saveData();
		assertEquals("D1234", text(host, R.id.colli_1_driverLic));
		// The plate field is filled from collision_other_driver_plate_pic.
		assertEquals("CBXT 412", text(host, R.id.colli_1_Licplate));
	}

	@Test
	public void aScreenMadeWithoutAListenerSaves() throws Exception {
		savedOtherDriver("4165550199", null, null);
		// Both versions are made with their no-argument constructors, so neither has a listener
		// set.
		for (Fragment screen : new Fragment[] { new OtherDriverInfo(), new Other_Driver_Info() }) {
			Activity host = show(screen);
			type(host, R.id.colli_1_drivername, "Sam Okafor Jr");
			host.findViewById(R.id.colli_others_saveContinue).performClick();
			idle();
			// Each save shows the saved_success toast.
			assertEquals(host.getString(R.string.saved_success), toast());
		}
		// Index 1 is the second version's save, and it carries the new name.
		assertEquals("Sam Okafor Jr",
				StandInServer.stored("submitOtherDriverInfo").get(1).getString("CollisionOtherDriverName"));
		// the report stays the user's
		Application app = RuntimeEnvironment.getApplication();
		Cursor row = DealershipApplication.getDatabaseHelper(app).otherDriverInfoGetUserProfileById(
				DealershipApplication.openDb(app), 205);
		assertTrue(row.moveToNext());
		// The stored row had no userid, so 77 here comes from the user_id preference written by
		// savedOtherDriver.
		assertEquals("77", row.getString(row.getColumnIndex("userid")));
	}
}
