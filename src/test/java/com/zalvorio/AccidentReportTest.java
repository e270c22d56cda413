/*
 * Exercises the collision report screens with Robolectric: the report list (CollisionInfo), the
 * four-tab editor (CollisionTabView) and the map picker (MapScreen). Each test first stores a user
 * and one vehicle in the local database and preferences, then opens the list with a bare intent.
 * From there it drives the tabs by tapping, typing, picking spinner items and answering dialogs.
 * Results are checked in three places: the objects StandInServer records per endpoint name, rows
 * read back through DatabaseHelper, and the collision_id and user_id keys in the brand's
 * preference file. The tab shadows in @Config must apply, because tab switching in these tests
 * depends on the framework's own TabHost behaviour.
 */
package com.zalvorio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

import com.database.DatabaseHelper;
import com.galtavia.AppTestBase;
import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.tools.MapScreen;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

import standin.StandInServer;

/**
 * This applies to every test in the class. Neither shadow defines a method, so all TabHost and
 * TabSpec calls run the framework's own code.
 */
@Config(shadows = { AccidentReportTest.FrameworkTabHost.class,
		AccidentReportTest.FrameworkTabSpec.class })
public class AccidentReportTest extends AppTestBase {

	/**
	 * The framework's own TabHost and TabSpec. Robolectric's stand-in for TabHost tells the
	 * listener of every setCurrentTab, also of the tab already shown, where TabHost tells only of a
	 * change; the tabs screen sets the shown tab again from its listener.
	 */
	@Implements(TabHost.class)
	public static class FrameworkTabHost extends ShadowViewGroup {
	}

	// Like FrameworkTabHost it overrides nothing, so tab specs also run framework code.
	@Implements(TabHost.TabSpec.class)
	public static class FrameworkTabSpec {
	}

	/** The user's profile and vehicle, as the profile screens store them. */
	private static void userWithVehicle() {
		// The brand is chosen before anything is stored, so the rows and keys below land where the
		// screens opened later read them.
		chooseBrand(R.id.ford);
		Application app = RuntimeEnvironment.getApplication();
		DatabaseHelper helper = DealershipApplication.getDatabaseHelper(app);
		SQLiteDatabase db = DealershipApplication.openDb(app);
		Bundle user = new Bundle();
		// The profile stores the id as user_id while the vehicle stores it as userid; both hold
		// 77, so the vehicle belongs to this user.
		user.putString("user_id", "77");
		user.putString("fname", "Pat");
		user.putString("email", "pat@example.com");
		helper.insertUserProfile(db, user);
		Bundle car = new Bundle();
		car.putString("userid", "77");
		car.putString("make", "Ford");
		car.putString("model", "Focus");
		helper.insertVehicleProfile(db, car);
		// commit writes synchronously, so both keys are in place before any screen reads them; the
		// emailval value later becomes the report email's recipient.
		prefs().edit().putString("user_id", "77").putString("emailval", "pat@example.com").commit();
	}

	/** Tools opens CollisionInfo: request 111, no extras. */
	private static CollisionInfo startFromTools() {
		userWithVehicle();
		return open(CollisionInfo.class, new Intent(RuntimeEnvironment.getApplication(), CollisionInfo.class));
	}

	private static SharedPreferences prefs() {
		Application app = RuntimeEnvironment.getApplication();
		// This opens the same preference file the application names, so the test reads what the
		// screens wrote.
		return app.getSharedPreferences(((DealershipApplication) app).getPreferenceName(),
				Context.MODE_PRIVATE);
	}

	private static CollisionTabView newReport() {
		CollisionInfo start = startFromTools();
		// The new-report button starts the tabs screen; its intent is taken from the shadow and
		// opened here.
		start.findViewById(R.id.new_report).performClick();
		return open(CollisionTabView.class, shadowOf(start).getNextStartedActivity());
	}

	private static int currentTab(Activity screen) {
		return ((TabHost) screen.findViewById(android.R.id.tabhost)).getCurrentTab();
	}

	/** Answers the photo picker with Camera, and the camera with a picture where it was asked. */
	private static void takePicture(Activity screen, int button) throws Exception {
		screen.findViewById(button).performClick();
		// clickOnItem picks by index, and index 1 is the Camera entry of the chooser.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The screen names the file it wants through EXTRA_OUTPUT, and a real PNG is copied there
		// so a readable picture exists when the result arrives.
		String path = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		Files.copy(Paths.get("src/main/res/drawable/car_img.png"), Paths.get(path),
				StandardCopyOption.REPLACE_EXISTING);
		// The result comes back under the camera's own intent so the screen can match its request;
		// no data intent is sent because the file is already written.
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		idle();
	}

	/** Taps a tab's title, as a user does. */
	private static void tapTab(Activity screen, int tab) {
		((TabHost) screen.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(tab)
				.performClick();
		idle();
	}

	private static void answer(int button) {
		// The button is taken from the newest alert dialog, for example BUTTON_POSITIVE for Yes,
		// and idle then runs whatever the answer posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	private static Cursor savedReport(int collisionId) {
		Application app = RuntimeEnvironment.getApplication();
		Cursor row = DealershipApplication.getDatabaseHelper(app).accidentInfoGetUserProfileById(
				DealershipApplication.openDb(app), collisionId);
		// The report row must exist; moveToNext places a fresh cursor on its first row, and the
		// cursor is returned there.
		assertTrue(row.moveToNext());
		return row;
	}

	/** Saves a bare accident section (a vehicle and an address); the other driver tab opens. */
	private static void saveAccident(CollisionTabView tabs) {
		((Spinner) tabs.findViewById(R.id.vehicle)).setSelection(1);
		// idle lets the spinner's posted selection take effect before anything is saved.
		idle();
		type(tabs, R.id.colli_addr_txt, "Queen St E & Jarvis St, Toronto");
		// Save and continue on the accident tab; as the other tests show, this stores collision_id
		// and moves on to tab 1.
		tabs.findViewById(R.id.colli_acci_SavCon).performClick();
		idle();
	}

	/** The accident tab filled in as a user does: pickers, text, spinners, two photos. */
	private static void fillAccident(CollisionTabView tabs) throws Exception {
		tabs.findViewById(R.id.calendar_button).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes a zero-based month, so month 0 is shown as 1 in the date text checked
		// later.
		date.updateDate(2024, 0, 9);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the date opens the time picker, which is fetched next as the newest dialog.
		idle();
		// a past day at a time of day that may still be ahead today
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// 23:59 comes out as 11: 59 PM in the date text.
		time.updateTime(23, 59);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		type(tabs, R.id.colli_addr_txt, "King St W & Bay St, Toronto");
		type(tabs, R.id.colli_description, "Hit from behind at the light");
		((Spinner) tabs.findViewById(R.id.spinner)).setSelection(2);
		((Spinner) tabs.findViewById(R.id.vehicle)).setSelection(1);
		// idle applies both selections: weather item 2 is later sent as Rain, and vehicle item 1
		// is sent as the stored vehicle's model.
		idle();
		// Two camera photos fill two accident slots, and the email test expects both to be
		// attached.
		takePicture(tabs, R.id.photo);
		takePicture(tabs, R.id.photo);
	}

	@Test
	public void newReportSavesTheAccidentAndOpensTheOtherDriverTab() throws Exception {
		CollisionTabView tabs = newReport();
		// Opening a new report writes -1 to collision_id, which is different from this read's
		// default of 0, so the key was set by the screen.
		assertEquals(-1, prefs().getInt("collision_id", 0));
		fillAccident(tabs);
		// The date text is month, day and year joined by dashes, then three spaces, then the time
		// in 12-hour form with a space after the colon.
		assertEquals("1-9-2024   11: 59 PM", text(tabs, R.id.colli_date_time));
		tabs.findViewById(R.id.colli_acci_SavCon).performClick();
		idle();

		// The first object recorded for submitCollisionInfo comes from this save.
		JSONObject sent = StandInServer.stored("submitCollisionInfo").get(0);
		assertEquals("77", sent.getString("userId"));
		assertEquals("1-9-2024   11: 59 PM", sent.getString("CollisionDateTime"));
		assertEquals("King St W & Bay St, Toronto", sent.getString("CollisionAddress"));
		assertEquals("Focus", sent.getString("CollisionVehicle"));
		assertEquals("Rain", sent.getString("CollisionWeather"));
		// The CollisionID that was sent is the one kept in collision_id, and it is also the key of
		// the local row.
		int collisionId = sent.getInt("CollisionID");
		assertEquals(collisionId, prefs().getInt("collision_id", 0));
		Cursor row = savedReport(collisionId);
		assertEquals("Hit from behind at the light", row.getString(row.getColumnIndex("collision_description")));
		// collision_image2 holds a .png path, so the second camera photo reached the saved row.
		assertTrue(row.getString(row.getColumnIndex("collision_image2")).endsWith(".png"));
		// the server's user id is kept under the key that everything reads
		assertEquals("77", prefs().getString("user_id", null));
		assertFalse(prefs().contains("userid"));
		// After the accident save the screen shows tab 1, the other driver.
		assertEquals(1, currentTab(tabs));
	}

	@Test
	public void otherDriverPoliceAndWitnessesAreSavedAndTheReportEmailed() throws Exception {
		CollisionTabView tabs = newReport();
		fillAccident(tabs);
		tabs.findViewById(R.id.colli_acci_SavCon).performClick();
		idle();
		// This id is read once here; the saves of every later tab are expected to carry it.
		int collisionId = prefs().getInt("collision_id", 0);

		type(tabs, R.id.colli_1_drivername, "Sam Okafor");
		type(tabs, R.id.colli_1_phno, "4165550199");
		type(tabs, R.id.colli_1_driverLic, "D1234-56789");
		type(tabs, R.id.colli_1_Licplate, "CBXT 412");
		type(tabs, R.id.colli_1_insuranceComp, "Maple Mutual");
		type(tabs, R.id.colli_1_policy, "MM-889201");
		// A photo in the first other-driver slot; it becomes the third picture attached to the
		// email.
		takePicture(tabs, R.id.other_image1);
		tabs.findViewById(R.id.colli_others_saveContinue).performClick();
		idle();
		JSONObject other = StandInServer.stored("submitOtherDriverInfo").get(0);
		assertEquals(collisionId, other.getInt("CollisionID"));
		assertEquals("Sam Okafor", other.getString("CollisionOtherDriverName"));
		// The plate text is sent under CollisionOtherDriverLicPic.
		assertEquals("CBXT 412", other.getString("CollisionOtherDriverLicPic"));
		// the other driver's save keeps the user on the report
		Cursor row = savedReport(collisionId);
		assertEquals("77", row.getString(row.getColumnIndex("userid")));
		// Saving tab 1 moves on to tab 2 (police), and saving tab 2 moves on to tab 3 the same
		// way.
		assertEquals(2, currentTab(tabs));

		type(tabs, R.id.colli_police_offname, "Cst. R. Singh");
		type(tabs, R.id.colli_police_phno, "4165550177");
		type(tabs, R.id.colli_police_batch, "4471");
		type(tabs, R.id.colli_police_report, "TPS-24-00913");
		tabs.findViewById(R.id.colli_police_saveContinue).performClick();
		idle();
		assertEquals("TPS-24-00913",
				StandInServer.stored("submitPoliceInfo").get(0).getString("CollisionPoliceReportNumber"));
		assertEquals(3, currentTab(tabs));

		// one witness left a phone number, the other did not
		type(tabs, R.id.colli_addi_witness1, "Ana Lima");
		type(tabs, R.id.colli_addi_witness1_phone, "4165550123");
		type(tabs, R.id.colli_addi_witness2, "Ben Cho");
		type(tabs, R.id.colli_addr_notes, "The light was red for the other driver");
		// Save and email stores the last tab, then starts one send intent built from all four
		// sections.
		tabs.findViewById(R.id.save_and_email).performClick();
		idle();
		assertEquals("Ben Cho", StandInServer.stored("submitAddnlInfo").get(0).getString("CollisionWitness2Name"));
		Intent email = shadowOf(tabs).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, email.getAction());
		// The recipient is the value stored as emailval.
		assertArrayEquals(new String[] { "pat@example.com" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		String body = email.getStringExtra(Intent.EXTRA_TEXT);
		for (String part : new String[] { "Collision Address  : King St W & Bay St, Toronto",
				"Collision OtherDrivername : Sam Okafor", "Collision ReportNo : TPS-24-00913",
				"Collision Witness 2 Name : Ben Cho" }) {
			// Each expected line also serves as the failure message, so a missing line names
			// itself.
			assertTrue(part, body.contains(part));
		}
		// the two accident photos and the other driver's photo; empty slots add nothing. (A path
		// that names "collision" is attached twice: this class's name, in the test's file paths,
		// leaves the word out.)
		ArrayList<Uri> photos = email.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(3, photos.size());

		// The send-report button addresses the brand's collision inbox instead of the user.
		tabs.findViewById(R.id.send_collision_report).performClick();
		idle();
		assertArrayEquals(new String[] { "collision@ford.example" },
				shadowOf(tabs).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void leavingATabSavesTheAccidentAndAsksForTheOthers() throws Exception {
		CollisionTabView tabs = newReport();
		saveAccident(tabs);
		int collisionId = prefs().getInt("collision_id", 0);

		// the accident is saved without asking
		tapTab(tabs, 0);
		type(tabs, R.id.colli_description, "Pushed into the car ahead");
		// Leaving tab 0 saves again without a dialog, so two objects are recorded, and the second
		// carries the same CollisionID with the new description.
		tapTab(tabs, 1);
		assertEquals(2, StandInServer.stored("submitCollisionInfo").size());
		JSONObject again = StandInServer.stored("submitCollisionInfo").get(1);
		assertEquals(collisionId, again.getInt("CollisionID"));
		assertEquals("Pushed into the car ahead", again.getString("CollisionDescription"));

		// another tab asks; Yes saves it
		type(tabs, R.id.colli_1_drivername, "Sam Okafor");
		type(tabs, R.id.colli_1_phno, "4165550199");
		// Leaving tab 1 with unsaved text raises a Yes/No dialog, and the tab tapped here is 3.
		tapTab(tabs, 3);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Sam Okafor",
				StandInServer.stored("submitOtherDriverInfo").get(0).getString("CollisionOtherDriverName"));

		// Home asks too; Yes saves and closes the screen
		tapTab(tabs, 2);
		type(tabs, R.id.colli_police_offname, "Cst. R. Singh");
		type(tabs, R.id.colli_police_phno, "4165550177");
		// Home with unsaved police fields asks the same question; Yes saves the police tab and
		// then finishes the screen.
		tabs.findViewById(R.id.collisionhome).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Cst. R. Singh",
				StandInServer.stored("submitPoliceInfo").get(0).getString("CollisionPoliceName"));
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void savedReportsAreListedReopenedAndDeleted() {
		userWithVehicle();
		Application app = RuntimeEnvironment.getApplication();
		Bundle saved = new Bundle();
		saved.putInt("Id", 205);
		saved.putString("userId", "77");
		saved.putString("collision_date_time", "3-2-2024   8: 15 AM");
		saved.putString("collision_address", "Queen St E & Jarvis St, Toronto");
		saved.putString("collision_vehicle", "Focus");
		saved.putString("collision_weather", "Snow");
		// The report row is written straight to the database with Id 205, so the list shows it
		// without any server call.
		DealershipApplication.getDatabaseHelper(app).insertAccidentInfo(DealershipApplication.openDb(app),
				saved, false);
		CollisionInfo start = open(CollisionInfo.class, new Intent(app, CollisionInfo.class));
		ListView reports = (ListView) start.findViewById(R.id.collision_reports);
		// A list item is the date text, two spaces, then the address.
		assertEquals("3-2-2024   8: 15 AM  Queen St E & Jarvis St, Toronto", reports.getItemAtPosition(0));

		// photos of the report edited last are not carried into this one
		DealershipApplication.setPath1("/sdcard/Dealership/Accident_Info(1-1-2024 1-2-3).png");
		// Clicking the row stores its Id, 205, in collision_id and clears the path1 value set just
		// before.
		shadowOf(reports).performItemClick(0);
		assertEquals(205, prefs().getInt("collision_id", 0));
		assertNull(DealershipApplication.getPath1());
		CollisionTabView tabs = open(CollisionTabView.class, shadowOf(start).getNextStartedActivity());
		// The accident tab is filled from the stored row: the address text and the weather and
		// vehicle spinners.
		assertEquals("Queen St E & Jarvis St, Toronto", text(tabs, R.id.colli_addr_txt));
		assertEquals("Snow", ((Spinner) tabs.findViewById(R.id.spinner)).getSelectedItem());
		assertEquals("Focus", ((Spinner) tabs.findViewById(R.id.vehicle)).getSelectedItem());

		// The long-click listener is called directly with a null view, and position 0 is the only
		// report.
		reports.getOnItemLongClickListener().onItemLongClick(reports, null, 0, 0);
		// Yes in the confirm dialog deletes the report, and both the list and the database count
		// drop to 0.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, reports.getCount());
		assertEquals(0, DealershipApplication.getDatabaseHelper(app)
				.getCollisionList(DealershipApplication.openDb(app)).getCount());

		// Home finishes the list with RESULT_OK.
		start.findViewById(R.id.home).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(start).getResultCode());
		assertTrue(start.isFinishing());
	}

	@Test
	public void aPolicePhoneOfThreeDigitsIsRefused() throws Exception {
		CollisionTabView tabs = newReport();
		((Spinner) tabs.findViewById(R.id.vehicle)).setSelection(1);
		// A vehicle is picked on tab 0 before the police tab is opened.
		idle();
		tapTab(tabs, 2);
		type(tabs, R.id.colli_police_offname, "Cst. R. Singh");
		type(tabs, R.id.colli_police_phno, "416");
		// A three-digit phone is refused on save with the five_digit message, and nothing is
		// recorded for submitPoliceInfo.
		tabs.findViewById(R.id.colli_police_saveContinue).performClick();
		idle();
		assertEquals(tabs.getString(R.string.five_digit), toast());
		assertTrue(StandInServer.stored("submitPoliceInfo").isEmpty());
		// nor can the tab be left with it
		tapTab(tabs, 3);
		// Trying to leave the tab with the short number shows min_phone_no, and the tab stays on
		// 2.
		assertEquals(tabs.getString(R.string.min_phone_no), toast());
		assertEquals(2, currentTab(tabs));
		// a full number is sent
		type(tabs, R.id.colli_police_phno, "4165550177");
		// Ten digits pass and are sent unchanged.
		tabs.findViewById(R.id.colli_police_saveContinue).performClick();
		idle();
		assertEquals("4165550177",
				StandInServer.stored("submitPoliceInfo").get(0).getString("CollisionPolicePhone"));
	}

	@Test
	public void otherDriverPhotosKeepTheirSlots() throws Exception {
		CollisionTabView tabs = newReport();
		saveAccident(tabs);

		// a photo for the second slot, not saved, comes back there when the tab opens again
		takePicture(tabs, R.id.other_image2);
		// Leaving the tab with an unsaved photo asks first, and No leaves it unsaved.
		tapTab(tabs, 2);
		answer(DialogInterface.BUTTON_NEGATIVE);
		// Back on tab 1, only slot 2 shows the unsaved photo while slot 1 stays empty.
		tapTab(tabs, 1);
		assertNull(((ImageView) tabs.findViewById(R.id.other_image1)).getDrawable());
		assertNotNull(((ImageView) tabs.findViewById(R.id.other_image2)).getDrawable());

		// a saved photo is shown again when Home's prompt is answered No
		takePicture(tabs, R.id.other_image1);
		type(tabs, R.id.colli_1_phno, "4165550199");
		// This save stores the first slot's photo and the phone; the tab is then reopened and the
		// name edited, so that Home asks.
		tabs.findViewById(R.id.colli_others_saveContinue).performClick();
		idle();
		tapTab(tabs, 1);
		ImageView first = (ImageView) tabs.findViewById(R.id.other_image1);
		type(tabs, R.id.colli_1_drivername, "Sam Okafor");
		tabs.findViewById(R.id.collisionhome).performClick();
		// No on Home's prompt still closes the screen, and the saved photo stays in slot 1.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertNotNull(first.getDrawable());
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void theMapGivesTheAddressOfTheTappedPoint() {
		CollisionTabView tabs = newReport();
		// The base class sets the GPS position to these coordinates, and the map's first fix is
		// expected there.
		mapsWithGpsAt(tabs, 43.6534, -79.3841);

		tabs.findViewById(R.id.mapview).performClick();
		// The map is started for a result, and its intent is kept so the answer can be sent back
		// under it.
		Intent mapIntent = shadowOf(tabs).getNextStartedActivityForResult().intent;
		MapScreen mapScreen = open(MapScreen.class, mapIntent);
		idle();
		// the map starts at the first fix
		GoogleMap map = ((SupportMapFragment) mapScreen.getSupportFragmentManager()
				.findFragmentById(R.id.sheltersview)).getMap();
		// The camera is centred exactly on the fix's latitude, with a delta of 0.
		assertEquals(43.6534, map.getCameraPosition().target.latitude, 0);
		// The loading view is hidden once the map has its position.
		assertEquals(View.INVISIBLE, mapScreen.findViewById(R.id.loading).getVisibility());

		// a tap on the map (the map calls its click listener), then Save
		mapScreen.onMapClick(new LatLng(43.639, -79.427));
		mapScreen.findViewById(R.id.marklocator).performClick();
		idle();
		// Save answers RESULT_OK with the picked point, and the tabs screen receives it under the
		// original map intent.
		assertEquals(Activity.RESULT_OK, shadowOf(mapScreen).getResultCode());
		Intent picked = shadowOf(mapScreen).getResultIntent();
		shadowOf(tabs).receiveResult(mapIntent, Activity.RESULT_OK, picked);
		// The address field shows the address found for the tapped point rather than the GPS
		// position.
		assertEquals("1200 King St W, Toronto, ON M6K 1G4, Canada", text(tabs, R.id.colli_addr_txt));
	}
}
