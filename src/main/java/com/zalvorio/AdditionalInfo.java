/*
 * Collects witness names, witness phone numbers and notes for the current collision, stores them
 * in a local database row keyed by the collision id kept in shared preferences, posts them to a
 * web service and, when the reply carries a success code, opens an email with every collision
 * section and its photos. A button click runs setDataAndInsert, which writes the row and, if both
 * phone lengths pass, calls setDataAndCallAPI. The CallAPI callback onTaskFinished hands the reply
 * to processResult, which on success clears the edit flags of this and three sibling screens and
 * calls sendEmail. Views, database handles, preferences and the collision id live in static
 * fields, so setClear and later instances act on whatever the most recent onCreateView set up.
 * That means onCreateView must run before the load, save and clear paths.
 */
package com.zalvorio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.database.DatabaseHelper;
import com.widget.CallAPI;
import com.widget.DoToast;
import com.widget.ExceptionHandler;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that handles clicks for its two buttons and also listens to CallAPI, so the same
 * instance starts a request and processes its answer.
 */
@SuppressLint("InlinedApi")
public class AdditionalInfo extends Fragment implements
		CallAPI.CallAPIFinishedListener, View.OnClickListener {
	/**
	 * resultCode value that processResult treats as a successful save; any other parsed code takes
	 * the default branch.
	 */
	public static final int SUCCESS = 0;

	/**
	 * Recipient for the email built in sendEmail; onClick fills it from preferences or from the
	 * database before any save starts.
	 */
	public static String to_mail;
	private String mail;
	private  String bcc;
	private StringBuilder builder = new StringBuilder();
	private static DatabaseHelper dataHelper;
	private static SQLiteDatabase database;
	private static Cursor cur;
	private static Context mContext;
	private static SharedPreferences myPrefs;
	private static SharedPreferences.Editor prefsEditor;
	private static String userId;
	private static String Addrs;
	/**
	 * Static so that the static setClear can reach them; they point at the views of the most
	 * recently created fragment view.
	 */
	private static EditText colli_addi_witness1, colli_addi_witness1_phone,colli_addi_witness2, colli_addi_witness2_phone,colli_addr_notes;
	/**
	 * False while the first witness phone holds 1 to 4 characters, true when it is empty or has 5
	 * or more; reset to true on each onCreateView.
	 */
	public static boolean Phoneadditionalinfo1=true;
	public static  boolean Phoneadditionalinfo2=true;
	private Button sendcollision_Info, saveContinue;
	private static JSONObject jObjectData;
	private static JSONObject responseJson;
	private static int collisionId;
	private static Bundle data;
	private ExceptionHandler miCrashHandler;
	private static AdditionalDataInfo miResultData;
	private CallAPI.CallAPIFinishedListener CallAPIFinishedListener;
	private View fragmentView;
	/**
	 * Edit flags shared across screens: textWatcher sets updated to true on any change in this
	 * form, and a save click or a successful reply clears it; this class only ever sets update to
	 * false.
	 */
	public static  boolean update=false;
	public static boolean  updated=false;
	private String totalvalues,Acci_totalvalues,Other_totalvalues,Police_totalvalues,Addi_totalvalues;
	private Intent emailIntent;
	private String ADDITIONAL_INFO_SCREEN;
	private String collisionKeyword = "Collision";
	/**
	 * Used when the framework recreates the fragment; it leaves the static result callback as the
	 * last two-argument constructor set it.
	 */
	public AdditionalInfo() {
		
	}

	/**
	 * Stores the callback in a static field, so every instance shares it and each new instance
	 * replaces it; processResult calls it after a successful save.
	 */
	public AdditionalInfo(Activity context, AdditionalDataInfo miResultData) {
		AdditionalInfo.miResultData = miResultData;
	}

	/**
	 * Callback with no arguments, fired in processResult after preferences are committed and
	 * before the email is composed.
	 */
	public interface AdditionalDataInfo {
		public void getAdditionalInfoResultData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates without attaching because the fragment manager adds the returned view to the
		// container itself.
		fragmentView = inflater.inflate(R.layout.additional_info, container,
				false);
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mContext = getActivity();
		ADDITIONAL_INFO_SCREEN = getResources().getString(R.string.additional_screen_clicked);
		DealershipApplication.startAnalysticsEvents(ADDITIONAL_INFO_SCREEN);
		CallAPIFinishedListener = this;

		 // Both phone flags start valid; getCollection below rechecks them through the watchers
		 // when it loads saved numbers.
		 Phoneadditionalinfo1 = true;
		 Phoneadditionalinfo2= true;

		// Replaces the default uncaught-exception handler for every thread in the process each
		// time this view is created.
		miCrashHandler = new ExceptionHandler(mContext);
		Thread.setDefaultUncaughtExceptionHandler(miCrashHandler);

		// Database handles and preferences go into static fields that getCollection, setClear and
		// sendEmail use later.
		database = DealershipApplication.openDb(mContext);
		dataHelper = DealershipApplication.getDatabaseHelper(mContext);
		// ACTION_SEND_MULTIPLE lets sendEmail attach a list of streams; the same intent object
		// takes the extras of each send from this view.
		emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
		myPrefs = (mContext).getSharedPreferences(
				((DealershipApplication) getActivity().getApplication())
						.getPreferenceName(), Context.MODE_PRIVATE);
		prefsEditor = myPrefs.edit();
		// user_id is null here if it was never stored; setDataAndInsert later rereads it with an
		// empty-string default.
		userId = myPrefs.getString("user_id", null);
		Addrs = myPrefs.getString("collision_address", "");
		jObjectData = new JSONObject();

		colli_addi_witness1 = (EditText) fragmentView
				.findViewById(R.id.colli_addi_witness1);
		colli_addi_witness1_phone = (EditText) fragmentView
				.findViewById(R.id.colli_addi_witness1_phone);
		// Returning false after taking focus leaves the touch to the EditText's own handling, so
		// cursor placement and the keyboard behave as usual.
		colli_addi_witness1_phone.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				colli_addi_witness1_phone.requestFocusFromTouch();
				return false;
			}
		});

		colli_addi_witness1_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Only a partial number counts as invalid: length 0 or at least 5 keeps the flag
				// true. For example "1234" sets false, "12345" sets true, and clearing the field
				// sets true again.
				if(s.length() != 0 && s.length()<5 )
					Phoneadditionalinfo1=false;
				else
					Phoneadditionalinfo1=true;
			}

			public void beforeTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void afterTextChanged(Editable s) {
			}
		});

		colli_addi_witness2 = (EditText) fragmentView
				.findViewById(R.id.colli_addi_witness2);
		colli_addi_witness2_phone = (EditText) fragmentView
				.findViewById(R.id.colli_addi_witness2_phone);
		colli_addi_witness2_phone.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				colli_addi_witness2_phone.requestFocusFromTouch();
				return false;
			}
		});

		colli_addi_witness2_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if(s.length() != 0 && s.length()<5 )
					Phoneadditionalinfo2=false;
				else
					Phoneadditionalinfo2=true;
			}

			public void beforeTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void afterTextChanged(Editable s) {
			}
		});

		colli_addr_notes = (EditText) fragmentView
				.findViewById(R.id.colli_addr_notes);
		// The notes field shows a Done key, and the listener below hides the keyboard on Done or
		// on a hardware Enter key.
		colli_addr_notes.setImeOptions(EditorInfo.IME_ACTION_DONE);
		colli_addr_notes.setOnEditorActionListener(new EditText.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// event is null for soft-keyboard actions, so the key code check is guarded and
				// actionId covers the Done key.
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
					InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(colli_addr_notes.getWindowToken(), 0);
				}
				// Returning false lets the default editor action still run after the keyboard is
				// hidden.
				return false;
			}
		});
		// Capitalises each word of the witness names on soft keyboards.
		colli_addi_witness1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		colli_addi_witness2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		// If no collision_id was stored, this writes the default 0 explicitly; commit writes
		// synchronously before getCollection reads with that id.
		collisionId = myPrefs.getInt("collision_id", 0);
		prefsEditor.putInt("collision_id", collisionId);
		prefsEditor.commit();
		// Runs after the phone watchers are attached, so loading saved numbers also sets the two
		// phone flags.
		getCollection();
		sendcollision_Info = (Button) fragmentView.findViewById(R.id.send_collision_report);
		saveContinue = (Button) fragmentView.findViewById(R.id.save_and_email);

		saveContinue.setOnClickListener(this);
		sendcollision_Info.setOnClickListener(this);

		return fragmentView;
	}

	@Override
	public void onStart() {
		super.onStart();
		DealershipApplication.startAnalysticsEvents();
	}

	/**
	 * Loads the additional-info row for the current collision id into the five fields. moveToNext
	 * on a fresh cursor moves to the first row; with no row the fields keep their text, and a null
	 * column shows as an empty field.
	 */
	private void getCollection() {
		cur = dataHelper.additionalInfoGetUserProfileById(database, collisionId);
		if (cur.moveToNext()) {
			colli_addi_witness1.setText(cur.getString(cur.getColumnIndex("collision_witness1_name")));
			colli_addi_witness1_phone.setText(cur.getString(cur.getColumnIndex("collision_witness1_contact")));
			colli_addi_witness2.setText(cur.getString(cur.getColumnIndex("collision_witness2_name")));
			colli_addi_witness2_phone.setText(cur.getString(cur.getColumnIndex("collision_witness2_contact")));
			colli_addr_notes.setText(cur.getString(cur.getColumnIndex("collision_notes")));
		}
	}

	/**
	 * Builds the request in the shared jObjectData, where put replaces any earlier value of a key,
	 * then starts CallAPI with the given listener, which receives the reply in onTaskFinished.
	 */
	public void setDataAndCallAPI(CallAPI.CallAPIFinishedListener CallAPIFinishedListener) {
		try {
			jObjectData.put("userId", userId);
			// The stored collision id is reread here, so it matches the value setDataAndInsert
			// just used for the local row.
			collisionId = myPrefs.getInt("collision_id", 0);
			jObjectData.put("webservice", "submitAddnlInfo");
			jObjectData.put("CollisionID",collisionId);
			jObjectData.put("CollisionNo","4");
			jObjectData.put("PersonalProfileUserId", userId);
			jObjectData.put("PersonalProfileCollisionNo", "12312");
			jObjectData.put("CollisionWitness1Name",colli_addi_witness1.getText().toString().trim());
			jObjectData.put("CollisionWitness1Contact",colli_addi_witness1_phone.getText().toString().trim());
			jObjectData.put("CollisionWitness2Name",colli_addi_witness2.getText().toString().trim());
			jObjectData.put("CollisionWitness2Contact",colli_addi_witness2_phone.getText().toString().trim());
			jObjectData.put("CollisionNotes",colli_addr_notes.getText().toString().trim());

		} catch (JSONException e) {
			// A JSONException is only printed; the request is still sent with whatever keys were
			// put before it.
			e.printStackTrace();
		}
		new CallAPI(mContext, CallAPIFinishedListener).execute(jObjectData.toString());
	}


	/**
	 * Handles the CallAPI reply. On code 0 it keeps the stored user id, commits preferences,
	 * notifies the result callback, clears the edit flags of this and three sibling screens and
	 * opens the email; on any other code it stages removal of user_id.
	 */
	public void processResult(String result) {
		try {
			responseJson = new JSONObject(result);
			// resultCode arrives as a string; a non-numeric value makes parseInt throw
			// NumberFormatException, which is not caught here, while a missing key or non-JSON
			// text throws JSONException, which is printed and ignored.
			int responseCode = Integer.parseInt(responseJson.getString("resultCode"));
			switch (responseCode) {
			case SUCCESS:
				myPrefs = (mContext).getSharedPreferences(
						((DealershipApplication) getActivity().getApplication())
								.getPreferenceName(), Context.MODE_PRIVATE);
				collisionId = myPrefs.getInt("collision_id", 0);
				prefsEditor = myPrefs.edit();
				userId = myPrefs.getString("user_id", "");
				myPrefs = (mContext).getSharedPreferences(
						((DealershipApplication) getActivity().getApplication())
								.getPreferenceName(), Context.MODE_PRIVATE);
				userId = myPrefs.getString("user_id", "");
				// A stored non-empty user id wins; only when none is stored does the id from the
				// reply take its place. For example an empty stored id and a reply userId of "57"
				// store "57".
				if (!TextUtils.isEmpty(userId)) {
					prefsEditor.putString("user_id", userId);
				} else {
					prefsEditor.putString("user_id",
							responseJson.getString("userId"));
				}
				new DoToast(mContext, getResources().getString(R.string.saved_success));
				prefsEditor.commit();
				prefsEditor.commit();
				// miResultData is static and set only by the two-argument constructor, so this
				// reaches the callback of the last instance built that way.
				miResultData.getAdditionalInfoResultData();
				// Clearing the flags of all four screens after a successful save lets the next
				// save click pass the unsaved-edits check in onClick.
				AccidentInfo.updated=false;
				OtherDriverInfo.updated=false;
				PoliceInfo.updated=false;
				updated=false;
				AccidentInfo.update=false;
				OtherDriverInfo.update=false;
				PoliceInfo.update=false;
				update=false;
				// The email is composed only after a successful save, so its stored sections
				// reflect the row just written.
				sendEmail();
				break;
			default:
				// Passing null to putString removes the key, but the change stays staged on the
				// shared editor; nothing in this branch commits it.
				prefsEditor.putString("user_id", null);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resolves a picked image's content Uri to a file path through the MediaStore DATA column; the
	 * query must return at least one row, since the first row is read without checking
	 * moveToFirst.
	 */
	public String getInternalStorageImage(Intent data) {
		Uri selectedImage = data.getData();
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = mContext.getContentResolver().query(selectedImage,	filePathColumn, null, null, null);
		cursor.moveToFirst();
		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		String picturePath = cursor.getString(columnIndex);
		cursor.close();
		return picturePath;
	}

	public String FilePath(String filepath){
		return null;
	}

	/**
	 * Saves the form locally and then, if both phones pass the length rule, posts it. The Bundle
	 * is keyed by column names for DatabaseHelper; userId is put twice, and the second put, read
	 * from preferences with an empty default, overwrites the first.
	 */
	public void setDataAndInsert(CallAPI.CallAPIFinishedListener CallAPIFinishedListener) {
		data = new Bundle();
		data.putString("collision_address", Addrs);
		data.putString("userId", userId);
		data.putString("collision_witness1_name", colli_addi_witness1.getText().toString().trim());
		data.putString("collision_witness1_contact", colli_addi_witness1_phone.getText().toString().trim());
		data.putString("collision_witness2_name", colli_addi_witness2.getText().toString().trim());
		data.putString("collision_witness2_contact", colli_addi_witness2_phone.getText().toString().trim());
		data.putString("collision_notes", colli_addr_notes.getText().toString().trim());

		// A fresh JSON object is started for each save so no keys remain from a previous request.
		jObjectData = new JSONObject();

		// Handles and preferences are fetched again here, so this method uses the current database
		// and stored ids.
		database = DealershipApplication.openDb(mContext);
		dataHelper = DealershipApplication.getDatabaseHelper(mContext);
		myPrefs = (mContext).getSharedPreferences(((DealershipApplication) getActivity().getApplication())
						.getPreferenceName(), Context.MODE_PRIVATE);
		userId = myPrefs.getString("user_id", "");
		data.putString("userId", userId);
		collisionId = myPrefs.getInt("collision_id", 0);
		data.putInt("Id", collisionId);		

		// Chooses how to write: an existing row with a non-null collision_value is updated as
		// given, an existing row with a null collision_value is marked "inserted" and updated, and
		// with no row a new one is inserted with that mark.
		cur = dataHelper.additionalInfoGetUserProfileById(database, collisionId);
		if (cur.moveToNext()) {
			if ((cur.getString(cur.getColumnIndex("collision_value"))) != null) {
				dataHelper.updateAdditionalInfo(database, data, false);
			} else {
				data.putString("collision_value", "inserted");
				dataHelper.updateAdditionalInfo(database, data, false);
			}
		} else {
			data.putString("collision_value", "inserted");
			dataHelper.insertAdditionalInfo(database, data, false);
		}
		String witph1 = colli_addi_witness1_phone.getText().toString();
		String witph2 = colli_addi_witness2_phone.getText().toString();
		// The API call needs each phone to be empty or to have at least 5 characters, as the
		// phone watchers check. The local database row has already been written above either way.
		if ((witph1.length() == 0 || witph1.length() >= 5) && (witph2.length() == 0 || witph2.length() >= 5)) {

			setDataAndCallAPI(CallAPIFinishedListener);
		} else {
			new DoToast(getActivity(), getResources().getString(R.string.min_phone_no));
		}

	}

	/**
	 * Static reset for the current form: it empties the five fields, then reloads the stored row
	 * for the collision id, so any field with saved data comes back and only unsaved text is lost.
	 * It relies on the views, mContext and database handles set by an earlier onCreateView.
	 */
	public static void setClear(Activity activity) {
		// The setText calls below still run any watchers attached in onResume, and textWatcher
		// sets updated to true on each change.
		updated=false;
		colli_addi_witness1.setText("");
		colli_addi_witness1_phone.setText("");
		colli_addi_witness2.setText("");
		colli_addi_witness2_phone.setText("");
		colli_addr_notes.setText("");
		myPrefs = (mContext).getSharedPreferences(
				((DealershipApplication) activity.getApplication()).getPreferenceName(), Context.MODE_PRIVATE);
		collisionId = myPrefs.getInt("collision_id", 0);

		cur = dataHelper.additionalInfoGetUserProfileById(database, collisionId);
		if (cur.moveToNext()) {
			colli_addi_witness1.setText(cur.getString(cur.getColumnIndex("collision_witness1_name")));
			colli_addi_witness1_phone.setText(cur.getString(cur.getColumnIndex("collision_witness1_contact")));
			colli_addi_witness2.setText(cur.getString(cur.getColumnIndex("collision_witness2_name")));
			colli_addi_witness2_phone.setText(cur.getString(cur.getColumnIndex("collision_witness2_contact")));
			colli_addr_notes.setText(cur.getString(cur.getColumnIndex("collision_notes")));
		}
	}

	/**
	 * Composes the email from three stored sections, accident, other driver and police, plus the
	 * current form text, and attaches every photo path found. Each stored section appears only
	 * when its table has a row for the current collision id. Text and attachments go on
	 * emailIntent, which is started for a result.
	 */
	public void sendEmail() {
		ArrayList<String> uripathList = new ArrayList<String>();
		StringBuilder acci = new StringBuilder();
		// All three lookups use this collision id; a lookup that finds no row leaves its builder
		// empty.
		collisionId=myPrefs.getInt("collision_id", 0);
		cur = dataHelper.accidentInfoGetUserProfileById(database, collisionId);
		if (cur.moveToNext()) {
			acci.append("Accident Info");
			acci.append("\n");
			acci.append("--------------------");
			acci.append("\n");

			acci.append("Collision Date & Time : " + cur.getString(cur.getColumnIndex("collision_date_time")));
			acci.append("\n");
			acci.append("Collision Address  : " + cur.getString(cur.getColumnIndex("collision_address")));
			acci.append("\n");
			acci.append("Collision Description : " + cur.getString(cur.getColumnIndex("collision_description")));
			acci.append("\n");
			acci.append("Collision Weather : " + cur.getString(cur.getColumnIndex("collision_weather")));
			acci.append("\n");
			acci.append("Collision Vehicle : " + cur.getString(cur.getColumnIndex("collision_vehicle")));
			acci.append("\n");
			// getString returns null for a SQL NULL column, a slot without a photo.
			String image1 = cur.getString(cur.getColumnIndex("collision_image1"));
			String image2 = cur.getString(cur.getColumnIndex("collision_image2"));
			String image3 = cur.getString(cur.getColumnIndex("collision_image3"));
			String image4 = cur.getString(cur.getColumnIndex("collision_image4"));
			String image5 = cur.getString(cur.getColumnIndex("collision_image5"));
			// An image is added only if it is there and its trimmed value is non-empty. The value
			// added is the untrimmed column value.
			if (image1 != null && image1.trim().length()>0){
				uripathList.add(cur.getString(cur.getColumnIndex("collision_image1")));
			}if (image2 != null && image2.trim().length()>0){
				uripathList.add(cur.getString(cur.getColumnIndex("collision_image2")));
			}if (image3 != null && image3.trim().length()>0){
				uripathList.add(cur.getString(cur.getColumnIndex("collision_image3")));
			}if (image4 != null && image4.trim().length()>0){
				uripathList.add(cur.getString(cur.getColumnIndex("collision_image4")));
			}if (image5 != null && image5.trim().length()>0){
				uripathList.add(cur.getString(cur.getColumnIndex("collision_image5")));
			}

		}
		StringBuilder other = new StringBuilder();
		Addrs = myPrefs.getString("collision_vehicle", "");
		cur = dataHelper.otherDriverInfoGetUserProfileById(database, collisionId);

		if (cur.moveToNext()) {
			other.append("Other Driver's Info");
			other.append("\n");
			other.append("--------------------");
			other.append("\n");

			other.append("Collision OtherDrivername : " + cur.getString(cur.getColumnIndex("collision_other_drivername")));
			other.append("\n");
			other.append("Collision OtherDriverphone : " + cur.getString(cur.getColumnIndex("collision_other_driverphone")));
			other.append("\n");
			other.append("Collision OtherDriverlic : " + cur.getString(cur.getColumnIndex("collision_other_driverlic")));
			other.append("\n");
			other.append("Collision OtherDriver Plate_pic : " + cur.getString(cur.getColumnIndex("collision_other_driver_plate_pic")));
			other.append("\n");
			other.append("Collision OtherDriver InsuranceCo : " + cur.getString(cur.getColumnIndex("collision_other_driver_insurance_co")));
			other.append("\n");
			other.append("Collision OtherDriver InsurancePic :" + cur.getString(cur.getColumnIndex("collision_other_driver_insurance_no_pic")));
			other.append("\n");
			// Other-driver photos 6 to 8 are added without checks, so null entries can enter the
			// list; the attachment loop below skips nulls.
			uripathList.add(cur.getString(cur.getColumnIndex("collision_image6")));
			uripathList.add(cur.getString(cur.getColumnIndex("collision_image7")));
			uripathList.add(cur.getString(cur.getColumnIndex("collision_image8")));
		}

		Addrs = myPrefs.getString("collision_vehicle", "");
		cur = dataHelper.policeInfoGetUserProfileById(database, collisionId);
		StringBuilder police = new StringBuilder();
		if (cur.moveToNext()) {
			police.append("Police Info");
			police.append("\n");
			police.append("--------------------");
			police.append("\n");
			police.append("Collision PoliceName  : " + cur.getString(cur.getColumnIndex("collision_police_name")));
			police.append("\n");
			police.append("Collision PolicePhone : " + cur.getString(cur.getColumnIndex("collision_police_phone")));
			police.append("\n");
			police.append("Collision PoliceBatch : " + cur.getString(cur.getColumnIndex("collision_police_batch")));
			police.append("\n");
			police.append("Collision ReportNo : " + cur.getString(cur.getColumnIndex("collision_report_no")));
			police.append("\n");		
		}
		// The additional-info section comes from the on-screen fields, trimmed, rather than from a
		// stored row.
		final String  witness_1 = "Collision Witness 1 Name : " + colli_addi_witness1.getText().toString().trim();
		final String witness_1con = "Collision Witness 1 Contact : " + colli_addi_witness1_phone.getText().toString().trim();
		final String witness_2 = "Collision Witness 2 Name : " + colli_addi_witness2.getText().toString().trim();
		final String witness_2con =	"Collision Witness 2 Contact : " + colli_addi_witness2_phone.getText().toString().trim();
		final String witness_note = "Collision Notes : " + colli_addr_notes.getText().toString().trim();
		builder = new StringBuilder();
		builder.append("Additional Info");
		builder.append("\n");
		builder.append("--------------------"); 
		builder.append("\n");
		builder.append(witness_1);
		builder.append("\n");
		builder.append(witness_1con);
		builder.append("\n");
		builder.append(witness_2);
		builder.append("\n");
		builder.append(witness_2con);
		builder.append("\n");
		builder.append(witness_note);
		Acci_totalvalues   =acci.toString();
		Other_totalvalues  =other.toString();
		Police_totalvalues =police.toString();
		Addi_totalvalues = builder.toString();
		// Sections are joined with single newlines, and the stored sections already end in one, so
		// an empty section leaves an extra blank line; with no police row, for example, a blank
		// line sits between the other-driver and additional-info parts.
		totalvalues = Acci_totalvalues + "\n" + Other_totalvalues + "\n" + Police_totalvalues + "\n" + Addi_totalvalues;
		// String concatenation writes "null" for SQL NULL columns, and replace removes every
		// occurrence of that word from the body, wherever it appears.
		emailIntent.putExtra(Intent.EXTRA_TEXT, totalvalues.replace("null",""));
		// to_mail was set by onClick before the save started.
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{to_mail});
		emailIntent.putExtra(Intent.EXTRA_BCC, new String[]{""});
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Collision Information");
		// Lets the receiving mail app read the attached content Uris.
		emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); 
		emailIntent.setType("text/plain");
		ArrayList<Parcelable> uriList = new ArrayList<Parcelable>();
		// Each stored path becomes one or more Uris: paths starting with "content" are parsed
		// after the gallery authority substring is rewritten, paths containing "collision" in any
		// case are attached twice, once parsed and once as a file Uri, and all other paths become
		// file Uris built from their absolute path.
		for (int y=0; y<uripathList.size();y++) {
			String uriPath = uripathList.get(y);
			if (uriPath!=null) {
				if (uriPath.startsWith("content")) {
					Uri paths = Uri.parse(uriPath.replace("com.android.gallery3d", "com.google.android.gallery3rd"));
					uriList.add(paths);
				}else if(uripathList.get(y).toLowerCase().contains(collisionKeyword.toLowerCase())){
					uripathList.get(y).toString();
					String ends=uripathList.get(y);
					Uri us = Uri.parse(ends);
					uriList.add(us);

					if (uripathList.get(y).length()>0) {
						File file = new File(ends.replace("/mnt",""));
						Uri u = Uri.parse( "file://"+file.getAbsolutePath());
						uriList.add(u);
					}
				}else  {
					if (uripathList.get(y)!=null){
						String ends = uripathList.get(y);
						File file = new File(ends);
						Uri path = Uri.parse("file://"+file.getAbsolutePath());
						uriList.add(path);
					}
				}
			}
		}

		emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);

		emailIntent.putExtra("exit_on_sent", true);

		// The result arrives in onActivityResult, which only closes the keyboard.
		startActivityForResult(emailIntent, 111);

	}

	@Override
	public void onResume() {
		super.onResume();
		// A save status set for this screen's title causes a one-time reload of the stored row,
		// after which the status is cleared.
		if (DealershipApplication.getSaveStatus((getResources().getString(R.string.additional_info_title)))){
			DealershipApplication.setSaveStatus((getResources().getString(R.string.additional_info_title)), false);
			getCollection();
		}
		myPrefs = (mContext).getSharedPreferences(
				((DealershipApplication) getActivity().getApplication()).getPreferenceName(), Context.MODE_PRIVATE);
		collisionId = myPrefs.getInt("collision_id", 0);
		// textWatcher marks the form as edited. On the first resume it is attached after
		// onCreateView filled the fields, so loading saved values does not count as an edit; each
		// resume adds it again, and the extra copies only set the same flag.
		colli_addi_witness1.addTextChangedListener(textWatcher);
		colli_addi_witness1_phone.addTextChangedListener(textWatcher);
		colli_addi_witness2.addTextChangedListener(textWatcher);
		colli_addi_witness2_phone.addTextChangedListener(textWatcher);
		colli_addr_notes.addTextChangedListener(textWatcher);

	}

	public void setMail( String _mail ) {
		this.mail = _mail;
	}

	public String getMail() {
		return mail;
	}

	public void setMailCc( String _mail ) {
		this.bcc = _mail;
	}

	public String getMailCc() {
		return bcc;
	}

	/**
	 * Shared watcher for all five fields; only afterTextChanged acts, setting the public updated
	 * flag.
	 */
	public   TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after)  {

		}

		public void afterTextChanged(Editable s) {
			updated=true;
		}

	};


	@Override
	public void onTaskFinished(String result) {
		processResult(result);
	}

	@Override
	public void onClick(View view) {
		// Both buttons need a connection and end in setDataAndInsert. Only save_and_email first
		// blocks on unsaved edits in the accident, other-driver or police screens, checked in that
		// order, with one toast for the first one found.
		switch (view.getId()) {

		case R.id.save_and_email:
			if (DealershipApplication.isConnection(mContext)){
				DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.additional_screen_btn_one_clicked));
				// This screen's own flag is cleared before the check, so its own edits never block
				// the save.
				updated=false;
				// The recipient is read from preferences here; the other button reads it from the
				// database.
				to_mail=myPrefs.getString("emailval", "");
			data = new Bundle();
			data.putString("collision_address", Addrs);
			data.putInt("collision_id", collisionId);
			data.putString("userId", userId);
			data.putString("collision_witness1_name",colli_addi_witness1.getText().toString().trim());
			data.putString("collision_witness1_contact",colli_addi_witness1_phone.getText().toString().trim());
			data.putString("collision_witness2_name",colli_addi_witness2.getText().toString().trim());
			data.putString("collision_witness2_contact",colli_addi_witness2_phone.getText().toString().trim());
			data.putString("collision_notes", colli_addr_notes.getText().toString().trim());
			DealershipApplication.setCurrentCollision(4);
			boolean  accidentUpdated =	AccidentInfo.updated;
			boolean  otherDriverUpdated =	OtherDriverInfo.updated;
			boolean  policeUpdated =	PoliceInfo.updated;
			 if (accidentUpdated) {
				new DoToast(mContext," Check Accident Info ");
			}else if(otherDriverUpdated){
				new DoToast(mContext," Check OtherDriver Info ");
			}else if(policeUpdated){
				new DoToast(mContext," Check Police Info ");
			}
	      else{

				setDataAndInsert(CallAPIFinishedListener);
			}
			} else {
				new DoToast(mContext,mContext.getResources().getString (R.string.no_internet));
			}
			break;
		case R.id.send_collision_report:
			if (DealershipApplication.isConnection(mContext)){
				DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.additional_screen_btn_two_clicked));
			// A null or empty address from the database becomes "", so the recipient array in
			// sendEmail holds a non-null string.
			to_mail = DatabaseHelper.getDetailBasedOnTable("collision_email");
			if (to_mail != null) {
				if (TextUtils.isEmpty(to_mail)){
					to_mail="";
				}
			} else {
				to_mail="";
			}

			String  witness_1 = "Collision Witness 1 name : " + colli_addi_witness1.getText().toString().trim();
			String witness_1con = "Collision Witness 1 contact : " + colli_addi_witness1_phone.getText().toString().trim();
			String witness_2 = "Collision Witness 2 name : " + colli_addi_witness2.getText().toString().trim();
			String witness_2con =	"Collision Witness 2 contact : " + colli_addi_witness2_phone.getText().toString().trim();
			String witness_note = "Collision Notes : " + colli_addr_notes.getText().toString().trim();
			builder.append(witness_1);
			builder.append("\n");
			builder.append(witness_1con);
			builder.append("\n");
			builder.append(witness_2);
			builder.append("\n");
			builder.append(witness_2con);
			builder.append("\n");
			builder.append(witness_note);
			data = new Bundle();
			data.putString("collision_address", Addrs);
			data.putString("userId", userId);
			data.putString("collision_witness1_name",colli_addi_witness1.getText().toString());
			data.putString("collision_witness1_contact",colli_addi_witness1_phone.getText().toString().trim());
			data.putString("collision_witness2_name", colli_addi_witness2.getText().toString().trim());
			data.putString("collision_witness2_contact",colli_addi_witness2_phone.getText().toString().trim());
			data.putString("collision_notes", colli_addr_notes.getText().toString().trim());
			DealershipApplication.setCurrentCollision(4);
			setDataAndInsert(CallAPIFinishedListener);
		} else {
			new DoToast(mContext, mContext.getResources().getString(R.string.no_internet));
		}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	closeKeyboard();
	}


	/**
	 * Asks the window to keep the soft keyboard hidden. Any exception, such as a null activity
	 * once the fragment is detached, is printed and ignored.
	 */
	private void closeKeyboard()
	{
		try
		{
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}


}
