/*
 * Drives the vehicle list screen end to end with Robolectric: it opens the list from Main after a
 * brand is picked, adds two vehicles through the form that the list's last row starts, edits one
 * and deletes the other. After each step it checks the list rows and what StandInServer and
 * ProfileActions hold for the vehicles path. All helpers share one ActivityController for the
 * list. After each form save, that controller is paused and resumed, as on coming back from the
 * form, before the rows are read again.
 */
package com.velverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galtavia.AppTestBase;
import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.home.Main;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ProfileActions;
import standin.StandInServer;

public class VehicleProfileTest extends AppTestBase {

	/**
	 * The path vehicle records are looked up under: the picked brand's API database name with
	 * /vehicles appended.
	 */
	private static final String VEHICLES = DealershipApplication.API_DB_NAME_FORD + "/vehicles";

	private static List<String> rows(VehicleProfile list) {
		// Rows are read straight from the ListView's adapter, so they include the trailing
		// add-vehicle row; each item is cast to String.
		ListAdapter adapter = ((ListView) list.findViewById(R.id.vehicleList)).getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add((String) adapter.getItem(i));
		}
		return rows;
	}

	/** Taps a row of the list and opens the form it starts. */
	private static VehicleProfileForm tapRow(ActivityController<VehicleProfile> list, int row) {
		ListView view = (ListView) list.get().findViewById(R.id.vehicleList);
		// performItemClick needs the row's view, so the adapter builds one with a null
		// convertView, and the row index is passed as both position and id.
		view.performItemClick(view.getAdapter().getView(row, null, view), row, row);
		// The form the list started is taken from the list's shadow and opened with that same
		// intent, so the form gets the extras the list put there.
		Intent form = shadowOf(list.get()).getNextStartedActivity();
		return open(VehicleProfileForm.class, form);
	}

	/** Saves the form, then comes back to the list as the user does. */
	private static void save(ActivityController<VehicleProfile> list, VehicleProfileForm form, int button) {
		form.findViewById(button).performClick();
		idle();
		// A saved form must finish without RESULT_OK; the last test shows that RESULT_OK is what
		// makes the list close as well.
		assertTrue(form.isFinishing());
		assertFalse(shadowOf(form).getResultCode() == Activity.RESULT_OK);
		// Pausing then resuming the controller is how the list comes back to the front after the
		// form closes.
		list.pause().resume();
	}

	private static VehicleProfileForm add(ActivityController<VehicleProfile> list, String make, String model) {
		// The last row is always the add-vehicle row, as the first assertion of the test shows, so
		// tapping it opens an empty form.
		VehicleProfileForm form = tapRow(list, rows(list.get()).size() - 1);
		type(form, R.id.vehicle_make, make);
		type(form, R.id.vehicle_model, model);
		type(form, R.id.vehicle_year, "2018");
		type(form, R.id.vehicle_transmission, "Automatic");
		type(form, R.id.vehicle_mileage, "52,000 Km");
		// The VIN is the model upper-cased after a VIN prefix, so each vehicle's VIN differs and
		// can be checked later.
		type(form, R.id.vehicle_vin, "VIN" + model.toUpperCase());
		save(list, form, R.id.save_vehicle);
		return form;
	}

	@Test
	public void vehiclesAreAddedEditedAndDeleted() throws Exception {
		Main main = open(Main.class, chooseBrand(R.id.ford));
		main.findViewById(R.id.vehicle_info).performClick();
		ActivityController<VehicleProfile> list = Robolectric.buildActivity(VehicleProfile.class,
				shadowOf(main).getNextStartedActivity()).setup();
		VehicleProfile screen = list.get();
		// A fresh list holds only the add-vehicle row.
		assertEquals(Arrays.asList(screen.getString(R.string.add_vehicle)), rows(screen));

		add(list, "Ford", "Focus");
		add(list, "Nissan", "Leaf");
		// Rows are numbered from 1 in the order the vehicles were added and show the model, and
		// the add row stays last.
		assertEquals(Arrays.asList("Vehicle #1 - Focus", "Vehicle #2 - Leaf",
				screen.getString(R.string.add_vehicle)), rows(screen));
		List<JSONObject> sent = StandInServer.stored(VEHICLES);
		// The ids come from the first two stored objects, in the order the vehicles were saved,
		// and key every later lookup.
		String focus = sent.get(0).getString("vehicleId"), leaf = sent.get(1).getString("vehicleId");
		assertEquals("VINFOCUS", ProfileActions.latest(VEHICLES, "vehicleId", focus).getString("VIN"));

		// the first one's mileage changes
		VehicleProfileForm form = tapRow(list, 0);
		assertEquals("Focus", ((EditText) form.findViewById(R.id.vehicle_model)).getText().toString());
		type(form, R.id.vehicle_mileage, "61,000 Km");
		save(list, form, R.id.save_vehicle);
		// latest returns the newest object stored for that vehicleId, so it sees the edited
		// mileage while the row label stays the same.
		assertEquals("61,000 Km", ProfileActions.latest(VEHICLES, "vehicleId", focus).getString("mileage"));
		assertEquals("Vehicle #1 - Focus", rows(screen).get(0));

		// the second one goes
		save(list, tapRow(list, 1), R.id.delete_vehicle);
		// Deleting shows up as a deleted flag on the vehicle's newest object, and the list drops
		// its row.
		assertTrue(ProfileActions.latest(VEHICLES, "vehicleId", leaf).getBoolean("deleted"));
		assertEquals(Arrays.asList("Vehicle #1 - Focus", screen.getString(R.string.add_vehicle)),
				rows(screen));

		// Home from the form closes the list too
		form = tapRow(list, 0);
		form.findViewById(R.id.home).performClick();
		// Home, unlike a save, finishes the form with RESULT_OK, and passing that result to the
		// list makes the list finish too.
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		shadowOf(screen).receiveResult(form.getIntent(), Activity.RESULT_OK, null);
		assertTrue(screen.isFinishing());
	}
}
