/*
 * Drives the reminder screens from a push-style intent and checks what they show and where their
 * buttons lead. Each test builds the intent with push, opens the screen and idles so the
 * reminder's data load finishes before its views are read. Confirming posts to the
 * SubmitConfirmation store and closes the screen. Rescheduling opens ServiceTabController, and
 * either that screen's OK result or the home button sends the reminder back to Main.
 */
package com.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.home.Main;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The reminders as the push code starts them: type, id, push_home, name and db_name. */
public class ReminderTest extends ServiceTestBase {

	/**
	 * The name extra gets the same text as type, and db_name is always API_DB_NAME_FORD whatever
	 * brand the test chose last, so a test can check that the reminder switches the app to that
	 * database.
	 */
	private static Intent push(Class<? extends Activity> screen, String type, String id) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("type", type)
				.putExtra("id", id).putExtra("push_home", true).putExtra("name", type)
				.putExtra("db_name", DealershipApplication.API_DB_NAME_FORD);
	}

	@Test
	public void appointmentReminderShowsTheAppointmentAndConfirmsIt() throws Exception {
		storeUser(open(Main.class, chooseBrand(R.id.ford)));
		AppointmentReminder reminder = open(AppointmentReminder.class,
				push(AppointmentReminder.class, "Appointment Reminder", "501"));
		idle();
		assertEquals("Oil and filter change", text(reminder, R.id.descriptionValue));
		assertEquals("2026-12-18 09:30", text(reminder, R.id.datetimeValueReminder));
		assertEquals("Ford, Focus, 2019", text(reminder, R.id.vehicleValueReminder));

		reminder.findViewById(R.id.reschedule).performClick();
		Intent reschedule = shadowOf(reminder).getNextStartedActivity();
		assertEquals(ServiceTabController.class.getName(), reschedule.getComponent().getClassName());
		// The service number travels as an extra, and opening the service screen with it is what
		// the call-button visibility check below depends on.
		assertEquals("4165550101", reschedule.getStringExtra("service_no"));
		ServiceTabController service = open(ServiceTabController.class, reschedule);
		assertEquals(View.VISIBLE, service.findViewById(R.id.service_call).getVisibility());

		reminder.findViewById(R.id.confirm).performClick();
		idle();
		// The confirmation carries the push id as alertId, so the 501 given to push comes back
		// here, and the screen finishes once the reply is handled.
		assertEquals("501", StandInServer.stored("SubmitConfirmation").get(0).getString("alertId"));
		assertTrue(reminder.isFinishing());
	}

	@Test
	public void serviceReminderSwitchesToItsBrandAndOpensTheServiceSection() {
		chooseBrand(R.id.ford);
		// A second brand is chosen last, so the database-name check after idle shows that opening
		// the reminder with db_name switched the app back.
		chooseBrand(R.id.nissan);
		ServiceReminder reminder = open(ServiceReminder.class,
				push(ServiceReminder.class, "Service Reminder", "601"));
		idle();
		assertEquals(DealershipApplication.API_DB_NAME_FORD, DealershipApplication.getAPIDatabaseName());
		assertEquals("30,000 km maintenance is due", text(reminder, R.id.descriptionValue));
		assertEquals("2026-12-31", text(reminder, R.id.datetimeValueReminder));
		assertEquals("Ford, Escape, 2021", text(reminder, R.id.vehicleValueReminder));

		reminder.findViewById(R.id.reschedule).performClick();
		Intent schedule = shadowOf(reminder).getNextStartedActivity();
		assertEquals(ServiceTabController.class.getName(), schedule.getComponent().getClassName());
		assertEquals("4165550101", schedule.getStringExtra("service_no"));
		// Home in the service section closes the reminder onto the home screen
		shadowOf(reminder).receiveResult(schedule, Activity.RESULT_OK, null);
		// RESULT_OK is the result ServiceTabController sets when its home button is tapped, as
		// ServiceTabControllerTest checks, so delivering it here plays the part of that tap.
		assertTrue(reminder.isFinishing());
		assertEquals(Main.class.getName(),
				shadowOf(reminder).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void serviceReminderHomeOpensTheHomeScreenAfterAPush() {
		chooseBrand(R.id.ford);
		ServiceReminder reminder = open(ServiceReminder.class,
				push(ServiceReminder.class, "Service Reminder", "601"));
		// No idle before the tap, so home must act at once without waiting for the reminder's data
		// load.
		reminder.findViewById(R.id.home).performClick();
		assertTrue(reminder.isFinishing());
		assertEquals(Main.class.getName(),
				shadowOf(reminder).getNextStartedActivity().getComponent().getClassName());
	}
}
