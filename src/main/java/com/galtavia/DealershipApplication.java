/*
 * Keeps app-wide state in statics that any screen or service can reach. This covers the current
 * brand's server db name and preference file name, both remembered across restarts, and the single
 * DatabaseHelper for that brand's SQLite file. It also covers the dealer's details, kept in a
 * preference file per brand, and in-memory flags and picture paths the screens hand to one
 * another. onCreate must run first: it sets miContext, which the dealer accessors need, and loads
 * the remembered brand. Small device helpers and analytics logging complete it.
 */
package com.galtavia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.database.DatabaseHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

/**
 * The application: holds the chosen brand (its server db_name, its SQLite file and its preference
 * file), the database helper of that brand and the small shared state of the screens.
 */
public class DealershipApplication extends Application {

	private static final String TAG = "DealershipApplication";

	public static final String SENDER_ID = "482910375561";

	/**
	 * Values for setDatabaseName; each also names the brand's SQLite file through
	 * getAPPDatabaseName.
	 */
	public static final String API_DB_NAME_FORD = "amatoautogroupford";
	public static final String API_DB_NAME_NISSAN = "amatoautogroupnissan";
	public static final String API_DB_NAME_HYUNDAI = "amatoautogrouphyundai";
	public static final String API_DB_NAME_MITSUBHISHI = "amatogroupmitsubishi";

	/**
	 * Read once, when the class loads.
	 */
	public static final String STORAGE_ROOT_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	// web service actions, sent as "webservice"
	public static final String ADD_USER_PROFILE = "AddUserProfile";
	public static final String UPDATE_USER_PROFILE = "UpdateUserProfile";
	public static final String ALL_DEAL_REQUEST = "GetAllDeals";
	public static final String GET_DEAL_BY_CATEGORY = "GetDealByCategory";
	public static final String GET_INVENTORY = "GetInventory";
	public static final String GET_INVENTORY_OTHERS = "GetInventoryOthers";
	public static final String INV_GET_MAKE = "GetInventoryMake";
	public static final String INV_GET_MODEL = "GetInventoryModel";
	public static final String INV_GET_YEAR = "GetInventoryYear";
	public static final String INV_GET_YEAR_ALL = "GetInventoryYearAll";
	public static final String INV_REQUEST_INFO = "SubmitInventoryRequestInfo";
	public static final String GET_NEWS = "GetNews";
	public static final String UPDATE_VEHICLE_PROFILE = "UpdateVehicleProfile";
	public static final String SERVICE_REQUEST = "SubmitServiceRequest";
	public static final String GET_APPOINTMENT_INFO = "GetAppointmentInfo";
	public static final String SUBMIT_CONFIRMATION = "SubmitConfirmation";
	public static final String SERVICE_FEEDBACK = "SubmitServiceFeedback";
	public static final String QUOTE_REQUEST = "SubmitQuoteRequest";

	// reward server addresses; set from the settings in onCreate
	public static String REWARD_URL;
	public static String TRANSACTION_HISTORY;

	// Validate.validateField types
	public static final int VALIDATE_NAME = 0;
	public static final int NUMBER_ONLY = 1;
	public static final int VALIDATE_EMAIL = 2;
	public static final int VALIDATE_USER_NAME = 3;
	public static final int VALIDATE_PHONE = 4;
	public static final int VALIDATE_ALPHA_NUM = 5;

	public static final int VEHICLE_LIST_COUNT = 5;

	/**
	 * The application context, set in onCreate; dealerPrefs uses it so that the static dealer
	 * accessors need no Context argument.
	 */
	public static Context miContext;
	/**
	 * The current brand's server name; every file name derived from the brand is built from it.
	 */
	public static String Db_name;

	private static final String APP_PREFS = "dealership_app";
	private static String preferenceName;
	private static DatabaseHelper databaseHelper;
	private static String versionNo, vehiclePath;
	private static int currentCollision;
	/**
	 * Eight collision picture paths, held only in memory, so they are gone when the process ends.
	 */
	private static final String[] paths = new String[8];
	/**
	 * Keyed flags and positions the screens set for one another; a missing key reads as false, or
	 * as -1 for positions.
	 */
	private static final HashMap<String, Boolean> homeStatus = new HashMap<String, Boolean>();
	private static final HashMap<String, Boolean> saveStatus = new HashMap<String, Boolean>();
	private static final HashMap<String, Integer> salesRepPosition = new HashMap<String, Integer>();

	@Override
	public void onCreate() {
		super.onCreate();
		miContext = getApplicationContext();
		// getDatabaseHelper builds the helper lazily, for whichever brand is current at that time.
		databaseHelper = null;
		REWARD_URL = getString(R.string.reward_url);
		TRANSACTION_HISTORY = getString(R.string.transaction_history_url);
		// the last brand is remembered so that a push arriving after a restart finds it
		SharedPreferences prefs = getSharedPreferences(APP_PREFS, MODE_PRIVATE);
		// Both values stay null on a fresh install until a brand has been chosen.
		Db_name = prefs.getString("db_name", null);
		preferenceName = prefs.getString("preference_name", null);
	}

	// ---- brand ----

	public void setDatabaseName(String apiDbName) {
		// Changing the brand makes the next getDatabaseHelper call open the new brand's file,
		// because the helper's name no longer matches.
		Db_name = apiDbName;
		getSharedPreferences(APP_PREFS, MODE_PRIVATE).edit()
				.putString("db_name", apiDbName).commit();
	}

	public static String getAPIDatabaseName() {
		return Db_name;
	}

	/**
	 * The SQLite file name, e.g. brand "shop" gives "shop.db"; getDatabaseHelper compares the open
	 * helper against it.
	 */
	public String getAPPDatabaseName() {
		return Db_name + ".db";
	}

	public void setPreferenceName(String name) {
		preferenceName = name;
		getSharedPreferences(APP_PREFS, MODE_PRIVATE).edit()
				.putString("preference_name", name).commit();
	}

	public String getPreferenceName() {
		return preferenceName;
	}

	/**
	 * Prefixed with the brand so that pictures of different brands never share a name, e.g. key
	 * "logo" with brand "shop" gives "shop_logo".
	 */
	public String getImageName(String key) {
		return Db_name + "_" + key;
	}

	// ---- database ----

	public static synchronized DatabaseHelper getDatabaseHelper(Context context) {
		DealershipApplication app = (DealershipApplication) context.getApplicationContext();
		// The helper is rebuilt whenever its file name differs from the current brand's, so the
		// first call after setDatabaseName switches databases. synchronized keeps two threads from
		// each building one.
		if (databaseHelper == null
				|| !app.getAPPDatabaseName().equals(databaseHelper.getDatabaseName())) {
			// The cast above requires that the app's application class is this one.
			databaseHelper = new DatabaseHelper(app);
		}
		return databaseHelper;
	}

	public static SQLiteDatabase openDb(Context context) {
		return getDatabaseHelper(context).getWritableDatabase();
	}

	public static SQLiteDatabase getDatabaseObject(Context context, boolean writable) {
		return writable ? openDb(context) : getDatabaseHelper(context).getReadableDatabase();
	}

	// ---- device ----

	public static boolean isConnection(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No manager and no active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isServicesConnected(Context context) {
		// Any other availability result, such as a missing or outdated Play services, gives false.
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
	}

	/** Whether Google Maps, which the map screens need, is installed. */
	public static boolean checkAppInstalledOrNot(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.google.android.apps.maps", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean checkSimCardStatus(Context context) {
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Only a ready SIM counts; absent, locked or unknown states all give false.
		return manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	public static void closeKeyboard(Activity activity) {
		View focused = activity.getCurrentFocus();
		// With no focused view there is no window token to hide the keyboard from, so nothing is
		// done.
		if (focused != null) {
			((InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focused.getWindowToken(), 0);
		}
	}

	/** Decodes a picture file, down-sampled by sampleSize; highQuality 0 keeps 2 bytes a pixel. */
	public static Bitmap decodeFile(File file, int sampleSize, int highQuality) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		// Any value other than 1, e.g. 0 or 2, gives RGB_565.
		options.inPreferredConfig = highQuality == 1 ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	/** Decodes a content:// picture, down-sampled to about the screen's width. */
	public static Bitmap decodeStrem(File file, Uri uri, Context context) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the picture's dimensions, so no pixels are allocated.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, options);
			// The bounds pass consumes the stream, so it is closed here and reopened for the real
			// decode.
			in.close();
			int width = context.getResources().getDisplayMetrics().widthPixels;
			// The sample size is the whole-number ratio of picture width to screen width, at least
			// 1: a 3000-pixel-wide photo on a 1080-pixel screen gives 2, and a picture narrower
			// than the screen gives 1.
			options.inSampleSize = Math.max(1, options.outWidth / Math.max(1, width));
			options.inJustDecodeBounds = false;
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			// Any failure, including a uri that cannot be opened, is logged and gives null; file
			// is used only in this message.
			Log.e(TAG, "decodeStrem " + file, e);
			return null;
		}
	}

	public static void displayMessage(Context context, String message) {
		Intent intent = new Intent("com.galtavia.DISPLAY_MESSAGE");
		intent.putExtra("message", message);
		context.sendBroadcast(intent);
	}

	public static String getEncodedURL(String url) {
		// Trims the address, then encodes only its spaces: " a b " becomes "a%20b"; every other
		// character passes unchanged.
		return url == null ? null : url.trim().replace(" ", "%20");
	}

	public void changeTypeface(TextView text) {
		text.setTypeface(Typeface.DEFAULT_BOLD);
	}

	public void changeTypeface(TextView text, Button button) {
		changeTypeface(text);
		// Wrapped in an array so the button goes through the same loop as a group of buttons.
		changeTypeface(new Button[] { button });
	}

	public void changeTypeface(Button[] buttons) {
		for (Button button : buttons) {
			button.setTypeface(Typeface.DEFAULT_BOLD);
		}
	}

	// ---- analytics: no analytics service here, the events are logged ----

	public static void startAnalysticsEvents(String screenName) {
		Log.d(TAG, "screen " + screenName);
	}

	public static void startAnalysticsEvents() {
		Log.d(TAG, "session start");
	}

	public static void setAnalyticsEvents(String action, String label) {
		Log.d(TAG, "event " + action + ": " + label);
	}

	public static void clearAnalyticEvnets() {
		Log.d(TAG, "session end");
	}

	// ---- dealer ----

	public static void setDealerName(String name) {
		// Stored in the current brand's file, so switching brands changes what getDealerName
		// returns.
		dealerPrefs().edit().putString("dealer_name", name).commit();
	}

	public static String getDealerName() {
		return dealerPrefs().getString("dealer_name", null);
	}

	public static void setVersionNo(String version) {
		versionNo = version;
	}

	private static SharedPreferences dealerPrefs() {
		// The file name depends on the brand, e.g. "prefAddress_shop", so each brand keeps its own
		// dealer details; miContext must already be set by onCreate.
		return miContext.getSharedPreferences("prefAddress_" + Db_name, MODE_PRIVATE);
	}

	public static void setDealerAddress(String address) {
		dealerPrefs().edit().putString("address", address).commit();
	}

	public static void setDealerLatitude(String latitude) {
		dealerPrefs().edit().putString("latitude", latitude).commit();
	}

	public static void setDealerLongitude(String longitude) {
		dealerPrefs().edit().putString("longitude", longitude).commit();
	}

	public static String getDealerAddress() {
		return dealerPrefs().getString("address", null);
	}

	public static String getDealerLatitude() {
		return dealerPrefs().getString("latitude", null);
	}

	public static String getDelaerLongitude() {
		return dealerPrefs().getString("longitude", null);
	}

	// ---- screen state ----

	public static void setHomeStatus(String key, boolean status) {
		homeStatus.put(key, status);
	}

	public static boolean getHomeStatus(String key) {
		Boolean status = homeStatus.get(key);
		// A missing key reads as false, so a null is never unboxed.
		return status != null && status;
	}

	public static void setSalesRepPostion(String key, int position) {
		salesRepPosition.put(key, position);
	}

	public static int getSalesRepPostion(String key) {
		Integer position = salesRepPosition.get(key);
		// -1 means no position has been stored for the key.
		return position == null ? -1 : position;
	}

	public static void setSaveStatus(String tabTitle, boolean status) {
		saveStatus.put(tabTitle, status);
	}

	public static boolean getSaveStatus(String tabTitle) {
		Boolean status = saveStatus.get(tabTitle);
		return status != null && status;
	}

	public static void setCurrentCollision(int collision) {
		currentCollision = collision;
	}

	public static void setVehiclePath(String path) {
		vehiclePath = path;
	}

	// collision pictures: 1-5 accident, 6-8 other driver
	public static void setPath1(String path) { paths[0] = path; }
	public static void setPath2(String path) { paths[1] = path; }
	public static void setPath3(String path) { paths[2] = path; }
	public static void setPath4(String path) { paths[3] = path; }
	public static void setPath5(String path) { paths[4] = path; }
	public static void setPath6(String path) { paths[5] = path; }
	public static void setPath7(String path) { paths[6] = path; }
	public static void setPath8(String path) { paths[7] = path; }
	public static String getPath1() { return paths[0]; }
	public static String getPath2() { return paths[1]; }
	public static String getPath3() { return paths[2]; }
	public static String getPath4() { return paths[3]; }
	public static String getPath5() { return paths[4]; }
	public static String getPath6() { return paths[5]; }
	public static String getPath7() { return paths[6]; }
	public static String getPath8() { return paths[7]; }
}
