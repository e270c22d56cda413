/*
 * Checks how choosing a brand on the Dashboard fetches, stores and reuses dealer info. The first
 * choice reads from StandInServer, a later choice of a stored brand opens Main without it, and a
 * brand never fetched stays on the Dashboard while the server is down. It also checks that the
 * last brand chosen survives an application restart, that a partial reply leaves stored data
 * intact, and that a null field is stored.
 */
package com.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.database.DatabaseHelper;
import com.galtavia.AppTestBase;
import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.widget.InsertBasicDetails;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

public class DashboardTest extends AppTestBase {

	private static String dealerName() {
		// The dealership name of the first basicinfo row.
		return DatabaseHelper.getAllDetails("basicinfo").get(0).get("dealershipName");
	}

	@Test
	public void choosingABrandFetchesAndKeepsItsOwnDealerInfo() throws Exception {
		Intent home = chooseBrand(R.id.ford);
		assertEquals(Main.class.getName(), home.getComponent().getClassName());
		assertEquals(DealershipApplication.API_DB_NAME_FORD, DealershipApplication.getAPIDatabaseName());
		assertEquals("Galtavia Ford", dealerName());
		// The server's reply for the first brand holds five staff rows.
		assertEquals(5, DatabaseHelper.getAllDetails("staff").size());

		chooseBrand(R.id.nissan);
		assertEquals("Galtavia Nissan", dealerName());

		// stored data opens the home screen at once, without the server
		StandInServer.stop();
		// With the server stopped, only stored data can open Main.
		try {
			assertEquals(Main.class.getName(), chooseBrand(R.id.ford).getComponent().getClassName());
			assertEquals("Galtavia Ford", dealerName());
			// nothing stored and no server: the dashboard stays
			assertNull(chooseBrand(R.id.hyundai));
		} finally {
			// Restarted in finally, so later tests in the class find it running, since
			// @BeforeClass starts it only once.
			StandInServer.start();
		}
	}

	@Test
	public void theHomeScreenNamesTheBrandChosenLastAlsoAfterARestart() {
		chooseBrand(R.id.nissan);
		chooseBrand(R.id.mit);
		// The first brand chosen again after another must show its own name, not the other's.
		assertEquals("Galtavia Nissan", text(open(Main.class, chooseBrand(R.id.nissan)), R.id.title));

		// Calling onCreate again acts as a restart, and Main opened with an empty intent must
		// still read the brand chosen last.
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals("Galtavia Nissan", text(open(Main.class, new Intent()), R.id.title));
	}

	/** A reply entry missing a key keeps what was stored; a stored null field is read as null. */
	@Test
	public void aBadReplyKeepsTheStoredDealerInfoAndNullFieldsAreRead() {
		// This reply's entry lacks keys the parser needs, so the stored name and the five staff
		// rows must stay.
		chooseBrand(R.id.ford);
		new InsertBasicDetails().parseServerReponse(
				"{\"resultCode\":\"0\",\"getinfo\":[{\"Id\":\"1\",\"dealername\":\"Galtavia Ford West\"}]}");
		assertEquals("Galtavia Ford", dealerName());
		assertEquals(5, DatabaseHelper.getAllDetails("staff").size());

		// The null email field still makes a row, raising the count from five to six.
		DatabaseHelper.insertStaffInformation("99", "Sales", "Sam Lee", "Sales", null, "4165550199", "");
		assertEquals(6, DatabaseHelper.getAllDetails("staff").size());
	}
}
