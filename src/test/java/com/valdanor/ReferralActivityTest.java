/*
 * Checks the refer-a-friend flow from Main. A profile saved through UserProfileTest.saveProfile
 * supplies the referrer fields, and referAFriend fills in the referee form. The submission is
 * checked in the requests the server stored under the brand's referrals path. The referrer values
 * expected are those saveProfile typed, after the profile screen's capitalising and lowercasing. A
 * second test shows that a bad e-mail stops the send before any request.
 */
package com.valdanor;

import static com.velverex.UserProfileTest.pickRep;
import static com.velverex.UserProfileTest.saveProfile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.galtavia.AppTestBase;
import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.home.Main;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import standin.StandInServer;

public class ReferralActivityTest extends AppTestBase {

	/**
	 * This is the prefix of the server paths; referrals are stored under FORD + "/referrals".
	 */
	private static final String FORD = DealershipApplication.API_DB_NAME_FORD;

	private static ReferralActivity referAFriend(Main main, String email) {
		main.findViewById(R.id.refer_a_friend).performClick();
		// open turns the started intent into a running activity, so its fields exist for type() to
		// fill.
		ReferralActivity referral = open(ReferralActivity.class, shadowOf(main).getNextStartedActivity());
		type(referral, R.id.refereral_name, "Bob Stone");
		type(referral, R.id.refereral_phoneno, "4165550142");
		type(referral, R.id.refereral_email, email);
		type(referral, R.id.refereral_comments, "Wants a truck");
		return referral;
	}

	@Test
	public void aReferralIsSentWithTheStoredProfile() throws Exception {
		Main main = open(Main.class, chooseBrand(R.id.ford));
		saveProfile(main);
		ReferralActivity referral = referAFriend(main, "bob@example.com");
		// rows: Sales, its 2, Management, its 1, Service, Lucia Alves (6), Parts, its 1
		pickRep(referral, R.id.btn_pick_rep_name, 6);
		referral.findViewById(R.id.btn_submit_refferal).performClick();
		// idle lets the send and its reply finish before the stored requests are read.
		idle();

		List<JSONObject> sent = StandInServer.stored(FORD + "/referrals");
		// Exactly one stored request shows that a single submit sends only once.
		assertEquals(1, sent.size());
		JSONObject sentReferral = sent.get(0);
		assertEquals("Jane Doe", sentReferral.getString("referrer_name"));
		assertEquals("4165550199", sentReferral.getString("referrer_phone"));
		assertEquals("jane@example.com", sentReferral.getString("referrer_email"));
		assertEquals("Bob Stone", sentReferral.getString("referee_name"));
		assertEquals("bob@example.com", sentReferral.getString("referee_email"));
		assertEquals("Lucia Alves", sentReferral.getString("sales_rep"));
		assertEquals("Wants a truck", sentReferral.getString("referrer_notes"));

		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(referral.getString(R.string.refferal_alert_message),
				shadowOf(done).getMessage().toString());
		// The screen finishes only after the confirmation dialog's positive button is pressed.
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(referral.isFinishing());
	}

	@Test
	public void anInvalidEmailIsRefused() {
		Main main = open(Main.class, chooseBrand(R.id.ford));
		saveProfile(main);
		// "abc" has no @ or domain, so validation refuses it with a toast, stores nothing and
		// leaves the screen open.
		ReferralActivity referral = referAFriend(main, "abc");
		referral.findViewById(R.id.btn_submit_refferal).performClick();
		idle();
		assertEquals(referral.getString(R.string.invalid), toast());
		assertTrue(StandInServer.stored(FORD + "/referrals").isEmpty());
		assertFalse(referral.isFinishing());
	}
}
