/*
 * Fills in the insurance form from Main, submits it and checks the request the server stored, the
 * user id kept in preferences and the form refilled when reopened. A three-digit agent phone is
 * refused before anything is sent.
 */
package com.velverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.galtavia.AppTestBase;
import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.home.Main;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import standin.StandInServer;

public class InsuranceInfoTest extends AppTestBase {

	/**
	 * Insurance requests are stored on the server under this path.
	 */
	private static final String INSURANCE = DealershipApplication.API_DB_NAME_FORD + "/insurance";

	private static InsuranceInfo openInsurance(Main main, String agentPhone) {
		main.findViewById(R.id.insurance_info).performClick();
		InsuranceInfo insurance = open(InsuranceInfo.class, shadowOf(main).getNextStartedActivity());
		type(insurance, R.id.policy_vendor, "Northbridge");
		type(insurance, R.id.policy_no, "NB-20417");
		type(insurance, R.id.agent_name, "Maya Lin");
		type(insurance, R.id.agent_phone, agentPhone);
		type(insurance, R.id.agent_mail, "maya@northbridge.example");
		return insurance;
	}

	private static String field(InsuranceInfo insurance, int id) {
		return ((EditText) insurance.findViewById(id)).getText().toString();
	}

	@Test
	public void theInsuranceIsSentStoredForTheUserAndShownAgain() throws Exception {
		Main main = open(Main.class, chooseBrand(R.id.ford));
		// a valid agent phone is taken, and with no profile yet the server gives the userId
		InsuranceInfo insurance = openInsurance(main, "4165550177");
		insurance.findViewById(R.id.update).performClick();
		// idle lets the request and its reply finish, so the stored request and the saved user id
		// can be checked.
		idle();
		List<JSONObject> sent = StandInServer.stored(INSURANCE);
		assertEquals(1, sent.size());
		assertEquals("NB-20417", sent.get(0).getString("InsurancePolicyNo"));
		assertEquals("4165550177", sent.get(0).getString("InsuranceAgentPhone"));
		// The user id the server put in the request is the same one now saved in the brand's
		// preferences.
		assertEquals(sent.get(0).getString("userId"), insurance
				.getSharedPreferences("com.amato.ford", 0).getString("user_id", null));
		assertTrue(insurance.isFinishing());

		// the row is kept under that userId, so the screen finds it again
		main.findViewById(R.id.insurance_info).performClick();
		insurance = open(InsuranceInfo.class, shadowOf(main).getNextStartedActivity());
		assertEquals("Northbridge", field(insurance, R.id.policy_vendor));
		assertEquals("Maya Lin", field(insurance, R.id.agent_name));
		assertEquals("4165550177", field(insurance, R.id.agent_phone));
		assertEquals("maya@northbridge.example", field(insurance, R.id.agent_mail));
	}

	@Test
	public void aThreeDigitAgentPhoneIsRefused() {
		Main main = open(Main.class, chooseBrand(R.id.ford));
		InsuranceInfo insurance = openInsurance(main, "416");
		insurance.findViewById(R.id.update).performClick();
		idle();
		// The short phone stops submission with the min_phone_no toast; nothing is stored and the
		// screen stays open.
		assertEquals(insurance.getString(R.string.min_phone_no), toast());
		assertTrue(StandInServer.stored(INSURANCE).isEmpty());
		assertFalse(insurance.isFinishing());
	}
}
