/*
 * Covers the profile screen and provides pickRep and saveProfile, which the referral and driver
 * tests call to reach a state with a saved profile. A saved profile goes three places, and the
 * tests check all of them: requests stored under the brand's users path, the user id in
 * preferences, and a database row. The first submit sends AddUserProfile; once a user id is
 * stored, later submits send UpdateUserProfile along with the GCM registration id. The other tests
 * check validation messages and submit or back with no field focused.
 */
package com.velverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import com.galtavia.AppTestBase;
import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.google.android.gcm.GCMRegistrar;
import com.home.Main;
import com.valdanor.SelectSalesRepresentative;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import standin.StandInServer;

public class UserProfileTest extends AppTestBase {

	private static final String FORD = DealershipApplication.API_DB_NAME_FORD;

	/** Picks the staff member at this row of the picker the screen opens with this button. */
	public static void pickRep(Activity screen, int button, int row) {
		screen.findViewById(button).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivity();
		SelectSalesRepresentative picker = open(SelectSalesRepresentative.class, pick);
		ListView list = (ListView) picker.findViewById(R.id.select_rep_list);
		// Clicking the row view itself sets the picker's result and finishes it, as the next
		// assertion checks.
		list.getAdapter().getView(row, null, list).performClick();
		assertTrue(picker.isFinishing());
		// Robolectric does not pass results between activities on its own, so the picker's result
		// code and data are handed to the screen by hand.
		shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}

	/** Main (a brand chosen) → profile, with name, phone and e-mail typed. */
	private static UserProfile openProfile(Main main, String phone, String email) {
		main.findViewById(R.id.user_profile).performClick();
		UserProfile profile = open(UserProfile.class, shadowOf(main).getNextStartedActivity());
		type(profile, R.id.firstname, "jane");
		type(profile, R.id.lastname, "doe");
		type(profile, R.id.phone, phone);
		type(profile, R.id.email, email);
		return profile;
	}

	/** Main (a brand chosen) → profile → all fields typed, a sales rep picked → Submit. */
	public static UserProfile saveProfile(Main main) {
		// The mixed-case e-mail lets aNewProfileIsAddedThenUpdated check that it is sent
		// lowercased.
		UserProfile profile = openProfile(main, "4165550199", "Jane@Example.com");
		type(profile, R.id.address, "12 queen st");
		type(profile, R.id.postalcode, "m5h 2n2");
		// Row 2 is the second name under the first header, since row 0 is that header.
		pickRep(profile, R.id.referral_rep_name, 2);
		profile.findViewById(R.id.submit).performClick();
		idle();
		return profile;
	}

	private static String userId(Activity screen) {
		return screen.getSharedPreferences("com.amato.ford", Context.MODE_PRIVATE)
				.getString("user_id", null);
	}

	private static Cursor row(Activity screen, String userId) {
		Cursor row = DealershipApplication.getDatabaseHelper(screen)
				.getUserProfileById(DealershipApplication.openDb(screen), userId);
		// Exactly one row per user id; this also moves the cursor to it, so callers can read
		// columns directly.
		assertEquals(1, row.getCount());
		row.moveToFirst();
		return row;
	}

	@Test
	public void aNewProfileIsAddedThenUpdated() throws Exception {
		Main main = open(Main.class, chooseBrand(R.id.ford));
		UserProfile profile = saveProfile(main);

		List<JSONObject> sent = StandInServer.stored(FORD + "/users");
		assertEquals(1, sent.size());
		JSONObject added = sent.get(0);
		assertEquals("AddUserProfile", added.getString("webservice"));
		assertEquals("Jane", added.getString("firstName"));
		assertEquals("jane@example.com", added.getString("email"));
		// Worked example: "m5h 2n2" is sent as "M5H 2N2", "jane" as "Jane", and the e-mail in
		// lower case.
		assertEquals("M5H 2N2", added.getString("postalCode"));
		// the picker lists Sales (Alex Morgan, Priya Shah) first, under its header
		assertEquals("Priya Shah", added.getString("referralName"));
		assertTrue(profile.isFinishing());
		String userId = userId(profile);
		assertEquals(added.getString("userId"), userId);
		Cursor row = row(profile, userId);
		assertEquals("Doe", row.getString(row.getColumnIndex("lname")));

		// reopened: the stored values are shown; a new phone is sent as an update
		main.findViewById(R.id.user_profile).performClick();
		profile = open(UserProfile.class, shadowOf(main).getNextStartedActivity());
		assertEquals("Jane", ((EditText) profile.findViewById(R.id.firstname)).getText().toString());
		assertEquals("Priya Shah", ((EditText) profile.findViewById(R.id.referralText)).getText().toString());
		type(profile, R.id.phone, "4165550123");
		profile.findViewById(R.id.submit).performClick();
		idle();

		// Index 1 is the second stored request, which follows the add at index 0.
		JSONObject updated = StandInServer.stored(FORD + "/users").get(1);
		assertEquals("UpdateUserProfile", updated.getString("webservice"));
		assertEquals(userId, updated.getString("userId"));
		assertEquals("4165550123", updated.getString("phoneNumber"));
		// the registration id that GCM gave on the first visit goes with it
		String token = GCMRegistrar.getRegistrationId(profile);
		// The token must be non-empty, so the equality below cannot pass with two empty strings.
		assertFalse(token.isEmpty());
		assertEquals(token, updated.getString("token"));
		row = row(profile, userId);
		assertEquals("4165550123", row.getString(row.getColumnIndex("phone")));
		assertTrue(profile.isFinishing());
	}

	@Test
	public void aShortPhoneOrAMissingEmailIsRefusedAndNothingSent() {
		Main main = open(Main.class, chooseBrand(R.id.ford));
		UserProfile profile = openProfile(main, "416", "jane@example.com");
		profile.findViewById(R.id.submit).performClick();
		idle();
		// The three-digit phone is refused with the five_digit message before the e-mail is
		// checked.
		assertEquals(profile.getString(R.string.five_digit), toast());

		type(profile, R.id.phone, "4165550199");
		type(profile, R.id.email, "");
		profile.findViewById(R.id.submit).performClick();
		idle();
		// The expected message is two strings joined by one space.
		assertEquals(profile.getString(R.string.please_check) + " " + profile.getString(R.string.email),
				toast());

		assertTrue(StandInServer.stored(FORD + "/users").isEmpty());
		assertFalse(profile.isFinishing());
	}

	@Test
	public void submitAndBackWorkWithNoFieldFocused() {
		Main main = open(Main.class, chooseBrand(R.id.ford));
		main.findViewById(R.id.user_profile).performClick();
		UserProfile profile = open(UserProfile.class, shadowOf(main).getNextStartedActivity());
		profile.findViewById(R.id.submit).performClick();
		// With nothing typed, the first name is the first field validated.
		assertEquals(profile.getString(R.string.please_check) + " " + profile.getString(R.string.invalid_fname),
				toast());
		profile.findViewById(R.id.back).performClick();
		// Back finishes the screen even with no field focused.
		assertTrue(profile.isFinishing());
	}
}
