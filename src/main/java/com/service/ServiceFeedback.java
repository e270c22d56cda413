/*
 * Runs a service feedback form: a vehicle spinner filled from the local database, a service-type
 * field, a service date chosen in a dialog, comments, and four rating groups of five checkboxes
 * each. A shared checkbox listener keeps each group down to one box and stores its position in
 * rate, which picks the label from rating. The send handler checks vehicle, date flag and service
 * text, builds a JSON request that adds make, model and year looked up through posId, checks the
 * rating groups, and passes the request to CallAPI. The reply returns through onTaskFinished to
 * processResult, and a success code opens a thank-you dialog that can reset the form through
 * updateFields. onCreateView must run before onResume, because the send handler and
 * addItemsOnVehicle use the views, dataHelper and database that it sets up.
 */
package com.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.database.DatabaseHelper;
import com.widget.CallAPI;
import com.widget.CallAPI.CallAPIFinishedListener;
import com.widget.DoToast;
import com.widget.ExceptionHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the home button and its own CallAPI callback, so
 * server replies arrive at onTaskFinished on this instance.
 */
public class ServiceFeedback extends Fragment implements OnClickListener,
		OnDateSetListener, CallAPIFinishedListener {

	private ExceptionHandler miCrashHandler;
	/**
	 * Holds this fragment so the anonymous send handler can pass it to CallAPI as the receiver of
	 * the request result.
	 */
	private CallAPIFinishedListener miCallAPIFinishedListener;
	private static final String TAG = "Service Feedback:::";
	private Context context;
	private SQLiteDatabase database;
	private CheckBox checkbox1, checkbox2, checkbox3, checkbox4, checkbox5,
			courtesyCheckbox1, courtesyCheckbox2, courtesyCheckbox3,
			courtesyCheckbox4, courtesyCheckbox5, qualityCheckbox1,
			qualityCheckbox2, qualityCheckbox3, qualityCheckbox4,
			qualityCheckbox5, timelineCheckbox1, timelineCheckbox2,
			timelineCheckbox3, timelineCheckbox4, timelineCheckbox5;
	private ArrayAdapter<String> vehicleAdapter, serviceAdapter;
	private DatabaseHelper dataHelper;
	private EditText service, Comments;
	private Spinner vehicle;
	private Cursor cur, vehicleCursor;
	private Button send, home, back;
	private TextView showDate, comments, title;
	private RelativeLayout pickDate, header;
	/**
	 * posId maps each vehicle spinner position to that vehicle's database row id as a string;
	 * addItemsOnVehicle leaves slot 0 empty for the placeholder entry, so spinner position p reads
	 * posId[p].
	 */
	private String selectedDate, posId[];
	private String userId;
	private SharedPreferences myPrefs;
	/**
	 * Labels sent to the server, indexed 0 to 4 by the values held in rate.
	 */
	private String rating[] = { "Very Poor", "Poor", "Average", "Good",
			"Excellent" };
	/**
	 * Selected index per rating group: slot 0 courtesy, 1 quality, 2 timeline, 3 overall. For
	 * example, rate[1] = 2 sends quality as "Average".
	 */
	private int rate[] = { 0, 0, 0, 0 };
	private DealershipApplication application;
	public InputMethodManager imm;

	/**
	 * Today's date, taken in onCreateView with a zero-based month; the picker opens at it,
	 * updateDateDisplay shows it, and date checks compare picks against it, while picks never
	 * change it.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private static final int DATE_DIALOG_ID = 0;
	/**
	 * 1 while the chosen service date is acceptable, 0 after a date later than today is picked;
	 * the send handler refuses to submit while it is 0.
	 */
	private int validateServiceDate = 1;
	/**
	 * resultCode in the server reply that opens the thank-you dialog; processResult ignores every
	 * other code.
	 */
	private static final int SUCCESS = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.service_feedback, container,
				false);
		DealershipApplication.startAnalysticsEvents("Service FeedBack Screen");
		application = (DealershipApplication) getActivity()
				.getApplicationContext();
		header = (RelativeLayout) mView.findViewById(R.id.mainheader);
		title = (TextView) mView.findViewById(R.id.title);
		title.setText(getResources().getString(R.string.feedback));
		back = (Button) mView.findViewById(R.id.back);
		back.setVisibility(View.INVISIBLE);
		// All four groups start at index 4, matching the fifth box checked in each group below;
		// those boxes are checked before the listener is attached, so the listener never records
		// them.
		rate[0] = 4;
		rate[1] = 4;
		rate[2] = 4;
		rate[3] = 4;
		miCallAPIFinishedListener = this;
		miCrashHandler = new ExceptionHandler(getActivity());
		// Sets the default handler for uncaught exceptions for every thread in the process, not
		// only for this screen.
		Thread.setDefaultUncaughtExceptionHandler(miCrashHandler);
		home = (Button) mView.findViewById(R.id.home);
		home.setVisibility(View.VISIBLE);
		home.setOnClickListener(this);
		header.setBackgroundResource(R.drawable.topbg_feedback);
		application.changeTypeface(title);
		context = getActivity();
		// The helper's queries take this open database, so dataHelper and database are always used
		// together.
		database = DealershipApplication.openDb(context);
		dataHelper = DealershipApplication.getDatabaseHelper(context);
		vehicle = (Spinner) mView.findViewById(R.id.vehicle);
		service = (EditText) mView.findViewById(R.id.service);
		Comments = (EditText) mView.findViewById(R.id.comment);
		service.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		pickDate = (RelativeLayout) mView.findViewById(R.id.pickDate);
		showDate = (TextView) mView.findViewById(R.id.pickDateValue);
		comments = (TextView) mView.findViewById(R.id.commentTxt);
		comments.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		send = (Button) mView.findViewById(R.id.send);
		checkbox1 = (CheckBox) mView.findViewById(R.id.checkBox1);
		checkbox2 = (CheckBox) mView.findViewById(R.id.checkBox2);
		checkbox3 = (CheckBox) mView.findViewById(R.id.checkBox3);
		checkbox4 = (CheckBox) mView.findViewById(R.id.checkBox4);
		checkbox5 = (CheckBox) mView.findViewById(R.id.checkBox5);
		checkbox5.setChecked(true);
		checkbox1.setOnCheckedChangeListener(listener);
		checkbox2.setOnCheckedChangeListener(listener);
		checkbox3.setOnCheckedChangeListener(listener);
		checkbox4.setOnCheckedChangeListener(listener);
		checkbox5.setOnCheckedChangeListener(listener);
		courtesyCheckbox1 = (CheckBox) mView
				.findViewById(R.id.courtesyCheckBox1);
		courtesyCheckbox2 = (CheckBox) mView
				.findViewById(R.id.courtesyCheckBox2);
		courtesyCheckbox3 = (CheckBox) mView
				.findViewById(R.id.courtesyCheckBox3);
		courtesyCheckbox4 = (CheckBox) mView
				.findViewById(R.id.courtesyCheckBox4);
		courtesyCheckbox5 = (CheckBox) mView
				.findViewById(R.id.courtesyCheckBox5);
		courtesyCheckbox5.setChecked(true);

		courtesyCheckbox1.setOnCheckedChangeListener(listener);
		courtesyCheckbox2.setOnCheckedChangeListener(listener);
		courtesyCheckbox3.setOnCheckedChangeListener(listener);
		courtesyCheckbox4.setOnCheckedChangeListener(listener);
		courtesyCheckbox5.setOnCheckedChangeListener(listener);

		qualityCheckbox1 = (CheckBox) mView
				.findViewById(R.id.qualityCheckBox1);
		qualityCheckbox2 = (CheckBox) mView
				.findViewById(R.id.qualityCheckBox2);
		qualityCheckbox3 = (CheckBox) mView
				.findViewById(R.id.qualityCheckBox3);
		qualityCheckbox4 = (CheckBox) mView
				.findViewById(R.id.qualityCheckBox4);
		qualityCheckbox5 = (CheckBox) mView
				.findViewById(R.id.qualityCheckBox5);
		qualityCheckbox5.setChecked(true);
		qualityCheckbox1.setOnCheckedChangeListener(listener);
		qualityCheckbox2.setOnCheckedChangeListener(listener);
		qualityCheckbox3.setOnCheckedChangeListener(listener);
		qualityCheckbox4.setOnCheckedChangeListener(listener);
		qualityCheckbox5.setOnCheckedChangeListener(listener);

		timelineCheckbox1 = (CheckBox) mView
				.findViewById(R.id.timelineCheckBox1);
		timelineCheckbox2 = (CheckBox) mView
				.findViewById(R.id.timelineCheckBox2);
		timelineCheckbox3 = (CheckBox) mView
				.findViewById(R.id.timelineCheckBox3);
		timelineCheckbox4 = (CheckBox) mView
				.findViewById(R.id.timelineCheckBox4);
		timelineCheckbox5 = (CheckBox) mView
				.findViewById(R.id.timelineCheckBox5);
		timelineCheckbox5.setChecked(true);
		timelineCheckbox1.setOnCheckedChangeListener(listener);
		timelineCheckbox2.setOnCheckedChangeListener(listener);
		timelineCheckbox3.setOnCheckedChangeListener(listener);
		timelineCheckbox4.setOnCheckedChangeListener(listener);
		timelineCheckbox5.setOnCheckedChangeListener(listener);

		// onCreateDialog returns null for any id other than DATE_DIALOG_ID, which the null check
		// covers.
		pickDate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Dialog mDialog = onCreateDialog(DATE_DIALOG_ID);
				if (mDialog != null) {
					mDialog.show();
				}
			}
		});

		// Seeds the date fields with today, and updateDateDisplay shows today as the default
		// service date.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDateDisplay();
		validateServiceDate=1;
		return mView;
	}

	@Override
	public void onResume() {
		// Rebuilds the vehicle list on every resume so it shows the current rows; this also
		// replaces the shared posId array.
		addItemsOnVehicle();
		send.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				InputMethodManager inputManager = (InputMethodManager) 
						getActivity().
				        getSystemService(Context.INPUT_METHOD_SERVICE); 

				inputManager.hideSoftInputFromWindow(v.getWindowToken(),
				                                     InputMethodManager.HIDE_NOT_ALWAYS);
				// Checks run in order and only the first failure is reported: vehicle, then date
				// flag, then service text. A service value of just "." or "," counts as empty.
				String errorTxt = "";
				if (vehicle.getSelectedItemPosition() == 0) {
					errorTxt = getResources()
							.getString(R.string.please_check_select)
							+ " "
							+ getResources().getString(R.string.vehicle);
				} else if (validateServiceDate == 0) {
					errorTxt = " Select Valid Date ";
				} else if (TextUtils.isEmpty(service.getText().toString()
						.trim())
						|| service.getText().toString().equals(".")
						|| service.getText().toString().equals(",")) {
					errorTxt = getResources()
							.getString(R.string.please_check)
							+ " "
							+ getResources().getString(R.string.service_type);
				} 
				if (TextUtils.isEmpty(errorTxt)) {
					JSONObject jObjectData = new JSONObject();
					myPrefs = getActivity().getSharedPreferences(
							((DealershipApplication) getActivity()
									.getApplication()).getPreferenceName(),
							Context.MODE_PRIVATE);
					// userId may be null here, but the request is only sent further down when the
					// preferences contain user_id.
					userId = myPrefs.getString("user_id", null);
					try {
						jObjectData.put("webservice",
								DealershipApplication.SERVICE_FEEDBACK);
						jObjectData.put("dealerId", getResources()
								.getString(R.string.dealer_id));
						jObjectData.put("userId", userId);
						String mailaddress = myPrefs.getString("emailval", "");
						jObjectData.put("email", mailaddress);
						jObjectData.put("service", service
								.getText().toString().trim());
						jObjectData.put("date", selectedDate);
						// The spinner position is at least 1 here because position 0 was rejected
						// above. If the lookup or parse throws, the exception is printed, the
						// remaining fields are left out of the JSON, and the send flow still
						// continues.
						vehicleCursor = dataHelper.getVehicleProfileById(
								database,
								Integer.parseInt(posId[vehicle
										.getSelectedItemPosition()]));
						// Only the first matching row supplies make, model and year; with no row
						// those keys are omitted.
						if (vehicleCursor.getCount() > 0) {
							if (vehicleCursor.moveToNext()) {
								jObjectData.put("make", vehicleCursor
										.getString(vehicleCursor
												.getColumnIndex("make")));
								jObjectData.put("model", vehicleCursor
										.getString(vehicleCursor
												.getColumnIndex("model")));
								jObjectData.put("year", vehicleCursor
										.getString(vehicleCursor
												.getColumnIndex("year")));
							}
						}

						// Each group's index picks its label; rate[3] set to 0 sends overall as
						// "Very Poor".
						jObjectData.put("overall", rating[rate[3]]);
						jObjectData.put("quality", rating[rate[1]]);
						jObjectData.put("comments", Comments.getText()
								.toString().trim());
						jObjectData.put("timeline", rating[rate[2]]);
						jObjectData.put("courtesy", rating[rate[0]]);
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Without a stored user_id the click ends here with no request and no message.
					// Otherwise each group must still have a checked box: tapping the checked box
					// clears it, and the listener ignores unchecks, so a group can be empty while
					// rate keeps its old index.
					if (myPrefs.contains("user_id")) {
						if (!courtesyCheckbox1.isChecked()
								&& !courtesyCheckbox2.isChecked()
								&& !courtesyCheckbox3.isChecked()
								&& !courtesyCheckbox4.isChecked()
								&& !courtesyCheckbox5.isChecked()) {
							errorTxt = getResources().getString(
									R.string.please_check_select)
									+ " "
									+ getResources().getString(
											R.string.courtesy_rating);
							new DoToast(getActivity(), errorTxt);
						} else if (!qualityCheckbox1.isChecked()
								&& !qualityCheckbox2.isChecked()
								&& !qualityCheckbox3.isChecked()
								&& !qualityCheckbox4.isChecked()
								&& !qualityCheckbox5.isChecked()) {
							errorTxt = getResources()
									.getString(R.string.please_check_select)
									+ " "
									+ getResources().getString(
											R.string.quality_rating);
							new DoToast(getActivity(), errorTxt);
						} else if (!timelineCheckbox1.isChecked()
								&& !timelineCheckbox2.isChecked()
								&& !timelineCheckbox3.isChecked()
								&& !timelineCheckbox4.isChecked()
								&& !timelineCheckbox5.isChecked()) {
							errorTxt = getResources().getString(
									R.string.please_check_select)
									+ " "
									+ getResources().getString(
											R.string.timeline_rating);
							new DoToast(getActivity(), errorTxt);
						} else if (!checkbox1.isChecked()
								&& !checkbox2.isChecked()
								&& !checkbox3.isChecked()
								&& !checkbox4.isChecked()
								&& !checkbox5.isChecked()) {
							errorTxt = getResources().getString(
									R.string.please_check_select)
									+ " "
									+ getResources().getString(
											R.string.overall_rating);
							new DoToast(getActivity(), errorTxt);
						} else if (DealershipApplication
								.isConnection(getActivity())) {
							// The JSON string is CallAPI's single argument, and the reply comes
							// back through onTaskFinished.
							new CallAPI(context, miCallAPIFinishedListener)
									.execute(new String[] { jObjectData
											.toString() });
						} else {
							new DoToast(getActivity(),
									getResources().getString(R.string.no_internet));
						}

					}
				} else {
					new DoToast(getActivity(), errorTxt);
				}
			}
		});

		super.onResume();
	}

	/**
	 * Reads resultCode as a string and converts it to an int; a missing key, non-numeric value or
	 * malformed reply is printed and nothing is shown.
	 */
	public void processResult(String result) {
		try {
			JSONObject jObjectData = new JSONObject(result);
			int responseCode = Integer.parseInt(jObjectData
					.getString("resultCode"));
			switch (responseCode) {
			case SUCCESS:
				showThankyou();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Keeps a single checkbox checked within each rating group
	private OnCheckedChangeListener listener = new OnCheckedChangeListener() {

		// A box becoming checked stores its position 0 to 4 in its group's rate slot and leaves
		// only that box checked. The setChecked(false) calls re-enter this method with isChecked
		// false and are skipped, and setChecked(true) on an already checked box does not notify,
		// so the calls do not loop.
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked){
				 switch (buttonView.getId()) {
				case R.id.courtesyCheckBox1:
					rate[0] = 0;
					courtesyCheckbox1.setChecked(true);
					courtesyCheckbox2.setChecked(false);
					courtesyCheckbox3.setChecked(false);
					courtesyCheckbox4.setChecked(false);
					courtesyCheckbox5.setChecked(false);
					break;
				case R.id.courtesyCheckBox2:
					rate[0] = 1;
					courtesyCheckbox1.setChecked(false);
					courtesyCheckbox2.setChecked(true);
					courtesyCheckbox3.setChecked(false);
					courtesyCheckbox4.setChecked(false);
					courtesyCheckbox5.setChecked(false);
					break;
				case R.id.courtesyCheckBox3:
					rate[0] = 2;
					courtesyCheckbox1.setChecked(false);
					courtesyCheckbox2.setChecked(false);
					courtesyCheckbox3.setChecked(true);
					courtesyCheckbox4.setChecked(false);
					courtesyCheckbox5.setChecked(false);
					break;
				case R.id.courtesyCheckBox4:
					rate[0] = 3;
					courtesyCheckbox1.setChecked(false);
					courtesyCheckbox2.setChecked(false);
					courtesyCheckbox3.setChecked(false);
					courtesyCheckbox4.setChecked(true);
					courtesyCheckbox5.setChecked(false);
					break;
				case R.id.courtesyCheckBox5:
					rate[0] = 4;
					courtesyCheckbox1.setChecked(false);
					courtesyCheckbox2.setChecked(false);
					courtesyCheckbox3.setChecked(false);
					courtesyCheckbox4.setChecked(false);
					courtesyCheckbox5.setChecked(true);
					break;
				case R.id.qualityCheckBox1:
					rate[1] = 0;
					qualityCheckbox1.setChecked(true);
					qualityCheckbox2.setChecked(false);
					qualityCheckbox3.setChecked(false);
					qualityCheckbox4.setChecked(false);
					qualityCheckbox5.setChecked(false);
					break;
				case R.id.qualityCheckBox2:
					rate[1] = 1;
					qualityCheckbox1.setChecked(false);
					qualityCheckbox2.setChecked(true);
					qualityCheckbox3.setChecked(false);
					qualityCheckbox4.setChecked(false);
					qualityCheckbox5.setChecked(false);
					break;
				case R.id.qualityCheckBox3:
					rate[1] = 2;
					qualityCheckbox1.setChecked(false);
					qualityCheckbox2.setChecked(false);
					qualityCheckbox3.setChecked(true);
					qualityCheckbox4.setChecked(false);
					qualityCheckbox5.setChecked(false);
					break;
				case R.id.qualityCheckBox4:
					rate[1] = 3;
					qualityCheckbox1.setChecked(false);
					qualityCheckbox2.setChecked(false);
					qualityCheckbox3.setChecked(false);
					qualityCheckbox4.setChecked(true);
					qualityCheckbox5.setChecked(false);
					break;
				case R.id.qualityCheckBox5:
					rate[1] = 4;
					qualityCheckbox1.setChecked(false);
					qualityCheckbox2.setChecked(false);
					qualityCheckbox3.setChecked(false);
					qualityCheckbox4.setChecked(false);
					qualityCheckbox5.setChecked(true);
					break;
				case R.id.timelineCheckBox1:
					rate[2] = 0;
					timelineCheckbox1.setChecked(true);
					timelineCheckbox2.setChecked(false);
					timelineCheckbox3.setChecked(false);
					timelineCheckbox4.setChecked(false);
					timelineCheckbox5.setChecked(false);
					break;
				case R.id.timelineCheckBox2:
					rate[2] = 1;
					timelineCheckbox1.setChecked(false);
					timelineCheckbox2.setChecked(true);
					timelineCheckbox3.setChecked(false);
					timelineCheckbox4.setChecked(false);
					timelineCheckbox5.setChecked(false);
					break;
				case R.id.timelineCheckBox3:
					rate[2] = 2;
					timelineCheckbox1.setChecked(false);
					timelineCheckbox2.setChecked(false);
					timelineCheckbox3.setChecked(true);
					timelineCheckbox4.setChecked(false);
					timelineCheckbox5.setChecked(false);
					break;
				case R.id.timelineCheckBox4:
					rate[2] = 3;
					timelineCheckbox1.setChecked(false);
					timelineCheckbox2.setChecked(false);
					timelineCheckbox3.setChecked(false);
					timelineCheckbox4.setChecked(true);
					timelineCheckbox5.setChecked(false);
					break;
				case R.id.timelineCheckBox5:
					rate[2] = 4;
					timelineCheckbox1.setChecked(false);
					timelineCheckbox2.setChecked(false);
					timelineCheckbox3.setChecked(false);
					timelineCheckbox4.setChecked(false);
					timelineCheckbox5.setChecked(true);
					break;
				case R.id.checkBox1:
					rate[3] = 0;
					checkbox1.setChecked(true);
					checkbox2.setChecked(false);
					checkbox3.setChecked(false);
					checkbox4.setChecked(false);
					checkbox5.setChecked(false);
					break;
				case R.id.checkBox2:
					rate[3] = 1;
					checkbox1.setChecked(false);
					checkbox2.setChecked(true);
					checkbox3.setChecked(false);
					checkbox4.setChecked(false);
					checkbox5.setChecked(false);
					break;
				case R.id.checkBox3:
					rate[3] = 2;
					checkbox1.setChecked(false);
					checkbox2.setChecked(false);
					checkbox3.setChecked(true);
					checkbox4.setChecked(false);
					checkbox5.setChecked(false);
					break;
				case R.id.checkBox4:
					rate[3] = 3;
					checkbox1.setChecked(false);
					checkbox2.setChecked(false);
					checkbox3.setChecked(false);
					checkbox4.setChecked(true);
					checkbox5.setChecked(false);
					break;
				case R.id.checkBox5:
					rate[3] = 4;
					checkbox1.setChecked(false);
					checkbox2.setChecked(false);
					checkbox3.setChecked(false);
					checkbox4.setChecked(false);
					checkbox5.setChecked(true);
					break;
				default:
					break;
				}

			}

		}
	};

	/**
	 * Handles a pick from the date dialog: it shows the picked date, stores it with the current
	 * time in selectedDate, and sets validateServiceDate by comparing it with the date captured at
	 * creation.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {

			Calendar c = Calendar.getInstance();
			c.set(year, monthOfYear, dayOfMonth);
			int months = monthOfYear + 1;
			String Mon = "";
			// MONTH and month are today's one-based month from mMonth; months is the picked
			// one-based month.
			int MONTH=mMonth+1;
			int month = ( MONTH);
			if (month <= 9) {
				Mon = String.valueOf(month);
				Mon="0"+Mon;
			} else {
				Mon = String.valueOf(month);
			}
			// The time of day is read when the pick is made and appended without zero padding, so
			// hour 9, minute 7, second 3 gives "9:7:3".
			int minte = Calendar.getInstance()
					.get(Calendar.MINUTE);
			int sec = Calendar.getInstance().get(
					Calendar.SECOND);
			int hr = Calendar.getInstance().get(
					Calendar.HOUR_OF_DAY);
			String hour = String.valueOf(hr);
			String Min = String.valueOf(minte);
			String Sec = String.valueOf(sec);
			
			SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
			try {
				
				// Both strings are parsed with the dd-MM-yyyy pattern; if either parse throws, no
				// branch runs and showDate, selectedDate and the flag keep their values.
				Date Max = sdf1.parse(mDay+"-"+month+"-"+mYear);
				Date current = sdf1.parse(dayOfMonth+"-"+months+"-"+year);
				
				// A picked date later than today is marked invalid
				if((mDay+"-"+MONTH+"-"+mYear).equals((dayOfMonth+"-"+months+"-"+year))){
					// The same day as today is accepted.
					validateServiceDate = 1;
					showDate.setText(new StringBuilder().append(monthOfYear + 1)
							.append("-").append(dayOfMonth).append("-").append(year)
							.append(" "));
					selectedDate=new StringBuilder().append((monthOfYear + 1))
							.append("-").append(dayOfMonth).append("-").append(year)
							.append(" ").toString()+hour+":"+Min+":"+Sec;
				}
				else
				if(current.after(Max))
				{
					// A later date is still shown and stored, but the flag set to 0 blocks sending
					// until an earlier or equal date is picked.
					validateServiceDate = 0;
					showDate.setText(new StringBuilder().append(monthOfYear + 1)
							.append("-").append(dayOfMonth).append("-").append(year)
							.append(" "));
					selectedDate=new StringBuilder().append((monthOfYear + 1))
							.append("-").append(dayOfMonth).append("-").append(year)
							.append(" ").toString()+hour+":"+Min+":"+Sec;
	
					
				}
				else
				{
					// An earlier date is accepted.
					validateServiceDate = 1;
					showDate.setText(new StringBuilder().append(monthOfYear + 1)
							.append("-").append(dayOfMonth).append("-").append(year)
							.append(" "));
					selectedDate=new StringBuilder().append((monthOfYear + 1))
							.append("-").append(dayOfMonth).append("-").append(year)
							.append(" ").toString()+hour+":"+Min+":"+Sec;
	
				}
			} catch (Exception e) {
				 e.printStackTrace();
			}

		 
		}
	};

	/**
	 * Builds a dialog that cannot be dismissed by back or outside touch, so the user must pick a
	 * button: the positive one clears the form through updateFields for another entry, and the
	 * negative one finishes the host activity.
	 */
	private void showThankyou() {
		AlertDialog.Builder helpBuilder = new AlertDialog.Builder(getActivity());
		helpBuilder.setTitle(getResources().getString(R.string.thankyou));
		helpBuilder.setCancelable(false);
		helpBuilder.setMessage(getResources().getString(
				R.string.thankyou_feedback));
		helpBuilder.setPositiveButton(
				getResources().getString(R.string.back_to_feedback),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						updateFields();
					}
				});
		helpBuilder.setNegativeButton(getResources()
				.getString(R.string.cancel), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				getActivity().finish();
				
			}
		});

		AlertDialog helpDialog = helpBuilder.create();
		helpDialog.show();

	}

	/**
	 * Builds the date picker at the creation-time date with mDateSetListener as its callback, and
	 * caps the selectable date at the moment the dialog is created.
	 */
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog d = null;
		switch (id) {

		case DATE_DIALOG_ID:
			 d = new DatePickerDialog(getActivity(), mDateSetListener,
					mYear, mMonth, mDay);
			 d.getDatePicker().setMaxDate(System.currentTimeMillis());
			 return d;
			 
		}
		return null;
	}

	/**
	 * Returns the form to its start state. Checking each fifth box fires the listener where that
	 * box was unchecked, which sets the group's rate back to 4. validateServiceDate is left as is;
	 * after a successful send it is already 1, because sending is refused while it is 0.
	 */
	private void updateFields() {
		vehicle.setSelection(0);
		service.setText("");
		Comments.setText("");
		updateDateDisplay();
		timelineCheckbox1.setChecked(false);
		timelineCheckbox2.setChecked(false);
		timelineCheckbox3.setChecked(false);
		timelineCheckbox4.setChecked(false);
		timelineCheckbox5.setChecked(true);
		qualityCheckbox1.setChecked(false);
		qualityCheckbox2.setChecked(false);
		qualityCheckbox3.setChecked(false);
		qualityCheckbox4.setChecked(false);
		qualityCheckbox5.setChecked(true);
		courtesyCheckbox1.setChecked(false);
		courtesyCheckbox2.setChecked(false);
		courtesyCheckbox3.setChecked(false);
		courtesyCheckbox4.setChecked(false);
		courtesyCheckbox5.setChecked(true);
		checkbox1.setChecked(false);
		checkbox2.setChecked(false);
		checkbox3.setChecked(false);
		checkbox4.setChecked(false);
		checkbox5.setChecked(true);
	}

	/**
	 * Shows the date as one-based month, day and year without padding, followed by a space;
	 * selectedDate gets the same text with no time part, unlike the picker path.
	 */
	private void updateDateDisplay() {
		showDate.setText(new StringBuilder() .append(mMonth + 1).append("-").append(mDay).append("-").append(mYear).append(" "));
		selectedDate=mMonth + 1+"-" + mDay +"-" + mYear +" ";
	}

	/**
	 * Puts the placeholder at position 0 and one "Vehicle #n - model" entry per row, so two rows
	 * give posId a length of 3 with ids in slots 1 and 2.
	 */
	public void addItemsOnVehicle() {

		List<String> list = new ArrayList<String>();
		cur = dataHelper.getVehicleProfile(database);
		posId = new String[cur.getCount() + 1];
		list.add(getResources().getString(R.string.select_vehicle));
		for (int i = 0; i < cur.getCount(); i++) {
			if (cur.moveToNext()) {

				list.add(getResources().getString(R.string.vehicle) + " #"
						+ (i + 1)
						+ " - "
						+ cur.getString(cur.getColumnIndex("model")));
				posId[i + 1] = "" + cur.getLong(cur.getColumnIndex("_id"));
			}
		}
		// The cursor is closed once its ids and models are copied into posId and the list.
		cur.close();
		vehicleAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, list);
		vehicleAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		vehicle.setAdapter(vehicleAdapter);

	}

	/**
	 * Builds a list without a placeholder, so here posId[i] lines up with list position i; calling
	 * it replaces the posId array used by the vehicle spinner.
	 */
	public void addItemsOnService() {
		List<String> list = new ArrayList<String>();
		cur = dataHelper.getVehicleProfile(database);
		posId = new String[cur.getCount()];
		for (int i = 0; i < cur.getCount(); i++) {
			if (cur.moveToNext()) {
				list.add(getResources().getString(R.string.vehicle) + " #"
						+ (i + 1));
				posId[i] = "" + cur.getLong(cur.getColumnIndex("_id"));
			}
		}
		serviceAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, list);
		serviceAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	}

	/**
	 * Handles clicks only from views that registered this fragment as their listener.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			// The activity is then closed.
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
			break;
		case R.id.back:
			// The activity is not closed here.
			getActivity().setResult(Activity.RESULT_CANCELED);
			break;
		}

	}

	/**
	 * Left empty: the date dialog uses mDateSetListener, so picks are handled there.
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {

	}

	/**
	 * A null or empty reply is dropped without any message; anything else goes to processResult.
	 */
	@Override
	public void onTaskFinished(String result) {
		if ((result != null)&&(!(TextUtils.isEmpty(result)))) {
			processResult(result);
		}

	}
}
