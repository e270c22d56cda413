/*
 * Receives push messages and registration events, turning each payload into either a stored
 * payment, a system notification or a registered geofence. onMessage parses the JSON held in the
 * "message" extra and routes it: a "lat" key goes to setGeoFencing, a "db" key always produces a
 * notification, and anything else is saved when it is a payment and notified only when the push
 * preference is 1. generateNotification picks the activity to open from the payload type, with
 * callNews and setView covering news. The parsed values live in instance fields that each step
 * assigns and later reads. A nested receiver dispatches geofence broadcasts by action, and a small
 * dialog fragment returns a dialog supplied beforehand.
 */
package com.galtavia;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;

import com.database.DatabaseHelper;
import com.zenvira.DealInfo;
import com.dorvirio.GeofenceRemover;
import com.dorvirio.GeofenceRequester;
import com.dorvirio.SimpleGeofence;
import com.dorvirio.SimpleGeofenceStore;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.Geofence;
import com.news.NewsFeed;
import com.news.NewsTabController;
import com.notification.InstantPush;
import com.payment.PaymentDataSource;
import com.payment.TransactionDetailsActivity;
import com.service.AppointmentReminder;
import com.service.ServiceReminder;
import com.widget.StringOperations;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService responsible for handling GCM messages and Geofencing actions.
 * 
 */
public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";
	/**
	 * Channel id passed both when creating the channel and to the builder; the two must match.
	 */
	private static final String PUSH_CHANNEL = "push";

	private SharedPreferences.Editor prefsEditor;
	private SharedPreferences pref;

	/**
	 * Payload values from the latest message; setGeoFencing and generateNotification assign them
	 * and then read them back when building the geofence or the notification.
	 */
	private String message = null, subject = null;
	private String lats = null;
	private String id = null;
	private String type = null;
	/**
	 * Push preference value read on each message; 1 means enabled.
	 */
	int pushNotify;
	private String radius = null;
	private String validTo = null;

	// Handle to a SimpleGeofenceStore
	private SimpleGeofenceStore mPrefs;
	// Store the list of geofences to remove
	private List<String> mGeofenceIdsToRemove;
	// Add geofences handler
	private GeofenceRequester mGeofenceRequester;
	// Remove geofences handler
	private GeofenceRemover mGeofenceRemover;
	SharedPreferences myPrefs;
	private SimpleGeofence mUIGeofence1;
	private List<Geofence> mCurrentGeofences;
	/**
	 * Both are reset at the start of each onMessage; icon may then be swapped for a brand icon
	 * chosen by the "db" value.
	 */
	long when;
	int icon;

	/**
	 * Database name from the payload; it selects the brand icon and title and is forwarded as the
	 * "db_name" extra.
	 */
	private String dbNotify;

	public GCMIntentService() {
		// The sender id given to the GCM base class identifies which sender's messages this
		// service handles.
		super(DealershipApplication.SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {

		DealershipApplication.displayMessage(context, context.getResources()
				.getString(R.string.device_registered));
		// Preferences use the file name supplied by the application, so the registration id lands
		// where the rest of the app reads it.
		pref = getSharedPreferences(((DealershipApplication) getApplication())
				.getPreferenceName(), Context.MODE_PRIVATE);
		prefsEditor = pref.edit();
		prefsEditor.putString(Constants.REGISTER_ID, registrationId);
		// commit writes synchronously, so reg_id is stored before this callback returns.
		prefsEditor.commit();
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// The payload arrives as JSON text inside the "message" extra.
		String messages = intent.getExtras().getString(Constants.NOTIFICATION_MESSAGE);
		icon = R.drawable.launch_icon;
		when = System.currentTimeMillis();

		try {
			
			final JSONObject notificationObj = new JSONObject(messages);
			// A missing "type" throws JSONException, and the catch below then drops the whole
			// message.
			type = notificationObj.getString(Constants.NOTIFICATION_TYPE);

			DealershipApplication.displayMessage(context,
					notificationObj.optString(Constants.NOTIFICATION_DISPLAY_MESSAGE));

			// "lat" is checked first, so a payload carrying both "lat" and "db" is treated as a
			// geofence.
			if (notificationObj.has(Constants.LATITUDE)) {

				setGeoFencing(context, notificationObj);

			} else if (notificationObj.has(Constants.DB)) {
				// Messages with "db" are shown without consulting the push preference.
				generateNotification(context, notificationObj);
			} else {

				myPrefs = getSharedPreferences(((DealershipApplication) context).getPreferenceName(), Context.MODE_PRIVATE);
				pushNotify = myPrefs.getInt(Constants.PUSH_NOTIFICATION_FLAG, 0);
				// Payments are stored whatever the push preference, so the record exists even when
				// no notification is shown.
				if(type.trim().equals(Constants.PAYMENT))
				{
					savePaymentDetails(context, notificationObj);
				}

				if (pushNotify == 1) {
					generateNotification(context, notificationObj);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Maps the payload's single-letter keys to table columns. It reads myPrefs, so it relies on
	 * onMessage having assigned that field first, which the only call site does.
	 */
	private void savePaymentDetails(Context context,
									final JSONObject notificationObj) {
		PaymentDataSource paymentData = new PaymentDataSource(context);
		ContentValues values = new ContentValues();
		String userId = myPrefs.getString(Constants.PAYMENT_USER_ID, null);
		String paymentId;
		try {
			paymentId = notificationObj.getString(Constants.PAYMENT_ID);
			String amount = notificationObj.getString(Constants.PAYMENT_AMOUNT);
			String status = notificationObj.getString(Constants.PAYMENT_STATUS);
			String title = notificationObj.getString(Constants.NOTIFICATION_SUBJECT);
			String date = notificationObj.getString(Constants.PAYMENT_DATE);
			
			values.put("id", paymentId);
			values.put("amount", amount);
			values.put("date", date);
			values.put("status", status);
			values.put("user_id", userId);
			values.put("title", title);
			paymentData.insertPaymentDetails(paymentId, values);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setGeoFencing(Context context, JSONObject notificationObj) {

		// The "lat" value holds "latitude@longitude"
		try {

			if (notificationObj.has(Constants.NOTIFICATION_DISPLAY_MESSAGE))
				message = notificationObj
						.getString(Constants.NOTIFICATION_MESSAGE);
			type = notificationObj.getString(Constants.NOTIFICATION_TYPE);
			id = notificationObj.getString(Constants.NOTIFICATION_ID);
			lats = notificationObj.getString(Constants.LATITUDE);
			radius = notificationObj.getString(Constants.RADIUS);
			validTo = notificationObj.getString(Constants.DEAL_VALID);

			// The radius is taken as metres and must be numeric text.
			float Meters = Float.parseFloat(radius);

			Double latit = null;
			Double longit = null;

			// Example: "12.5 @ 77.6" splits into "12.5 " and " 77.6", and removing whitespace
			// yields 12.5 and 77.6.
			List<String> coordinates = Arrays.asList(lats.split("@"));
			String latits = coordinates.get(0).replaceAll("\\s+", "");
			if (latits != null)
				latit = Double.parseDouble(latits);

			String longits = coordinates.get(1).replaceAll("\\s+", "");
			if (longits != null)
				longit = Double.parseDouble(longits);

			// The brand's push setting decides whether the geofence is registered.
			pushNotify = getSharedPreferences(((DealershipApplication) getApplication()).getPreferenceName(),
					Context.MODE_PRIVATE).getInt(Constants.PUSH_NOTIFICATION_FLAG, 0);
			// With the preference off, the payload is parsed but no geofence is registered.
			if (pushNotify == 1)
				onRegisterGeoFencing(context, id, message, latit, longit, Meters, validTo, type);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Create a notification to inform the user that server has sent a message.
	 */
	private void generateNotification(Context context, JSONObject notificationObj) {
		Log.i("notificationObj", "dd" + notificationObj.toString());

		try {
			if (notificationObj.has(Constants.NOTIFICATION_DISPLAY_MESSAGE))
				message = notificationObj.getString(Constants.NOTIFICATION_MESSAGE);
			if (notificationObj.has(Constants.NOTIFICATION_SUBJECT))
				subject = notificationObj.getString(Constants.NOTIFICATION_SUBJECT);
			if (notificationObj.has(Constants.DB))
				dbNotify = notificationObj.getString(Constants.DB);

			type = notificationObj.getString(Constants.NOTIFICATION_TYPE);
			id = notificationObj.getString(Constants.NOTIFICATION_ID);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The title falls back to the app name when the payload has no subject.
		String title = context.getString(R.string.app_name);
		if(subject != null)
			title = subject;

		// A recognised database name overrides both icon and title; an unrecognised one keeps the
		// launcher icon and the subject or app-name title.
		if(dbNotify != null)
		{
			if(dbNotify.equals(DealershipApplication.API_DB_NAME_FORD))
			{
				icon = R.drawable.amatoautogroupford_launch;
				title = "northwinddealersford";
			}
			else if(dbNotify.equals(DealershipApplication.API_DB_NAME_NISSAN))
			{
				icon = R.drawable.amatoautogroupnissan_launch;
				title = "northwinddealersnissan";
			}
			else if(dbNotify.equals(DealershipApplication.API_DB_NAME_HYUNDAI))
			{
				icon = R.drawable.amatoautogrouphyundai_launch;
				title = "northwinddealershyundai";
			}
			else if(dbNotify.equals(DealershipApplication.API_DB_NAME_MITSUBHISHI))
			{
				icon = R.drawable.amatogroupmitsubishi_launch;
				title = "northwinddealersmitsubishi";
			}
		}

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating a channel whose id already exists does not add a second one, so calling this
		// for each message is acceptable.
		notificationManager.createNotificationChannel(new NotificationChannel(PUSH_CHANNEL,
				context.getString(R.string.push_channel), NotificationManager.IMPORTANCE_DEFAULT));

		Notification.Builder builder = new Notification.Builder(context, PUSH_CHANNEL)
				.setSmallIcon(icon).setTicker(message).setWhen(when);

		Intent notificationIntent = null;

		String typedeal = type;
		// Only the deal types match ignoring case; every other type must match exactly after
		// trimming.
		if (typedeal.equalsIgnoreCase(Constants.DEAL) || typedeal.equalsIgnoreCase(Constants.DEALS)) {
			notificationIntent = new Intent(context, DealInfo.class);
			// The id is sent twice: as an int under "type" and as the original string under
			// "dealId". It must parse as an integer.
			notificationIntent.putExtra(Constants.NOTIFICATION_TYPE, Integer.parseInt(id));
			notificationIntent.putExtra(Constants.DEAL_ID, id);
			notificationIntent.putExtra(Constants.PUSH_HOME, true);
			// The deal's display name is the titleized payload type.
			notificationIntent.putExtra(Constants.DEAL_NAME,	new StringOperations().titleize(type.trim()));
			notificationIntent.putExtra("db_name", dbNotify);
		}
		else if (typedeal.trim().equals(Constants.NEWS)) 
		{
			// callNews picks between the news tabs and the plain feed from the stored social URLs.
			notificationIntent = callNews(context, id, type);

		} 
		else if (typedeal.trim().equals(Constants.SERVICE_REMINDER)) 
		{
			notificationIntent = new Intent(context, ServiceReminder.class);
			notificationIntent.putExtra(Constants.SERVICE_TYPE,
					Constants.SERVICE_REMINDER);
			notificationIntent.putExtra(Constants.SERVICE_ID, id);
			notificationIntent.putExtra(Constants.PUSH_HOME, true);
			notificationIntent
					.putExtra(Constants.NEWS_NAME, new StringOperations()
							.titleize(type.trim()));
			notificationIntent.putExtra("db_name", dbNotify);

		} 
		else if (typedeal.trim().equals(Constants.APPOINTMENT_REMINDER)) 
		{
			notificationIntent = new Intent(context, AppointmentReminder.class);
			notificationIntent.putExtra(Constants.APPOINTMENT_TYPE, Constants.APPOINTMENT_REMINDER);
			notificationIntent.putExtra(Constants.PUSH_HOME, true);
			notificationIntent.putExtra(Constants.APPOINTMENT_NAME, new StringOperations().titleize(type.trim()));
			notificationIntent.putExtra(Constants.APPOINTMENT_ID, id);
			notificationIntent.putExtra("db_name", dbNotify);
			
		}
		else if (typedeal.trim().equals(Constants.INSTANT)) 
		{

			notificationIntent = new Intent(context, InstantPush.class);
			notificationIntent.putExtra(Constants.NOTIFICATION_SUBJECT,
					subject);
			notificationIntent.putExtra(Constants.NOTIFICATION_DESC, message);
			
		}
		else if(typedeal.trim().equals(Constants.PAYMENT))
		{
			notificationIntent = new Intent(context, TransactionDetailsActivity.class);
			notificationIntent.putExtra(Constants.NOTIFICATION_SUBJECT, subject);
			notificationIntent.putExtra(Constants.NOTIFICATION_DESC, message);
			// The payment id must parse as an integer for the transaction screen's extra.
			notificationIntent.putExtra(Constants.PAYMENT_ITEM_ID, Integer.parseInt(id));
			notificationIntent.putExtra(Constants.PAYMENT_NOTIFICATION, true);
			notificationIntent.putExtra("db_name", dbNotify);
			
		}

		// NEW_TASK is needed because the activity is started from a service context.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		// The request code is always 0, so each intent replaces the extras of the one before.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Notification notification = builder.setContentTitle(title).setContentText(message)
				.setContentIntent(pendingIntent).build();

		// The notification is dismissed when tapped and uses the default sound and vibration.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		// Id 0 is shared by every notification, so a new one replaces whatever this service showed
		// before.
		notificationManager.notify(0, notification);
	}

	/**
	 * Returns the intent for a news notification. If either stored URL is null, or both are empty,
	 * setView supplies the plain news feed. Otherwise the tab screen is used and receives only the
	 * non-empty URLs: an empty first URL with a non-empty second gives tabs carrying just
	 * "twitter_url".
	 */
	private Intent callNews(Context context, String dealId, String type) 
	{

		Intent notificationIntent = null;
		String facebookURL = DatabaseHelper.getDetailBasedOnTable(Constants.FACEBOOK_URL);
		String twitterURL = DatabaseHelper.getDetailBasedOnTable(Constants.TWITTER_URL);
		
		 Intent facebook = new Intent(context, NewsFeed.class);
		 facebook.putExtra(Constants.NEWS_HEADER, true);
		 facebook.putExtra(Constants.PUSH_HOME, true);
		 
		 // titleize function was defined for change the first character of word to capital letter.
		 facebook.putExtra(Constants.NEWS_NAME, new StringOperations().titleize(type.trim()));
		
		if (facebookURL != null && twitterURL != null)
		{

			if (TextUtils.isEmpty(facebookURL) && TextUtils.isEmpty(twitterURL)) 
				return setView(context, dealId, type);
			else 
			{
				// If a URL is available it navigates to the news tabs
				 	notificationIntent = new Intent(context, NewsTabController.class);
					notificationIntent.putExtra(Constants.NEWS_TYPE, Integer.parseInt(dealId));
					notificationIntent.putExtra(Constants.NEWS_HEADER, false);
					notificationIntent.putExtra(Constants.PUSH_HOME, true);
					if(!TextUtils.isEmpty(facebookURL))
						notificationIntent.putExtra("facebookurl", facebookURL);
					
					if(!TextUtils.isEmpty(twitterURL))
						notificationIntent.putExtra("twitter_url", twitterURL);
				
			}
		} 
		else
			return setView(context, dealId, type);

		return notificationIntent;
	}

	/**
	 * Builds the plain news feed intent, passing the id as an int under "type" with the header
	 * shown; dealId must parse as an integer.
	 */
	private Intent setView(Context context, String dealId, String type) {
		// If the URL is not available it navigates to the news feed
		Intent notificationIntent = new Intent(getBaseContext(),NewsFeed.class);
		notificationIntent.putExtra(Constants.NEWS_HEADER, true);
		notificationIntent.putExtra(Constants.NEWS_TYPE, Integer.parseInt(dealId));
		notificationIntent.putExtra(Constants.PUSH_HOME, true);
		 // titleize function was defined for change the first character of word to capital letter.
		notificationIntent.putExtra(Constants.NEWS_NAME,	new StringOperations().titleize(type.trim()));
		return notificationIntent;
	}

	/**
	 * Verify that Google Play services is available before making a request.
	 * 
	 * @return true if Google Play services is available, otherwise false
	 */
	private boolean servicesConnected() {

		// Check that Google Play services is available
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

		// If Google Play services is available
		if (ConnectionResult.SUCCESS == resultCode) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * When the user clicks the Remove Fences by Intent button, this method is
	 * invoked.
	 * 
	 * @param v
	 *            The view object associated with this method, in this case a
	 *            Button.
	 */
	public void onUnregisterByPendingIntentClicked(View v) {
		// The removal uses the pending intent of mGeofenceRequester, so onRegisterGeoFencing must
		// have run in this instance first.
		if (servicesConnected()) {

			try {
				mGeofenceRemover.removeGeofencesByIntent(mGeofenceRequester
						.getRequestPendingIntent());
			} catch (UnsupportedOperationException e) {
				// Previous request hasn't finished.
			}

		}
	}

	public void onUnregisterGeofence1Clicked(View v) {

		// Removes the geofence stored under the fixed id "1".
		mGeofenceIdsToRemove = Collections.singletonList("1");

		if (servicesConnected()) {
			try {
				mGeofenceRemover.removeGeofencesById(mGeofenceIdsToRemove);

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (UnsupportedOperationException e) {
				// Previous request hasn't finished.
			}
		}

	}

	public void onUnregisterGeofence2Clicked(View v) {
		// Remove this specific hardcoded geofence (with id "2")
		mGeofenceIdsToRemove = Collections.singletonList("2");
		// If Google Play services is available
		if (servicesConnected()) {
			// Try to remove the geofence
			try {
				mGeofenceRemover.removeGeofencesById(mGeofenceIdsToRemove);

			} catch (IllegalArgumentException e) {
				e.printStackTrace();

			} catch (UnsupportedOperationException e) {
				// Previous request hasn't finished.
			}
		}
	}

	/**
	 * Computes the expiry, saves the geofence in SimpleGeofenceStore under the deal id, then asks
	 * a new GeofenceRequester to add it. It also creates mGeofenceRemover, which the unregister
	 * methods need. Nothing happens when Play services is unavailable or validTo does not parse.
	 */
	public void onRegisterGeoFencing(Context context, String DealId,
			String message, double latitude, double longitude, float meters,
			String validTo, String type) {

		if (servicesConnected()) {

			// The geofence expires at the end of the deal's last valid day, given (validTo) as
			// "yyyy-MM-dd"; a day already past gives 0, expired at once.
			long expiry;
			try {
				// Example: parsing validTo gives midnight at the start of that day; if it is now 6
				// hours past that midnight, expiry is 24h − 6h = 64,800,000 ms.
				expiry = Math.max(0L, new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(validTo)
						.getTime() + DateUtils.DAY_IN_MILLIS - System.currentTimeMillis());
			} catch (ParseException e) {
				e.printStackTrace();
				return;
			}
			// The geofence reports both entering and leaving the area.
			mUIGeofence1 = new SimpleGeofence(DealId, message, latitude,	longitude, meters, expiry,
					Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT);

			mPrefs = new SimpleGeofenceStore(this);
			mPrefs.setGeofence(DealId, mUIGeofence1);

			mCurrentGeofences = new ArrayList<Geofence>();
			mCurrentGeofences.add(mUIGeofence1.toGeofence());

			// The requester receives the payload type along with the context.
			mGeofenceRequester = new GeofenceRequester(context, type);
			mGeofenceRemover = new GeofenceRemover(this);

			// Add the geofences in the list
			try {
				mGeofenceRequester.addGeofences(mCurrentGeofences);
			} catch (UnsupportedOperationException e1) {
				e1.printStackTrace();
			}

		}
	}

	public void clearGeofence(String id) {
		SharedPreferences.Editor editor = pref.edit();
		editor.commit();
	}

	/**
	 * Routes geofence broadcasts by action string. "Added" and "deleted" share one handler, and
	 * unknown actions are ignored.
	 */
	public class GeofenceSampleReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (TextUtils.equals(action,
					"com.dorvirio.android.geofence.ACTION_GEOFENCES_ERROR")) {

				handleGeofenceError(context, intent);
			} else if (TextUtils.equals(action,
					"com.dorvirio.android.geofence.ACTION_GEOFENCES_ADDED")) {

				handleGeofenceStatus(context, intent);

			} else if (TextUtils.equals(action,
					"com.dorvirio.android.geofence.ACTION_GEOFENCES_DELETED")) {

				handleGeofenceStatus(context, intent);

			} else if (TextUtils.equals(action,
					"com.dorvirio.android.geofence.ACTION_GEOFENCE_TRANSITION")) {

				handleGeofenceTransition(context, intent);

			}

		}

		private void handleGeofenceStatus(Context context, Intent intent) {
		}

		private void handleGeofenceTransition(Context context, Intent intent) {
		}

		private void handleGeofenceError(Context context, Intent intent) {
			intent.getStringExtra("com.dorvirio.android.geofence.EXTRA_GEOFENCE_STATUS");
		}

	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
	}

	@Override
	public void onError(Context context, String errorId) {
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Wraps a dialog set through setDialog; onCreateDialog returns it as stored, so setDialog must
	 * be called before the fragment is shown, or null is returned.
	 */
	@SuppressLint("NewApi")
	public static class ErrorDialogFragment extends DialogFragment {
		// Global field to contain the error dialog
		private Dialog mDialog = null;

		// Default constructor.
		@SuppressLint("NewApi")
		public ErrorDialogFragment() {
			super();

		}

		// Set the dialog to display
		public void setDialog(Dialog dialog) {
			mDialog = dialog;
		}

		// Return a Dialog to the DialogFragment.
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return mDialog;
		}
	}
}
