/*
 * Exercises the request, schedule, history and feedback tabs of ServiceTabController through their
 * views. It checks what each tab posts to the StandInServer stores and whether the form resets or
 * the screen closes afterwards. Every test starts from openService, which stores one user with two
 * vehicles, and reaches a tab's view through tab. Spinner position 0 is where the request form
 * resets to, and positions 1 and 2 pick Focus and Escape in the order storeUser inserts them.
 * Idling after each click lets the queued request, its reply and any dialog arrive before the
 * asserts.
 */
package com.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

public class ServiceTabControllerTest extends ServiceTestBase {

	private static void type(View screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	private static void pickVehicle(View screen, int spinner, int position) {
		((Spinner) screen.findViewById(spinner)).setSelection(position);
		// Idles so the spinner's selection listener runs; on the history tab that listener is what
		// copies the picked vehicle's VIN into the VIN field.
		idle();
	}

	private static void thankYou(int button) {
		// Takes the latest alert, the thank-you dialog shown after a send, and taps the given
		// button; idling lets that button's action, a form reset or a finish, complete.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		idle();
	}

	@Test
	public void requestAppointmentSendsTheRequestWithProfileAndVehicle() throws Exception {
		View form = tab(openService(), "request").getView();
		assertEquals("Welcome back Sam!", ((TextView) form.findViewById(R.id.welcome)).getText().toString());
		pickVehicle(form, R.id.vehicle, 1);
		type(form, R.id.service, "Oil change");
		// Ticking the first service option reveals the location field, and that tick is also why
		// RequireShuttle is sent as 1 below.
		form.findViewById(R.id.service_checkBox1).performClick();
		assertEquals(View.VISIBLE, form.findViewById(R.id.locationlayout).getVisibility());
		type(form, R.id.location_Val, "12 King St");
		type(form, R.id.instr, "Mornings please");
		form.findViewById(R.id.send).performClick();
		idle();

		JSONObject sent = StandInServer.stored("SubmitServiceRequest").get(0);
		assertEquals("Sam", sent.getString("AppointmentFirstName"));
		assertEquals("sam.lee@example.com", sent.getString("AppointmentEmail"));
		assertEquals("Focus", sent.getString("AppointmentModel"));
		assertEquals("Oil change", sent.getString("AppointmentService"));
		assertEquals(1, sent.getInt("RequireShuttle"));
		assertEquals("12 King St", sent.getString("location"));
		assertEquals("Mornings please", sent.getString("AppointmentAdditionalInfo"));
		// The positive button keeps the screen open and clears the form, as the three checks after
		// it show.
		thankYou(DialogInterface.BUTTON_POSITIVE);
		assertEquals("", ((EditText) form.findViewById(R.id.service)).getText().toString());
		assertEquals(0, ((Spinner) form.findViewById(R.id.vehicle)).getSelectedItemPosition());
		assertEquals(View.GONE, form.findViewById(R.id.locationlayout).getVisibility());
	}

	@Test
	public void requestAppointmentRefusesAPastDate() {
		View form = tab(openService(), "request").getView();
		pickVehicle(form, R.id.vehicle, 2);
		type(form, R.id.service, "Brakes");
		form.findViewById(R.id.pickDate).performClick();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calls the date listener directly with yesterday's date, as if it had been picked in the
		// dialog; one day back is the nearest past date.
		shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(),
				yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH),
				yesterday.get(Calendar.DAY_OF_MONTH));
		form.findViewById(R.id.send).performClick();
		idle();
		assertEquals(" Select Valid Date ", toast());
		// The date is refused before any request goes out, so the store stays empty.
		assertTrue(StandInServer.stored("SubmitServiceRequest").isEmpty());
	}

	@Test
	public void schedulingTabLoadsTheBrandsPage() {
		ServiceTabController service = openService();
		WebView page = (WebView) tab(service, "schedule").getView().findViewById(R.id.webview);
		// The page address comes from a brand string resource, so the brand chosen in openService
		// decides which page loads.
		assertEquals(service.getString(R.string.dealer_service_appointment_ford),
				shadowOf(page).getLastLoadedUrl());
		service.findViewById(R.id.home).performClick();
		// Home finishes with RESULT_OK; ReminderTest relies on this result to send a reminder back
		// to the home screen.
		assertEquals(Activity.RESULT_OK, shadowOf(service).getResultCode());
		assertTrue(service.isFinishing());
	}

	@Test
	public void historyShowsTheRecordsOfTheVinAndTheirDetails() {
		ServiceTabController service = openService();
		View form = tab(service, "history").getView();
		pickVehicle(form, R.id.history_vehicle, 1);
		// The first vehicle was stored with VIN, so picking it fills the VIN field without typing.
		assertEquals(VIN, ((EditText) form.findViewById(R.id.vin_history)).getText().toString());
		form.findViewById(R.id.send_history).performClick();
		idle();

		ListView list = (ListView) service.findViewById(R.id.history_list);
		// Both history records of that VIN are listed; row 1 is the second record, and its date
		// and description are read from the adapter's row view.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("2024-09-16", ((TextView) row.findViewById(R.id.vehicle_name)).getText().toString());
		assertEquals("Tire rotation; front brake pads",
				((TextView) row.findViewById(R.id.vehicle_description)).getText().toString());
		// The click shows the record's details in the same screen, which is why service_date is
		// looked up on the tab controller itself.
		list.performItemClick(row, 1, 1);
		idle();
		assertEquals("2024-09-16", ((TextView) service.findViewById(R.id.service_date)).getText().toString());
		assertTrue(((TextView) service.findViewById(R.id.service_detail_view)).getText().toString()
				.contains("RO number: RO-11877"));
		// Still only the two vehicle entries storeUser made: sending with an unchanged VIN posts
		// no vehicle update.
		assertEquals(2, StandInServer.stored(VEHICLES).size());
	}

	@Test
	public void historyWithAnEditedVinUpdatesTheVehicleFirst() throws Exception {
		ServiceTabController service = openService();
		View form = tab(service, "history").getView();
		// The second vehicle was stored with an empty VIN, so the typed one counts as an edit.
		pickVehicle(form, R.id.history_vehicle, 2);
		type(form, R.id.vin_history, "1FABP4G33DL200002");
		form.findViewById(R.id.send_history).performClick();
		idle();

		// Index 2 is the third entry, after the two from storeUser: the update names the vehicle
		// by its vehicleId, v-Escape, and carries the new VIN.
		JSONObject update = StandInServer.stored(VEHICLES).get(2);
		assertEquals("v-Escape", update.getString("vehicleId"));
		assertEquals("1FABP4G33DL200002", update.getString("VIN"));
		// The edited VIN is also written to the local vehicle row with id 2.
		assertEquals("1FABP4G33DL200002", storedVin(service, 2));
		ListView list = (ListView) service.findViewById(R.id.history_list);
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void historyUpdatesTheSentVehicleWhenThePickChangesBeforeTheReply() {
		ServiceTabController service = openService();
		View form = tab(service, "history").getView();
		pickVehicle(form, R.id.history_vehicle, 2);
		type(form, R.id.vin_history, "1FABP4G33DL200002");
		form.findViewById(R.id.send_history).performClick();
		// No idle between the send and this pick, so the reply is handled only after the selection
		// has moved to vehicle 1; the update must still go to vehicle 2, the one picked when
		// sending.
		pickVehicle(form, R.id.history_vehicle, 1);

		assertEquals(VIN, storedVin(service, 1));
		assertEquals("1FABP4G33DL200002", storedVin(service, 2));
	}

	/**
	 * Reads the vin column of the local vehicle row with that id; ids 1 and 2 follow the insertion
	 * order in storeUser.
	 */
	private static String storedVin(ServiceTabController service, int id) {
		Cursor vehicle = DealershipApplication.getDatabaseHelper(service)
				.getVehicleProfileById(DealershipApplication.openDb(service), id);
		vehicle.moveToFirst();
		return vehicle.getString(vehicle.getColumnIndex("vin"));
	}

	@Test
	public void feedbackSendsTheRatingsWithNoFocusedView() throws Exception {
		ServiceTabController service = openService();
		View form = tab(service, "feedback").getView();
		pickVehicle(form, R.id.vehicle, 1);
		type(form, R.id.service, "Oil change");
		// The checkbox number picks the rating: 4 gives Good, 3 Average, 2 Poor and 1 Very Poor,
		// as the sent fields below show.
		form.findViewById(R.id.courtesyCheckBox4).performClick();
		form.findViewById(R.id.qualityCheckBox3).performClick();
		form.findViewById(R.id.timelineCheckBox2).performClick();
		form.findViewById(R.id.checkBox1).performClick();
		type(form, R.id.comment, "Quick and friendly");
		// This assert makes sure the send is tried with no view holding focus.
		assertNull(service.getCurrentFocus());
		form.findViewById(R.id.send).performClick();
		idle();

		JSONObject sent = StandInServer.stored("SubmitServiceFeedback").get(0);
		assertEquals("Good", sent.getString("courtesy"));
		assertEquals("Average", sent.getString("quality"));
		assertEquals("Poor", sent.getString("timeline"));
		assertEquals("Very Poor", sent.getString("overall"));
		assertEquals("Quick and friendly", sent.getString("comments"));
		assertEquals("Focus", sent.getString("model"));
		assertEquals("sam.lee@example.com", sent.getString("email"));
		// The negative button closes the whole screen instead of resetting the form.
		thankYou(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(service.isFinishing());
	}
}
