/*
 * Drives the GCM push path end to end. A RECEIVE broadcast carrying a JSON message reaches the
 * app's receiver, which starts GCMIntentService; the test builds that service from the started
 * intent, runs its looper, then reads the posted notification, its content intent, the broadcasts
 * sent and the rows stored. Each test begins with a brand chosen, push_noti on and the
 * com.google.android.gms package installed. The cases cover each message type's screen,
 * brand-specific messages, push switched off, geofence registration and lifetime, and storage of
 * the registration id.
 */
package com.galtavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;
import android.text.format.DateUtils;

import com.dorvirio.GeofenceRequester;
import com.dorvirio.SimpleGeofenceStore;
import com.google.android.gcm.GCMRegistrar;
import com.home.Main;
import com.notification.InstantPush;
import com.zenvira.DealInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class PushTest extends AppTestBase {

	/**
	 * Taken after chooseBrand, so the preferences and database read below are those in effect
	 * after the brand choice.
	 */
	private DealershipApplication app;

	@Before
	public void fordWithPushOn() {
		chooseBrand(R.id.ford);
		app = (DealershipApplication) RuntimeEnvironment.getApplication();
		pushSetting(1);
		// the device has Google Play services, which geofences need
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		shadowOf(app.getPackageManager()).installPackage(playServices);
	}

	/** The push switch of the user profile. */
	private void pushSetting(int on) {
		// Mode 0 is MODE_PRIVATE; a value of 1 turns push on and 0 turns it off.
		app.getSharedPreferences(app.getPreferenceName(), 0).edit().putInt("push_noti", on).commit();
	}

	/** Sends a message as GCM does: a broadcast to the receiver of the manifest. */
	private void push(String json) {
		// GCM broadcasts carry the app's package as their category, with the JSON in the message
		// extra.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.galtavia")
				.putExtra("message", json));
		idle();
		// The receiver only starts the service; the service's own work needs a separate run.
		runGcmService();
	}

	/** Runs GCMIntentService on the intent the receiver started it with (on the service's thread). */
	private void runGcmService() {
		GCMIntentService service = Robolectric
				.buildService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create()
				.startCommand(0, 1).get();
		// The service handles intents on its own looper, IntentService's mServiceLooper, which is
		// read by reflection and run to idle; the main looper then runs whatever the service
		// posted.
		shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
		idle();
	}

	private Notification notification() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 0 is read, and null comes back when nothing was posted.
		return shadowOf(manager).getNotification(0);
	}

	/** The intent that tapping the notification starts. */
	private Intent opens() {
		// The PendingIntent's saved intent is what a tap on the notification would start.
		return shadowOf(notification().contentIntent).getSavedIntent();
	}

	private List<Intent> broadcasts(String action) {
		List<Intent> sent = new ArrayList<Intent>();
		// Every broadcast the app sent, kept in order of sending and filtered by action.
		for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(broadcast.getAction())) {
				sent.add(broadcast);
			}
		}
		return sent;
	}

	@Test
	public void aPushedDealOpensThatDeal() {
		// The subject becomes the notification title and the message its text; opening the content
		// intent fetches deal 12 from the server.
		push("{\"type\":\"deal\",\"id\":\"12\",\"subject\":\"Service deal\",\"message\":\"A free inspection\"}");

		Notification notification = notification();
		assertEquals("Service deal", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("A free inspection", notification.extras.getString(Notification.EXTRA_TEXT));
		DealInfo deal = open(DealInfo.class, opens());
		// DealInfo's reply lands only after the looper runs, and only then is the deal name
		// filled.
		idle();
		assertEquals("Free multi-point inspection", text(deal, R.id.dealName));
	}

	@Test
	public void instantMessageShowsItsSubjectAndText() {
		push("{\"type\":\"instant\",\"id\":\"5\",\"subject\":\"Weekend hours\",\"message\":\"Open Sunday 10-4\"}");

		InstantPush screen = open(InstantPush.class, opens());
		assertEquals("Weekend hours", text(screen, R.id.subject));
		assertEquals("Open Sunday 10-4", text(screen, R.id.description));
		// InstantPush's Home starts Main directly instead of returning a result.
		screen.findViewById(R.id.home).performClick();
		assertEquals(Main.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachOtherTypeOpensItsScreenAndAPaymentIsStored() {
		// Each pair is a message type and the class its notification opens; payment comes last, so
		// opens() after the loop reads the payment intent.
		String[][] cases = { { "news", "com.news.NewsTabController" },
				{ "Service Reminder", "com.service.ServiceReminder" },
				{ "Appointment Reminder", "com.service.AppointmentReminder" },
				{ "payment", "com.payment.TransactionDetailsActivity" } };
		for (String[] type : cases) {
			// Every type gets the same id and payment fields; storage is checked only for payment.
			push("{\"type\":\"" + type[0] + "\",\"id\":\"31\",\"subject\":\"Brake repair\",\"message\":\"Paid\","
					+ "\"a\":\"99.50\",\"s\":\"paid\",\"d\":\"2024-05-01\"}");
			assertEquals(type[1], opens().getComponent().getClassName());
		}
		// The id was sent as the string "31" but reaches the intent as an int.
		assertEquals(31, opens().getIntExtra(Constants.PAYMENT_ITEM_ID, 0));
		Cursor stored = DealershipApplication.openDb(app)
				.rawQuery("select title, amount, status from Payment_push where id = 31", null);
		assertTrue(stored.moveToFirst());
		// The stored title is the subject, the amount is the "a" field and the status is the "s"
		// field.
		assertEquals("Brake repair 99.50 paid",
				stored.getString(0) + " " + stored.getString(1) + " " + stored.getString(2));
		stored.close();
	}

	@Test
	public void aMessageForABrandShowsThatBrandEvenWithPushOff() {
		// Push is off, yet a message naming a brand database is still posted.
		pushSetting(0);
		push("{\"type\":\"deal\",\"id\":\"21\",\"subject\":\"S\",\"message\":\"M\",\"db\":\"amatoautogroupnissan\"}");

		Notification notification = notification();
		// The db field chooses the icon and the title shown, and is passed on as db_name to the
		// screen opened.
		assertEquals(R.drawable.amatoautogroupnissan_launch, notification.getSmallIcon().getResId());
		assertEquals("northwinddealersnissan", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("amatoautogroupnissan", opens().getStringExtra("db_name"));
	}

	@Test
	public void withPushOffNothingIsPostedButAPaymentIsStored() {
		pushSetting(0);
		push("{\"type\":\"payment\",\"id\":\"32\",\"subject\":\"Repair\",\"message\":\"M\",\"a\":\"10\",\"s\":\"paid\",\"d\":\"2024-05-02\"}");

		assertNull(notification());
		Cursor stored = DealershipApplication.openDb(app).rawQuery("select title from Payment_push where id = 32", null);
		assertTrue(stored.moveToFirst());
		stored.close();
	}

	/** The flag was a field set only by other messages, so geofences were never registered. */
	@Test
	public void aGeofenceIsStoredAndRegisteredWhenPushIsOn() {
		// The lat field joins latitude and longitude with " @ "; radius and dealvalidto set the
		// fence's size and lifetime.
		String geofence = "{\"type\":\"deal\",\"id\":\"7\",\"message\":\"Deal nearby\",\"lat\":\"43.65 @ -79.38\","
				+ "\"radius\":\"150\",\"dealvalidto\":\"2026-06-30\"}";
		pushSetting(0);
		push(geofence);
		// With push off, no geofences-added broadcast is sent.
		assertTrue(broadcasts(GeofenceRequester.ACTION_GEOFENCES_ADDED).isEmpty());

		pushSetting(1);
		push(geofence);
		List<Intent> added = broadcasts(GeofenceRequester.ACTION_GEOFENCES_ADDED);
		assertEquals(1, added.size());
		// The status extra lists the ids registered, here the single id 7.
		assertEquals("[7]", added.get(0).getStringExtra(GeofenceRequester.EXTRA_GEOFENCE_STATUS));
		// The message text is kept in the geofence store's preferences, and the geofence gets no
		// notification of its own.
		assertTrue(app.getSharedPreferences(SimpleGeofenceStore.SHARED_PREFERENCES, 0).getAll()
				.containsValue("Deal nearby"));
		assertNull(notification());
	}

	/** The geofence lasts to the end of the deal's last valid day, not a fixed quarter hour. */
	@Test
	public void aGeofenceLastsAsLongAsItsDeal() throws Exception {
		push("{\"type\":\"deal\",\"id\":\"8\",\"message\":\"Deal nearby\",\"lat\":\"43.65 @ -79.38\","
				+ "\"radius\":\"150\",\"dealvalidto\":\"2099-06-30\"}");

		// The end is midnight after the last valid day in the default time zone, that is, the
		// parsed date plus one day.
		long end = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2099-06-30").getTime() + DateUtils.DAY_IN_MILLIS;
		// The store's key embeds the geofence id, 8.
		long expiry = app.getSharedPreferences(SimpleGeofenceStore.SHARED_PREFERENCES, 0)
				.getLong("com.dorvirio.KEY_8_expiration", 0);
		// The expiry is stored as a duration from registration, so it is compared with end minus
		// now, within one minute (60,000 ms).
		assertEquals(end - System.currentTimeMillis(), expiry, 60000);
	}

	/** The notification's intent is immutable (Android 12+), and the display gets the text, not the key. */
	@Test
	public void theIntentIsImmutableAndTheMessageTextIsDisplayed() {
		push("{\"type\":\"instant\",\"id\":\"5\",\"subject\":\"S\",\"message\":\"Open Sunday 10-4\"}");

		// The flags are masked, so other flags may be set as well.
		assertTrue((shadowOf(notification().contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
		// The first DISPLAY_MESSAGE broadcast must carry the message text itself.
		assertEquals("Open Sunday 10-4",
				broadcasts("com.galtavia.DISPLAY_MESSAGE").get(0).getStringExtra("message"));
	}

	@Test
	public void theRegistrationIdIsKeptForTheBrand() {
		// The service runs after registration, and the id GCMRegistrar then holds must match
		// reg_id in the brand's preferences.
		GCMRegistrar.register(app, DealershipApplication.SENDER_ID);
		idle();
		runGcmService();

		assertEquals(GCMRegistrar.getRegistrationId(app),
				app.getSharedPreferences(app.getPreferenceName(), 0).getString("reg_id", null));
	}
}
