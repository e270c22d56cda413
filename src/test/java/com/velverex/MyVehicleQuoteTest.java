/*
 * Checks the vehicle quote screen against data written directly rather than through forms.
 * storeProfile writes a user row plus the user id and address preferences, storeVehicle adds
 * vehicle rows, and the screen is opened with an empty intent. Picking a vehicle in the spinner
 * fills in the mileage, Send posts a request to QUOTE_REQUEST, and confirming the thank-you dialog
 * resets the form. Both store helpers are public static so other tests can reuse them.
 */
package com.velverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import com.database.DatabaseHelper;
import com.galtavia.AppTestBase;
import com.galtavia.DealershipApplication;
import com.galtavia.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import standin.StandInServer;

public class MyVehicleQuoteTest extends AppTestBase {

	/** Stores a user profile (user id 7) as the profile screen leaves it. */
	public static void storeProfile() {
		DealershipApplication app = (DealershipApplication) RuntimeEnvironment.getApplication();
		Bundle user = new Bundle();
		// User id "7" matches the "userid" storeVehicle writes, which ties the stored vehicles to
		// this user.
		user.putString("user_id", "7");
		user.putString("fname", "Ana");
		user.putString("lname", "Silva");
		user.putString("phone", "4165550199");
		user.putString("email", "ana@example.com");
		DealershipApplication.getDatabaseHelper(app).insertUserProfile(DealershipApplication.openDb(app), user);
		app.getSharedPreferences(app.getPreferenceName(), Context.MODE_PRIVATE).edit()
				.putString("user_id", "7").putString("address", "12 Queen St").commit();
	}

	/** Stores a vehicle as the vehicle form leaves it. */
	public static void storeVehicle(String model, String mileage) {
		DealershipApplication app = (DealershipApplication) RuntimeEnvironment.getApplication();
		Bundle car = new Bundle();
		car.putString("userid", "7");
		car.putString("make", "Ford");
		car.putString("model", model);
		car.putString("year", "2019");
		car.putString("mileage", mileage);
		SQLiteDatabase db = DealershipApplication.openDb(app);
		DatabaseHelper helper = DealershipApplication.getDatabaseHelper(app);
		helper.insertVehicleProfile(db, car);
	}

	@Test
	public void aQuoteForThePickedVehicleIsSent() throws Exception {
		chooseBrand(R.id.ford);
		storeProfile();
		storeVehicle("Focus", "80,000 Km");
		storeVehicle("Escape", "12,500 Km");
		MyVehicleQuote quote = open(MyVehicleQuote.class, new Intent());
		Spinner vehicle = (Spinner) quote.findViewById(R.id.vehicle);
		EditText mileage = (EditText) quote.findViewById(R.id.mileage);
		// Two vehicles give three entries: position 0 comes first and the vehicles follow in
		// stored order, so position 2 is the second vehicle stored.
		assertEquals(3, vehicle.getCount());
		vehicle.setSelection(2);
		// idle lets the selection listener run and fill in the mileage field.
		idle();
		assertEquals("12,500 Km", mileage.getText().toString());

		quote.findViewById(R.id.send).performClick();
		idle();
		List<JSONObject> sent = StandInServer.stored(DealershipApplication.QUOTE_REQUEST);
		assertEquals(1, sent.size());
		JSONObject request = sent.get(0);
		assertEquals("7", request.getString("userId"));
		assertEquals("Ana", request.getString("firstName"));
		assertEquals("ana@example.com", request.getString("email"));
		assertEquals("Escape", request.getString("model"));
		assertEquals("2019", request.getString("year"));
		// Worked example: "12,500 Km" is sent as "12500", without the comma and the unit.
		assertEquals("12500", request.getString("mileage"));
		assertEquals("12 Queen St", request.getString("location"));

		AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(thanks.isShowing());
		thanks.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The reset puts the spinner back at position 0 and empties the mileage.
		assertEquals(0, vehicle.getSelectedItemPosition());
		assertEquals("", mileage.getText().toString());
	}

	@Test
	public void nothingIsSentWithoutAVehiclePicked() {
		chooseBrand(R.id.ford);
		storeProfile();
		storeVehicle("Escape", "12,500 Km");
		MyVehicleQuote quote = open(MyVehicleQuote.class, new Intent());
		// With the spinner still at position 0, Send stores no request.
		quote.findViewById(R.id.send).performClick();
		idle();
		assertTrue(StandInServer.stored(DealershipApplication.QUOTE_REQUEST).isEmpty());
	}
}
