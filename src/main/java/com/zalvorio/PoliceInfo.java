/*
 * Shows a form for a collision's police details (officer name, phone, batch and report number),
 * fills it from a local SQLite row keyed by the "collision_id" preference, and saves it. On save,
 * setDataAndInsert first writes the values to that row. If the phone passes a length check, it
 * then sends them as JSON through CallAPI, whose reply comes back through onTaskFinished to
 * processResult. A successful reply updates preferences and calls the PoliceInfoData callback. The
 * views, database handles, cursor and preferences live in static fields, so the static setClear
 * can reload the form from the database.
 */
package com.zalvorio;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.database.DatabaseHelper;
import com.widget.CallAPI;
import com.widget.CallAPI.CallAPIFinishedListener;
import com.widget.DoToast;
import com.widget.ExceptionHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class PoliceInfo extends Fragment implements CallAPIFinishedListener {

	private static final String TAG = "Police Information Details:::";

	/**
	 * Static so the static setClear can reach the context and widgets; each onCreateView
	 * overwrites them with the newest view's widgets.
	 */
	private static Context mContext;
	private static EditText colli_police_offname, colli_police_phno,
			colli_police_batch, colli_police_report;
	/**
	 * jb holds the last parsed server reply and jObjectData the last request body built.
	 */
	private static JSONObject jb, jObjectData;
	public static final int SUCCESS = 0;
	private Button colli_saveContinue;
	private CallAPIFinishedListener CallAPIFinishedListener;
	/**
	 * Static and set only by the two-argument constructor, so the no-argument constructor leaves
	 * any earlier callback in place; it is called only after a successful server reply.
	 */
	private static PoliceInfoData miResultData;
	/**
	 * Re-read from the "collision_id" preference before each database access; 0 when the key is
	 * absent.
	 */
	private static int collisionId;
	private View fragmentView;
	private ExceptionHandler miCrashHandler;
	private String POLICE_INFO_SCREEN;

	/**
	 * False while the phone field holds 1 to 4 characters and true when it is empty or has 5 or
	 * more: "1234" gives false, "12345" gives true.
	 */
	public static boolean Phonepoliceinfo = true;
	private static String userId;
	private static SharedPreferences myPrefs;
	private static SharedPreferences.Editor prefsEditor;
	/**
	 * updated is set true by textWatcher after any edit and cleared when saving starts, on a
	 * successful reply and in setClear.
	 */
	public static boolean update = false,updated = false;

	private static DatabaseHelper dataHelper;
	private static SQLiteDatabase database;
	private static Cursor cur;
	private static Bundle data;

	/**
	 * The Activity argument is not used; only the callback is kept.
	 */
	public PoliceInfo(Activity context, PoliceInfoData miResultData) {

		PoliceInfo.miResultData = miResultData;
	}

	public PoliceInfo() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		fragmentView = inflater.inflate(R.layout.police_info, container, false);

		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mContext = getActivity();
		POLICE_INFO_SCREEN = getResources().getString(
				R.string.police_screen_clicked);
		DealershipApplication.startAnalysticsEvents(POLICE_INFO_SCREEN);
		/** Crash Handler **/
		CallAPIFinishedListener = this;
		Phonepoliceinfo = true;
		miCrashHandler = new ExceptionHandler(mContext);
		// setDefaultUncaughtExceptionHandler is process-wide, so this handler applies to every
		// thread that has no handler of its own.
		Thread.setDefaultUncaughtExceptionHandler(miCrashHandler);

		colli_police_offname = (EditText) fragmentView
				.findViewById(R.id.colli_police_offname);

		colli_police_phno = (EditText) fragmentView
				.findViewById(R.id.colli_police_phno);
		colli_police_phno.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				colli_police_phno.requestFocusFromTouch();
				// Returning false lets the EditText still handle the touch normally, placing the
				// cursor and opening the keyboard.
				return false;

			}
		});
		colli_police_phno.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if ((s.length() != 0) && (s.length() < 5)) {
					Phonepoliceinfo = false;
				} else {
					Phonepoliceinfo = true;
				}
			}
		});

		colli_police_batch = (EditText) fragmentView
				.findViewById(R.id.colli_police_batch);

		colli_police_report = (EditText) fragmentView
				.findViewById(R.id.colli_police_report);

		colli_saveContinue = (Button) fragmentView
				.findViewById(R.id.colli_police_saveContinue);

		/** Set device keypad **/
		colli_police_batch.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		colli_police_report.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		colli_police_offname.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		/** Set device keypad **/

		colli_police_report.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

					// Hides the keyboard on a hardware Enter or the IME Done action; returning
					// false lets the default editor action still run.
					if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
							|| (actionId == EditorInfo.IME_ACTION_DONE)) {

				InputMethodManager imm = ((InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE));
				imm.hideSoftInputFromWindow(colli_police_report.getWindowToken(), 0);
			}
			return false;
		}
		});

		// Database and helper must be set before getCollection below, which uses these static
		// handles.
		database = DealershipApplication.openDb(mContext);
		dataHelper = DealershipApplication.getDatabaseHelper(mContext);
		myPrefs = mContext
				.getSharedPreferences(((DealershipApplication) getActivity()
						.getApplication()).getPreferenceName(),
						Context.MODE_PRIVATE);
		prefsEditor = myPrefs.edit();

		userId = myPrefs.getString("user_id", null);
		collisionId = myPrefs.getInt("collision_id", 0);
		// Writes back the value just read, so a missing key is stored as 0 afterwards.
		prefsEditor.putInt("collision_id", collisionId);
		prefsEditor.commit();

		// Pre-fills the form from any saved local row for this collision.
		getCollection();

		colli_saveContinue.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a connection, only a toast is shown and nothing is written, either
					// locally or to the server.
					if (DealershipApplication.isConnection(mContext)) {
						DealershipApplication.setAnalyticsEvents("button_click",
								getResources().getString(R.string.police_screen_btn_clicked));
						setDataAndInsert(CallAPIFinishedListener);
					} else {
						new DoToast(mContext, getResources().getString(R.string.no_internet));
					}
				}
			});

		return fragmentView;
	}

	/* for Analytics */
	@Override
	public void onStart() {
		super.onStart();
		DealershipApplication.startAnalysticsEvents();
	}

	@Override
	public void onResume() {
		super.onResume();
		// When the application-wide save flag for this screen's title is set, it is cleared and
		// the form is reloaded, so each setting of the flag causes one reload.
		if (DealershipApplication.getSaveStatus(getResources().getString(
				R.string.police_info_title))) {
			DealershipApplication.setSaveStatus(getResources().getString(
					R.string.police_info_title), false);
			getCollection();
		}
		myPrefs = mContext
				.getSharedPreferences(((DealershipApplication) getActivity()
						.getApplication()).getPreferenceName(),
						Context.MODE_PRIVATE);
		collisionId = myPrefs.getInt("collision_id", 0);

		// Attached after the reload above, so on the first resume, loading from the database does
		// not set updated.
		colli_police_offname.addTextChangedListener(textWatcher);
		colli_police_phno.addTextChangedListener(textWatcher);
		colli_police_batch.addTextChangedListener(textWatcher);
		colli_police_report.addTextChangedListener(textWatcher);

	}

	/**
	 * Copies the four columns of the first matching row into the fields; with no row, the fields
	 * keep their text; the cursor is closed either way.
	 */
	private void getCollection() {
		cur = dataHelper.policeInfoGetUserProfileById(database, collisionId);

		if (cur.moveToNext()) {

			// DB
			colli_police_offname.setText(cur.getString(cur
					.getColumnIndex("collision_police_name")));
			colli_police_phno.setText(cur.getString(cur
					.getColumnIndex("collision_police_phone")));
			colli_police_batch.setText(cur.getString(cur
					.getColumnIndex("collision_police_batch")));
			colli_police_report.setText(cur.getString(cur
					.getColumnIndex("collision_report_no")));
		}
		cur.close();
	}

	/**
	 * If a put throws JSONException, the stack trace is printed and the partly filled object is
	 * still sent below.
	 */
	public void setDataAndCallAPI(CallAPIFinishedListener listener) {

		try {
			jObjectData = new JSONObject();

			String AccountId = myPrefs.getString("user_id", null);
			jObjectData.put("userId", AccountId);
			// The second put replaces the first under the same key, so the userId field is what
			// gets sent.
			jObjectData.put("userId", userId);
			jObjectData.put("CollisionID", collisionId);

			jObjectData.put("webservice", "submitPoliceInfo");
			jObjectData.put("CollisionPoliceName", colli_police_offname
					.getText().toString().trim());
			jObjectData.put("CollisionPolicePhone", colli_police_phno.getText()
					.toString().trim());
			jObjectData.put("CollisionPoliceBatch", colli_police_batch.getText()
					.toString().trim());
			jObjectData.put("PersonalProfileCollisionNo", "1");
			jObjectData.put("CollisionNo", "3");
			jObjectData.put("CollisionPoliceReportNumber", colli_police_report
					.getText().toString().trim());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The request body is passed as a one-element array; the reply arrives at
		// listener.onTaskFinished.
		new CallAPI(mContext, listener)
				.execute(new String[] { jObjectData.toString() });

	}

	public void processResult(String result) {

		try {
			jb = new JSONObject(result);

			// resultCode is read as a string and parsed, so "0" selects SUCCESS.
			int responseCode = Integer.parseInt(jb.getString("resultCode"));

			switch (responseCode) {
			case SUCCESS:
				myPrefs = mContext.getSharedPreferences(
						((DealershipApplication) getActivity()
								.getApplication())
								.getPreferenceName(), Context.MODE_PRIVATE);
				collisionId = myPrefs.getInt("collision_id", 0);

				myPrefs = mContext
						.getSharedPreferences(((DealershipApplication) getActivity()
								.getApplication()).getPreferenceName(),
								Context.MODE_PRIVATE);
				prefsEditor = myPrefs.edit();
				collisionId = myPrefs.getInt("collision_id", 0);

				// Keeps the local userId when it is non-empty, otherwise takes the server's
				// "userId"; if that key is missing, getString throws, and the toast and callback
				// below are skipped.
				if (!TextUtils.isEmpty(userId)) {
					prefsEditor.putString("user_id", userId);
				} else {
					prefsEditor.putString("user_id", jb.getString("userId"));
				}

				new DoToast(mContext, getResources().getString(R.string.saved_success));

				prefsEditor.commit();
				prefsEditor.commit();
				updated = false;
				update = false;
				miResultData.getPoliceInfoResultData();
				break;
			// putString with null means the key is removed when this editor is next committed.
			default:
				prefsEditor.putString("user_id", null);
				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The local row is written before phone validation, so the values are stored even when the
	 * server call is skipped.
	 */
	public void setDataAndInsert(CallAPIFinishedListener listener) {
		database = DealershipApplication.openDb(mContext);
		dataHelper = DealershipApplication.getDatabaseHelper(mContext);
		myPrefs = mContext
				.getSharedPreferences(((DealershipApplication) getActivity()
						.getApplication()).getPreferenceName(),
						Context.MODE_PRIVATE);
		updated = false;
		DealershipApplication.setCurrentCollision(3);

		data = new Bundle();
		// saving to DB
		collisionId = myPrefs.getInt("collision_id", 0);
		// The collision id is stored as text, e.g. 7 becomes "7".
		data.putString("Id", "" + collisionId);
		data.putString("userId", userId);
		data.putString("collision_police_name", colli_police_offname.getText()
				.toString().trim());
		data.putString("collision_police_phone", colli_police_phno.getText()
				.toString().trim());
		data.putString("collision_police_batch", colli_police_batch.getText()
				.toString().trim());
		data.putString("collision_report_no", colli_police_report.getText()
				.toString().trim());

		jObjectData = new JSONObject();
		database = DealershipApplication.openDb(mContext);
		dataHelper = DealershipApplication.getDatabaseHelper(mContext);
		// Account ID
		myPrefs = mContext
				.getSharedPreferences(((DealershipApplication) getActivity()
						.getApplication()).getPreferenceName(),
						Context.MODE_PRIVATE);
		userId = myPrefs.getString("user_id", "");

		myPrefs = mContext
				.getSharedPreferences(((DealershipApplication) getActivity()
						.getApplication()).getPreferenceName(),
						Context.MODE_PRIVATE);
		userId = myPrefs.getString("user_id", "");
		// Replaces the userId put earlier with the freshly read preference, which is "" when
		// absent.
		data.putString("userId", userId);
		collisionId = myPrefs.getInt("collision_id", 0);

		cur = dataHelper.policeInfoGetUserProfileById(database, collisionId);

		// Three cases: a row whose collision_value is non-null is updated as is; a row with null
		// collision_value is updated and marked "inserted"; with no row, a new one is inserted
		// marked "inserted".
		if (cur.moveToNext()) {
			if (cur.getString(cur.getColumnIndex("collision_value")) != null) {

				dataHelper.updatePoliceInfo(database, data);

			} else {

				data.putString("collision_value", "inserted");
				dataHelper.updatePoliceInfo(database, data);

			}
		} else {

			data.putString("collision_value", "inserted");
			dataHelper.insertPoliceInfo(database, data);
		}

		// Phone number Validation
		String PhoneValidation = colli_police_phno.getText().toString();

		// The untrimmed length decides: 0 shows the enter-phone toast, 5 or more calls the server,
		// and 1 to 4 show the five-digit toast; " 12 " has length 4 and is rejected.
		if (PhoneValidation.length() == 0) {

			new DoToast(getActivity(),
					getResources().getString(R.string.enter_phone_no));

		} else if (PhoneValidation.length() >= 5) {

			setDataAndCallAPI(CallAPIFinishedListener);
		} else if (PhoneValidation.length() < 5) {

			new DoToast(getActivity(),
					getResources().getString(R.string.five_digit));

		}
	}

	/**
	 * Entry point for CallAPI's reply; all handling is in processResult.
	 */
	@Override
	public void onTaskFinished(String result) {
		processResult(result);
	}

	/**
	 * Implemented by whoever passes itself to the two-argument constructor;
	 * getPoliceInfoResultData runs after a successful save.
	 */
	public interface PoliceInfoData {
		void getPoliceInfoResultData();
	}

	/**
	 * Only afterTextChanged acts, marking the form as edited after any change to a field it is
	 * attached to.
	 */
	public TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			updated = true;
		}
	};

	/**
	 * Reloads the form from the database, or blanks all four fields when no row exists. It relies
	 * on the static context, helper, database and widgets set by an earlier onCreateView.
	 */
	public static void setClear(Activity activity) {
		updated = false;

		myPrefs = mContext
				.getSharedPreferences(((DealershipApplication) activity
						.getApplication()).getPreferenceName(),
						Context.MODE_PRIVATE);
		collisionId = myPrefs.getInt("collision_id", 0);

		cur = dataHelper.policeInfoGetUserProfileById(database, collisionId);

		if (cur.moveToNext()) {
			colli_police_offname.setText(cur.getString(cur
					.getColumnIndex("collision_police_name")));
			colli_police_phno.setText(cur.getString(cur
					.getColumnIndex("collision_police_phone")));
			colli_police_batch.setText(cur.getString(cur
					.getColumnIndex("collision_police_batch")));
			colli_police_report.setText(cur.getString(cur
					.getColumnIndex("collision_report_no")));
		} else {
			colli_police_offname.setText("");
			colli_police_phno.setText("");
			colli_police_batch.setText("");
			colli_police_report.setText("");
		}
	}
}
