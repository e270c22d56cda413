/*
 * Sets up the shared state the service tests start from: one user profile and two vehicles in the
 * app database, the matching preferences, and one entry per vehicle in the StandInServer vehicles
 * store. openService drives the app from Main to the service screen through the same taps a user
 * makes. It chooses a brand, stores the user and only then taps the service section. tab switches
 * tabs through the TabHost and hands back the shown fragment.
 */
package com.service;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TabHost;

import com.galtavia.AppTestBase;
import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.home.Main;

import org.json.JSONObject;

import java.util.Collections;

import standin.StandInServer;

/** The Ford user Sam Lee with two vehicles, as the profile and vehicle screens store them. */
abstract class ServiceTestBase extends AppTestBase {

	/**
	 * The first vehicle's VIN; the second vehicle is stored with none, which the history tests
	 * rely on.
	 */
	static final String VIN = "1FAAP3F21CL100001";
	/**
	 * Store key for vehicles under the API database name, so a vehicle update sent by the app
	 * lands next to the entries storeVehicle makes.
	 */
	static final String VEHICLES = DealershipApplication.API_DB_NAME_FORD + "/vehicles";

	/** Main → service, with the user and the vehicles stored; the tab controller is returned. */
	static ServiceTabController openService() {
		Main main = open(Main.class, chooseBrand(R.id.ford));
		storeUser(main);
		main.findViewById(R.id.service_section).performClick();
		// The service section tap only starts an intent; opening that intent here builds the tab
		// controller.
		return open(ServiceTabController.class, shadowOf(main).getNextStartedActivity());
	}

	static void storeUser(Context context) {
		SQLiteDatabase db = DealershipApplication.openDb(context);
		Bundle user = new Bundle();
		user.putString("user_id", "77");
		user.putString("fname", "Sam");
		user.putString("lname", "Lee");
		user.putString("phone", "4165550199");
		user.putString("email", "sam.lee@example.com");
		DealershipApplication.getDatabaseHelper(context).insertUserProfile(db, user);
		storeVehicle(context, "Focus", "2019", VIN);
		storeVehicle(context, "Escape", "2021", "");
		// The preferences also carry user_id and emailval; commit writes them at once, before any
		// screen reads them.
		context.getSharedPreferences(((DealershipApplication) context.getApplicationContext())
				.getPreferenceName(), Context.MODE_PRIVATE).edit().putString("user_id", "77")
				.putString("emailval", "sam.lee@example.com").commit();
	}

	private static void storeVehicle(Context context, String model, String year, String vin) {
		Bundle vehicle = new Bundle();
		vehicle.putString("userid", "77");
		// The id is built from the model, so the second vehicle becomes v-Escape, the id the
		// VIN-edit test expects back.
		vehicle.putString("vehicleid", "v-" + model);
		vehicle.putString("make", "Ford");
		vehicle.putString("model", model);
		vehicle.putString("year", year);
		vehicle.putString("vin", vin);
		DealershipApplication.getDatabaseHelper(context)
				.insertVehicleProfile(DealershipApplication.openDb(context), vehicle);
		// the stand-in knows the vehicles that the vehicle screen sent it
		StandInServer.store(VEHICLES, new JSONObject(Collections.singletonMap("vehicleId", "v-" + model)));
	}

	/** Shows a tab as a tap on it does and returns its fragment. */
	static Fragment tab(ServiceTabController service, String tag) {
		((TabHost) service.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
		// Idles so the tab switch's fragment transaction has run before the lookup; without it
		// findFragmentByTag may not yet see the fragment.
		idle();
		return service.getSupportFragmentManager().findFragmentByTag(tag);
	}

}
