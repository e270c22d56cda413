/*
 * Drives the accident-details form of a collision report: date and time, address, description,
 * vehicle and weather spinners, and up to five photo slots. onCreateView binds the views, resets
 * the static state and refills the form from the SQLite row whose id is kept in the collision_id
 * preference; photo paths from that row are decoded off the main thread by ImageLoaderTask. Photos
 * come in through ShowDialog (gallery or camera) and are replaced through the popup opened by
 * editImage, with onActivityResult sending each request code to a slot. Saving writes the form to
 * the local database, posts it as JSON through CallAPI, and processResult stores the returned id
 * and tells the AccidentInfoData host. Much of the state sits in static fields and in the path
 * holders on DealershipApplication, so it outlives a single fragment instance, which is why
 * onCreateView resets it.
 */
package com.zalvorio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.database.DatabaseHelper;
import com.tools.MapScreen;
import com.widget.CallAPI;
import com.widget.DoProgressDialog;
import com.widget.DoToast;
import com.widget.ExceptionHandler;
import com.widget.LogMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the buttons and image slots, the date listener passed
 * by showDateDialog, and the CallAPI listener whose onTaskFinished receives the server reply for
 * processResult.
 */
public class AccidentInfo extends Fragment implements Thread.UncaughtExceptionHandler, View.OnClickListener, DatePickerDialog.OnDateSetListener, CallAPI.CallAPIFinishedListener {

	private View fragmentView;
	/**
	 * Request codes that onActivityResult tells apart: 100 adds a camera photo, 0 adds a gallery
	 * photo, 200 replaces a slot from the gallery, 300 replaces a slot from the camera, and 1
	 * returns an address from the map screen.
	 */
	protected static final int CAMERA_PIC_REQUEST = 100;
	protected static final int SELECT_PHOTO = 0;
	private static DatabaseHelper dataHelper;
	private static SQLiteDatabase database;
	/**
	 * One cursor shared by several methods and reassigned often: the collision row in
	 * onCreateView, onResume, setDataAndInsert and setClear, and the vehicle list in
	 * addItemsOnVehicle. Code that reads it must run right after the query that set it.
	 */
	private static Cursor cur;
	private Button photo;
	private List<String> vehicle_models;
	private List<String> weather_list;
	/**
	 * Slots 1 to 5 for photos. path1 to path5 and the DealershipApplication path holders keep the
	 * file path shown in the matching slot.
	 */
	private static ImageView image1;
	private static ImageView image2;
	private static ImageView image3;
	private static ImageView image4;
	private static ImageView image5;
	private static EditText addr_intersect;
	private static EditText date_time;
	private static EditText description;
	private static SharedPreferences myPrefs;
	private static JSONObject jObjectData;
	private static Spinner spinner;
	public static String spinnerSelect;
	/**
	 * Set to true by the date field and the calendar button just before the date dialog opens. The
	 * date listeners act only while it is true and clear it at once, so each opening leads to at
	 * most one time picker.
	 */
	private boolean fired = false;
	public static final int SUCCESS = 0;
	/**
	 * A standalone date listener that checks only the day: a day after now is refused with a
	 * toast, otherwise a time picker opens and the chosen time is written into date_time.
	 * showDateDialog in this class passes the fragment itself as the listener, so the time check
	 * in onDateSet does not apply here.
	 */
	public DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) 
		{
			final Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, selectedYear);
			c.set(Calendar.MONTH, selectedMonth);
			c.set(Calendar.DAY_OF_MONTH, selectedDay);

			final int mMonth = selectedMonth;
			final int mDay = selectedDay;
			final int mYear = selectedYear;
			final Calendar mcur_calender = Calendar.getInstance();
			java.util.Date startDate = c.getTime();
			java.util.Date endDate = mcur_calender.getTime();

			// c holds the picked day with the current time of day and is built before
			// mcur_calender, so picking today is not after now and is accepted.
			if (fired) 
			{
				fired = false;
				if (startDate.after(endDate))
				{
					Toast.makeText(mContext, "Future date is not valid.", Toast.LENGTH_SHORT).show();
				} 
				else 
				{
					TimePickerDialog mTimePicker = new TimePickerDialog(mContext,
							new TimePickerDialog.OnTimeSetListener() 
							{
								@Override
								public void onTimeSet(TimePicker timePicker,
										int selectedHour, int selectedMinute) 
								{
									String Am_Pm = "";
									hour = selectedHour;
									minute = selectedMinute;
									Calendar datetime = Calendar.getInstance();
									datetime.set(Calendar.HOUR_OF_DAY, hour);
									datetime.set(Calendar.MINUTE, minute);
									// datetime is today at the chosen hour, and only its AM/PM
									// field is used. Example: hour 14, minute 5 gives PM,
									// minuteText "05", hour 2, and text like "3-7-Y   2: 05 PM"
									// for month index 2, day 7, year Y.
									if (datetime.get(Calendar.AM_PM) == Calendar.AM)
										Am_Pm = "AM";
									else if (datetime.get(Calendar.AM_PM) == Calendar.PM)
										Am_Pm = "PM";
									String minuteText = "" + minute;
									if (minuteText.length() < 2) {
										minuteText = "0" + minuteText;
									}
									// Only hours above 12 are folded, so 0 stays "0: ... AM" and
									// 12 stays "12: ... PM".
									if (hour > 12) {
										hour = hour - 12;
									}
									// The month gets 1 added because Calendar months start at 0.
									// The separator is three spaces, one plus two.
									date_time.setText((mMonth + 1) + "-"
											+ mDay + "-" + mYear + " " + "  "
											+ hour + ": " + minuteText + " "
											+ Am_Pm);
								}
							}, hour, minute, false);
					mTimePicker.setTitle("Select Time");
					// c still carries the current time of day, so the picker opens near now.
					// Calendar.HOUR is the 12-hour value.
					hour = c.get(Calendar.HOUR);
					minute = c.get(Calendar.MINUTE);
					mTimePicker.updateTime(hour, minute);
					mTimePicker.show();
				}
			}
		}
	};
	/**
	 * Bundle of column values handed to DatabaseHelper for insert, update and id renumbering.
	 * setDataAndInsert replaces it with a new one on each save.
	 */
	private static Bundle data;
	private CallAPI.CallAPIFinishedListener CallAPIFinishedListener;
	private Button saveContinue;
	private static JSONObject jb;
	private ExceptionHandler miCrashHandler;
	private static Context mContext;
	/**
	 * Host callback set only by the two-argument constructor. Because it is static, an instance
	 * made with the empty constructor uses whatever was set last. processResult calls it after a
	 * successful save.
	 */
	private static AccidentInfoData miResultData;
	private int imageId;
	private static String path1;
	private static String path2;
	private static String path3;
	private static String path4;
	private static String path5;
	private final static int DATE_DIALOG_ID = 2;
	private Button calendar_button;
	private Button mapview;
	private int hour = 0;
	private int minute = 0;
	public static Spinner vehicle;
	public static String vehicleSelect;
	private ArrayAdapter<String> vehicleAdapter;
	private static SharedPreferences.Editor prefsEditor;
	private ArrayList<String> patharr;
	public static boolean update;
	public static boolean updated;
	private String path;
	private Bitmap image;
	private static String userId;
	private static String Date;
	private static String Description;
	private static String Address;
	/**
	 * Number of filled photo slots, 0 to 5. The next photo goes into slot imagecount + 1, and
	 * takebtnPhoto refuses a new one once it reaches 5.
	 */
	private static int imagecount = 0;
	/**
	 * Paths of photos taken with the camera, by slot index. onSaveInstanceState reads it and the
	 * replace task rewrites entries in it.
	 */
	private ArrayList<String> imagepath;
	private static String imageUrl;
	private int orientation;
	/**
	 * Set by the spinners' touch listeners, so the selection listeners can tell a user's choice
	 * from a setSelection call made by code. Only a touched change sets updated.
	 */
	private static boolean spinnerOk = false;
	private static boolean weatherOk = false;
	/**
	 * Id of the collision record, read from the collision_id preference (0 if missing). -1 skips
	 * loading in onCreateView, leaves CollisionID out of the request, and is the id processResult
	 * renumbers or deletes.
	 */
	private static int collisionId = 0;
	/**
	 * Vehicle row _id values lined up with the vehicle spinner positions. Index 0 stays null for
	 * the placeholder entry.
	 */
	private String[] posId;
	public static boolean vehicleSelected = false;
	private String ACCIDENT_INFO_SCREEN;

	/**
	 * Public no-argument constructor, which the framework uses to recreate fragments. It leaves
	 * the static miResultData as it is.
	 */
	public AccidentInfo() {

	}

	@SuppressLint("ValidFragment")
	public AccidentInfo(Activity context,AccidentInfoData miResultData) {
		this.miResultData = miResultData;
	}

	/**
	 * Builds the form and loads the saved record. The order matters: views are bound and static
	 * state reset first; then the collision row is queried and read by getCollection and
	 * addImages; only then does addItemsOnVehicle replace cur with the vehicle list and use
	 * vehicleSelect to pick the spinner entry.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.accident_info, container,
				false);
		// The screen is locked to portrait while this form is shown.
		getActivity()
				.setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		ACCIDENT_INFO_SCREEN = getResources().getString(R.string.accident_screen_clicked);
		DealershipApplication.startAnalysticsEvents(ACCIDENT_INFO_SCREEN);
		mContext = getActivity();
		CallAPIFinishedListener = this;
		// Exception Handler that records the logs of exception throws in
		// particular screen.
		miCrashHandler = new ExceptionHandler(mContext);
		// Replaces the process-wide default handler each time the view is created, so uncaught
		// errors anywhere go to miCrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(miCrashHandler);

		// Mapping design accident_info layout to Java files
		date_time = (EditText) fragmentView.findViewById(R.id.colli_date_time);
		addr_intersect = (EditText) fragmentView
				.findViewById(R.id.colli_addr_txt);
		description = (EditText) fragmentView
				.findViewById(R.id.colli_description);
		saveContinue = (Button) fragmentView
				.findViewById(R.id.colli_acci_SavCon);
		saveContinue.setOnClickListener(this);
		spinner = (Spinner) fragmentView.findViewById(R.id.spinner);
		vehicle = (Spinner) fragmentView.findViewById(R.id.vehicle);
		photo = (Button) fragmentView.findViewById(R.id.photo);
		calendar_button = (Button) fragmentView
				.findViewById(R.id.calendar_button);
		calendar_button.setOnClickListener(this);
		image1 = (ImageView) fragmentView.findViewById(R.id.image1);
		image2 = (ImageView) fragmentView.findViewById(R.id.image2);
		image3 = (ImageView) fragmentView.findViewById(R.id.image3);
		image4 = (ImageView) fragmentView.findViewById(R.id.image4);
		image5 = (ImageView) fragmentView.findViewById(R.id.image5);
		image1.setOnClickListener(this);
		image2.setOnClickListener(this);
		image3.setOnClickListener(this);
		image4.setOnClickListener(this);
		image5.setOnClickListener(this);
		// These statics survive from earlier instances, so every new view starts with empty lists,
		// no photos and no pending edits.
		jObjectData = new JSONObject();
		weather_list = new ArrayList<String>();
		vehicle_models = new ArrayList<String>();
		data = new Bundle();
		updated = false;
		patharr = new ArrayList<String>();
		imagepath = new ArrayList<String>();
		imagecount = 0;
		spinnerOk = false;
		vehicleSelected=false;
		
		addr_intersect.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		// With no key listener the keyboard cannot edit the date. Only the date and time pickers
		// write to it.
		date_time.setKeyListener(null);
		description.setImeOptions(EditorInfo.IME_ACTION_DONE);
		description
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Enter or Done hides the keyboard. Returning false leaves the event to
						// the default handling.
						if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
								|| (actionId == EditorInfo.IME_ACTION_DONE)) {
							InputMethodManager imm = (InputMethodManager) mContext
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									description.getWindowToken(), 0);
						}
						return false;
					}
				});
		mapview = (Button) fragmentView.findViewById(R.id.mapview);

		// The order matters: getCollection maps Clear, Sunny, Rain, Fog and Snow to positions 0 to
		// 4.
		weather_list.add("Clear");
		weather_list.add("Sunny");
		weather_list.add("Rain");
		weather_list.add("Fog");
		weather_list.add("Snow");
		vehicleSelect = "Choose One";
		// database object for accessing SQLite database
		database = DealershipApplication.openDb(mContext);
		dataHelper = DealershipApplication.getDatabaseHelper(mContext);

		myPrefs = mContext.getSharedPreferences(
				((DealershipApplication) getActivity().getApplication())
						.getPreferenceName(), Context.MODE_PRIVATE);
		prefsEditor = myPrefs.edit();
		Address = myPrefs.getString("collision_vehicle", "");

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item, weather_list);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// attaching data adapter to spinner
		spinner.setAdapter(dataAdapter);
		spinnerSelect = weather_list.get(0);

		myPrefs = mContext.getSharedPreferences(
				((DealershipApplication) getActivity().getApplication())
						.getPreferenceName(), Context.MODE_PRIVATE);
		// A missing preference gives 0, which is not -1, so a record is still looked up by id 0.
		collisionId = myPrefs.getInt("collision_id", 0);

		// getCollection moves cur to its first row, and addImages reads the image columns of that
		// same row, so the two must run in this order on a fresh cursor.
		if (collisionId != -1) {
			cur = dataHelper.accidentInfoGetUserProfileById(database,
					collisionId);
			getCollection();
			addImages();
			posId = new String[cur.getCount() + 1];
		}
		// The static paths are cleared after addImages, but the DealershipApplication holders keep
		// the loaded paths. Each ImageLoaderTask sets its pathN again when it finishes.
		patharr.clear();
		path1 = "";
		path2 = "";
		path3 = "";
		path4 = "";
		path5 = "";

		userId = myPrefs.getString("user_id", "");

		// Tapping the date field does the same as the calendar button: it arms fired, then opens
		// the date dialog.
		date_time.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				fired = true;
				showDateDialog(DATE_DIALOG_ID).show();
			}
		});

		// Spinners also report selections made by setSelection. spinnerOk is true only after a
		// touch; in that case the chosen model is stored, the form is marked changed and the flag
		// is used up. For other selections updated is cleared and only vehicleSelected is
		// recomputed. Any entry whose text contains "Choose" counts as no vehicle.
		vehicle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3)
			{
				
				if(spinnerOk)
				{
					vehicleSelect = vehicle.getSelectedItem().toString();
					if(vehicleSelect.contains("Choose"))
					{
						vehicleSelected = false;
					}
					else
					{
						vehicleSelected = true;
					}
					updated = true;
					spinnerOk = false;
				}
				else
				{
					String Text = vehicle.getSelectedItem().toString();
					updated = false;
					if(Text.contains("Choose"))
					{
						spinnerOk = false;
						vehicleSelected = false;
					}
					else
					{
						vehicleSelected = true;
					}
				}
			}
			public void onNothingSelected(AdapterView<?> arg0) {}	
		});
		mapview.setOnClickListener(AccidentInfo.this);
		photo.setOnClickListener(this);
		// Returning false lets the spinner still open its list after the flag is set.
		vehicle.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				spinnerOk = true;
				return false;
			}
		});
		
		spinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				weatherOk = true;
				return false;
			}
		});
		weatherOk = false;
		// spinnerSelect follows every selection, including ones made by code. weatherOk is not
		// cleared here, so after the first touch later selections also set updated.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
		    @Override
		    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) 
		    {
		    	spinnerSelect = weather_list.get(position);
		    	if(weatherOk)
		    	{
		    		updated = true;
		    	}
		    }
		    @Override
		    public void onNothingSelected(AdapterView<?> parentView) 
		    {
		    	updated = false;
		    }
		 });	
		// Fills vehicle_models, which the loop below needs, and leaves cur pointing at the vehicle
		// list.
		addItemsOnVehicle();
		// Selects the stored vehicle by substring match. When several models contain it, the last
		// one wins; for example "Civic" matches both "Civic" and "Civic LX", so the later position
		// is chosen.
		for (int i = 0; i < vehicle_models.size(); i++) 
		{
			String model = vehicle_models.get(i);
			if (vehicleSelect == null || vehicleSelect.length() == 0)
			{
				vehicle.setSelection(0);
			}
			else 
			{
				if (model.contains(vehicleSelect)) 
				{
					if (vehicleSelect.contains("Choose")) 
					{
						vehicle.setSelection(0);
						vehicleSelected = false;
					} 
					else 
					{
						vehicle.setSelection(i);
						vehicleSelected = true;
					}
				}
			}
		}
		
		// The empty statement after the if skips null or empty values. Otherwise each weather
		// entry containing spinnerSelect is selected.
		for (int i = 0; i < weather_list.size(); i++) 
		{
			String weather = weather_list.get(i);
			if (spinnerSelect == null || spinnerSelect.length() == 0);
			else
			{
				if (weather.contains(spinnerSelect))
					spinner.setSelection(i);
			}
		}
		
		// The fragment instance is kept across configuration changes rather than rebuilt.
		setRetainInstance(true);
		// The setText and setSelection calls above are not user edits, so pending changes are
		// cleared before the view is returned.
		updated = false;
		return fragmentView;
	}

	@Override
	public void onStart() 
	{
		super.onStart();
		DealershipApplication.startAnalysticsEvents();

	}
	/**
	 * Reads the five image columns from cur's current row and copies them into the path holders.
	 * Non-empty paths fill slots one after another from slot 1, so gaps close up: image1 "",
	 * image2 "/a.png" and image3 null place "/a.png" in slot 1. With no current row getString
	 * throws and the error is only printed.
	 */
	void addImages()
	{
		try 
		{
			path1 = cur.getString(cur.getColumnIndex("collision_image1"));
			DealershipApplication.setPath1(path1);
			path2 = cur.getString(cur.getColumnIndex("collision_image2"));
			DealershipApplication.setPath2(path2);
			path3 = cur.getString(cur.getColumnIndex("collision_image3"));
			DealershipApplication.setPath3(path3);
			path4 = cur.getString(cur.getColumnIndex("collision_image4"));
			DealershipApplication.setPath4(path4);
			path5 = cur.getString(cur.getColumnIndex("collision_image5"));
			DealershipApplication.setPath5(path5);
			if (path1 != null)
				patharr.add(path1);
			if (path2 != null)
				patharr.add(path2);
			if (path3 != null)
				patharr.add(path3);
			if (path4 != null)
				patharr.add(path4);
			if (path5 != null)
				patharr.add(path5);
			// imagecount is advanced before each placeImage call, so it already counts a slot
			// whose bitmap is still loading.
			for (int i = 0; i < patharr.size(); i++) 
			{
				if (!patharr.get(i).equals(""))
				{
					imagecount = imagecount + 1;
					placeImage(patharr.get(i), imagecount);
				}
			}
		}
		catch(Exception  e)
		{
			e.printStackTrace();
		}	
	}

	/**
	 * When the save-status flag for this screen's title is set, the flag is cleared and the form
	 * is refilled from a new query, since getCollection only moves forward on the cursor.
	 */
	@Override
	public void onResume() 
	{
		super.onResume();
		if(DealershipApplication.getSaveStatus(getResources().getString(R.string.accident_info_title)))
		{
			DealershipApplication.setSaveStatus(getResources().getString(R.string.accident_info_title), false);
			cur = dataHelper.accidentInfoGetUserProfileById(database,collisionId);
			getCollection();
		}
		// The watchers are attached here, after onCreateView filled the fields, so the first load
		// does not set updated. Each resume adds the same watcher again, and it only sets the
		// flag.
		addr_intersect.addTextChangedListener(textWatcher);
		description.addTextChangedListener(textWatcher);
		date_time.addTextChangedListener(textWatcher);
	}

	/**
	 * Fills the text fields, vehicleSelect, weather and date from the next row of cur, and keeps
	 * Address, Description and Date for saveData. Because it uses moveToNext, callers query again
	 * before each call. A null, empty or "null" vehicle becomes "Choose One"; a missing or unknown
	 * weather value selects position 0. With no row the whole form is reset to its defaults.
	 */
	private void getCollection() {
		try {
			if (cur.moveToNext()) {
				addr_intersect.setText(cur.getString(cur
						.getColumnIndex("collision_address")));
				Address = cur.getString(cur
						.getColumnIndex("collision_address"));
				description.setText(cur.getString(cur
						.getColumnIndex("collision_description")));
				Description = cur.getString(cur
						.getColumnIndex("collision_description"));

				vehicleSelect = cur.getString(cur
						.getColumnIndex("collision_vehicle"));
				if (vehicleSelect == null) {
					vehicleSelect = "Choose One";
					vehicle.setSelection(0);
				} else if (TextUtils.isEmpty(vehicleSelect)
						|| vehicleSelect.equalsIgnoreCase("null")) {
					vehicleSelect = "Choose One";
					vehicle.setSelection(0);
				}

				// Example: "rain" matches case-insensitively and selects position 2. "Hail" falls
				// through to 0, Clear.
				spinnerSelect = cur.getString(cur
						.getColumnIndex("collision_weather"));
				if (spinnerSelect == null) {
					spinnerSelect = "Clear";
				}
				if (spinnerSelect.equalsIgnoreCase("Sunny")) {
					spinner.setSelection(1);
				} else if (spinnerSelect.equalsIgnoreCase("Rain")) {
					spinner.setSelection(2);
				} else if (spinnerSelect.equalsIgnoreCase("Fog")) {
					spinner.setSelection(3);
				} else if (spinnerSelect.equalsIgnoreCase("Snow")) {
					spinner.setSelection(4);
				} else {
					spinner.setSelection(0);
				}

				date_time.setText(cur.getString(cur
						.getColumnIndex("collision_date_time")));
				Date = cur.getString(cur
						.getColumnIndex("collision_date_time"));

			} else {
				addr_intersect.setText("");
				Address = "";
				description.setText("");
				Description = "";
				vehicleSelect = "Choose One";
				vehicle.setSelection(0);
				spinnerSelect = "Clear";

				if (spinnerSelect.equalsIgnoreCase("Sunny")) {
					spinner.setSelection(1);
				} else if (spinnerSelect.equalsIgnoreCase("Rain")) {
					spinner.setSelection(2);
				} else if (spinnerSelect.equalsIgnoreCase("Fog")) {
					spinner.setSelection(3);
				} else if (spinnerSelect.equalsIgnoreCase("Snow")) {
					spinner.setSelection(4);
				} else {
					spinner.setSelection(0);
				}
				date_time.setText("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) 
	{
		// imageId records which slot was tapped, so a later replace result (request 200 or the
		// replace task) knows where to put the new picture.
		switch (v.getId())
		{
		case R.id.calendar_button:
			fired = true;
			showDateDialog(DATE_DIALOG_ID).show();
			break;
		case R.id.mapview:
			if (DealershipApplication.isConnection(mContext))
			{
				DealershipApplication.setAnalyticsEvents("Map View Clicked in Collision",getResources().getString(R.string.mapview_clicked));
				mapView();
			} 
			else 
			{
				new DoToast(mContext,getResources().getString(R.string.no_internet));
			}
			break;
		case R.id.photo:
			// A photo can be added only after a real vehicle is chosen.
			if(vehicleSelected)
			{
				takebtnPhoto();
			}
			else
			{
				new DoToast(mContext,getResources().getString(R.string.select_vehicle_toast));
			}
				break;
		case R.id.image1:
			imageId = R.id.image1;
			editImage(0);
			break;
		case R.id.image2:
			imageId = R.id.image2;
			editImage(1);
			break;
		case R.id.image3:
			imageId = R.id.image3;
			editImage(2);
			break;
		case R.id.image4:
			imageId = R.id.image4;
			editImage(3);
			break;
		case R.id.image5:
			imageId = R.id.image5;
			editImage(4);
			break;
		case R.id.colli_acci_SavCon:
			DealershipApplication.setAnalyticsEvents("button_click",getResources().getString(R.string.accident_screen_btn_clicked));
			saveContinue();
			break;
		default:
			break;
		}
	}

	/**
	 * Index 0 to 4 maps to the path holder of slots 1 to 5. When the stored path decodes, the
	 * bitmap is shown in the replace popup; a failed decode or OutOfMemoryError shows nothing.
	 */
	@SuppressLint("NewApi")
	private void editImage(int i) 
	{
		String tempPath;
		Bitmap tempBitMap;
		switch (i) 
		{
		case 0:
			try 
			{
				tempPath = null;
				tempBitMap = null;
				tempPath = DealershipApplication.getPath1();
				tempBitMap = decodeImage(tempPath);
				if (tempBitMap != null)
				{
					replacePopupWindow(tempBitMap);
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			} 
			catch (OutOfMemoryError e) 
			{
			}
			break;
		case 1:
			try 
			{
				tempPath = null;
				tempBitMap = null;
				tempPath = DealershipApplication.getPath2();
				tempBitMap = decodeImage(tempPath);
				if (tempBitMap != null)
				{
					replacePopupWindow(tempBitMap);
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			} 
			catch (OutOfMemoryError e) 
			{
			}
			break;
		case 2:
			try 
			{
				tempPath = null;
				tempBitMap = null;
				tempPath = DealershipApplication.getPath3();
				tempBitMap = decodeImage(tempPath);
				if (tempBitMap != null)
				{
					replacePopupWindow(tempBitMap);
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			} 
			catch (OutOfMemoryError e) 
			{
			}
			break;
		case 3:
			try 
			{

				tempPath = null;
				tempBitMap = null;
				tempPath = DealershipApplication.getPath4();
				tempBitMap = decodeImage(tempPath);
				if (tempBitMap != null)
				{
					replacePopupWindow(tempBitMap);
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			} 
			catch (OutOfMemoryError e) 
			{
			}
			break;
		case 4:
			try 
			{
				tempPath = null;
				tempBitMap = null;
				tempPath = DealershipApplication.getPath5();
				tempBitMap = decodeImage(tempPath);
				if (tempBitMap != null)
				{
					replacePopupWindow(tempBitMap);
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			} 
			catch (OutOfMemoryError e) 
			{
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Returns null for a null or empty path or a directory. Paths starting with "content" are read
	 * through decodeStrem, and other paths through decodeFile.
	 */
	@SuppressLint("NewApi")
	private Bitmap decodeImage(String tempPath)
	{
		Uri selectedImage;
		Bitmap bitmap;
		File file;
		bitmap = null;
		if (tempPath != null)
		{
			selectedImage = Uri.parse(tempPath);
			if (!TextUtils.isEmpty(tempPath))
			{
				file = new File(tempPath);
				if (selectedImage.toString().startsWith("content"))
				{
					bitmap = DealershipApplication.decodeStrem(file,selectedImage, mContext);
				} else
				{

					if (file.isDirectory()) 
					{

					} 
					else
					{
						bitmap = DealershipApplication.decodeFile(file, 3,1);

					}
				}
			}
		}
		return bitmap;
	}

	/**
	 * The map opens only when both DealershipApplication checks pass and GPS is on; the address
	 * comes back to onActivityResult with request code 1. With GPS off the user is offered the
	 * location settings, and if either check fails an alert is shown.
	 */
	private void mapView() 
	{
		try
		{
			LocationManager manager = (LocationManager) mContext
					.getSystemService(Context.LOCATION_SERVICE);
			boolean statusOfGPS = manager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if (DealershipApplication.checkAppInstalledOrNot(mContext)
					&& DealershipApplication.isServicesConnected(mContext)) 
			{
				if (statusOfGPS)
				{
					Intent mapIntent = new Intent(mContext, MapScreen.class);

					startActivityForResult(mapIntent, 1);

				} else
				{
					showGPSDisabledAlertToUser();
				}
			} 
			else 
			{
				new LogMessage().playServiceAlert(mContext, getResources().getString(R.string.google_play_error), getResources().getString(R.string.google_play_error_two));
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Save & continue: needs a chosen vehicle and a connection. The section is stored locally and
	 * sent; the reply (processResult) numbers the report and opens the other driver tab.
	 */
	private void saveContinue()
	{
		if (!vehicleSelected)
		{
			new DoToast(mContext, getResources().getString(R.string.select_vehicle_toast));
		}
		else if (!DealershipApplication.isConnection(mContext))
		{
			new DoToast(mContext, getResources().getString(R.string.no_internet));
		}
		else
		{
			try
			{
				// The form counts as saved before the write starts. A JSONException from the save
				// is only printed.
				updated = false;
				setDataAndInsert(CallAPIFinishedListener);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * imagecount of 4 or less means a slot is free. At 5 the user is told to tap an existing image
	 * to replace it.
	 */
	private void takebtnPhoto()
	{
		if (imagecount <= 4)
		{
			ShowDialog();
		}
		else
		{
			new DoToast(mContext,"Already five images were loaded, Click on image to Replace.");
		}
	}

	public void onConfigurationChanged(Configuration mConfig) 
	{
		super.onConfigurationChanged(mConfig);

	}

	/**
	 * Stores the pending camera file and the camera photo paths, then places every non-empty entry
	 * of imagepath back into slot index + 1 from the current list.
	 */
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("imageUrl", imageUrl);
		savedInstanceState.putStringArrayList("imagepath", imagepath);
		if (imagepath.size() != 0) {
			if (savedInstanceState != null) {
				imageUrl = savedInstanceState.getString("imageUrl");
				for (int i = 0; i < imagepath.size(); i++) {
					if (!imagepath.get(i).equals(""))

						placeImage(imagepath.get(i), i + 1);
				}

			}
		}

	}

	/**
	 * Reads back only the pending camera file path.
	 */
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			imageUrl = savedInstanceState.getString("imageUrl");
		}
	}

	/**
	 * Any result, cancelled ones included, sets updated. The map result is handled first; the
	 * photo branches below run only for RESULT_OK.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		updated = true;
		if (requestCode == 1) 
		{
			/**
			 * Address picked on the map screen
			 **/
			if (Activity.RESULT_OK == resultCode) 
			{
				String address = data.getStringExtra("address");
				addr_intersect.setText("");
				addr_intersect.setText(address);
			}
			
		}

		try 
		{
			if (resultCode == Activity.RESULT_OK)
			{
				if (requestCode == SELECT_PHOTO) 
				{
					if (data == null) 
					{
						Toast.makeText(
								mContext,
								getResources().getString(
										R.string.please_try_again),
								Toast.LENGTH_SHORT).show();
					}
					
					// Gallery picks are turned into file paths. A null path or one starting with
					// "http" cannot be decoded from disk and shows an error; otherwise the picture
					// takes the next free slot.
					Uri selectedImage = data.getData();
					String filepath = getRealPathFromURI(selectedImage);
					LogMessage.v("Accient infor::::", "Path:::"+filepath);
					if (filepath == null)
					{
						new DoToast(mContext, mContext.getResources().getString(R.string.error_image));
					}
					else if (filepath.startsWith("http"))
					{
						   new DoToast(mContext, mContext.getResources().getString(R.string.error_image));
					} 
					else
					{
						File file = new File(filepath);
						String path = file.getAbsolutePath();
						imagecount = imagecount + 1;
						placeImage(path, imagecount);
					}
				} 
				else if (requestCode == 200)
				{
					// Replacing from the gallery: the picture is decoded here, on the main thread,
					// and shown in the slot named by imageId, whose path holder is updated.
					Bitmap bit = null;
					Uri selectedUri = data.getData();

					String filepath = getRealPathFromURI(selectedUri);
					if (filepath != null) 
					{
						String path = filepath;
						try 
						{
							Uri selectedImage = Uri.parse(path);
							File file = new File(path);
							path = file.getAbsolutePath();
							if (selectedImage.toString().startsWith("content")) 
							{	
								bit = DealershipApplication.decodeStrem(file, selectedImage, mContext);
							} else
								bit = DealershipApplication.decodeFile(file,2,0);
							if (selectedImage != null)
							{
								updated = true;
								switch (imageId) 
								{
								case R.id.image1:
									path1 = path;
									DealershipApplication.setPath1(path1);
									image1.setScaleType(ImageView.ScaleType.FIT_XY);
									image1.setImageBitmap(bit);
									break;
								case R.id.image2:
									image2.setScaleType(ImageView.ScaleType.FIT_XY);
									path2 = path;
									DealershipApplication.setPath2(path2);
									image2.setImageBitmap(bit);
									break;
								case R.id.image3:
									image3.setScaleType(ImageView.ScaleType.FIT_XY);
									path3 = path;
									DealershipApplication.setPath3(path3);
									image3.setImageBitmap(bit);
									break;
								case R.id.image4:
									image4.setScaleType(ImageView.ScaleType.FIT_XY);
									path4 = path;
									DealershipApplication.setPath4(path4);
									image4.setImageBitmap(bit);
									break;
								case R.id.image5:
									image5.setScaleType(ImageView.ScaleType.FIT_XY);
									path5 = path;
									DealershipApplication.setPath5(path5);
									image5.setImageBitmap(bit);
									break;
								default:
									break;
								}
							}
						} 
						catch (Exception e) 
						{
							e.printStackTrace();
						} 
						catch (OutOfMemoryError e) 
						{
							new DoToast(mContext,getResources().getString(R.string.out_of_memory));
						}
					}
					else
					{
						new DoToast(mContext,mContext.getResources().getString(R.string.error_image) );
					}
				} 
				else if (requestCode == CAMERA_PIC_REQUEST) 
				{
					updated = true;
					imagecount = imagecount + 1;
					Uri selectedImage = Uri.parse(imageUrl);
					File file = new File(imageUrl);
					Bitmap bit = null;
					if (selectedImage.toString().startsWith("content"))
					{
						bit = DealershipApplication.decodeStrem(file,selectedImage, mContext);
					}
					else
					{
						bit = DealershipApplication.decodeFile(file,2,0);
					}
					String image_path = file.getAbsolutePath();
					switch (imagecount) 
					{
					case 1:
						image1.setScaleType(ImageView.ScaleType.FIT_XY);
						image1.setImageBitmap(bit);
						path1 = image_path;
						DealershipApplication.setPath1(path1);
						imagepath.add(0, path1);
						break;
					case 2:
						image2.setScaleType(ImageView.ScaleType.FIT_XY);
						image2.setImageBitmap(bit);
						path2 = image_path;
						DealershipApplication.setPath2(path2);
						imagepath.add(1, path2);
						break;
					case 3:
						path3 = image_path;
						DealershipApplication.setPath3(path3);
						image3.setScaleType(ImageView.ScaleType.FIT_XY);
						image3.setImageBitmap(bit);
						imagepath.add(2, path3);
						break;
					case 4:
						path4 = image_path;
						DealershipApplication.setPath4(path4);
						image4.setScaleType(ImageView.ScaleType.FIT_XY);
						image4.setImageBitmap(bit);
						imagepath.add(3, path4);
						break;
					case 5:
						path5 = image_path;
						DealershipApplication.setPath5(path5);
						image5.setScaleType(ImageView.ScaleType.FIT_XY);
						image5.setImageBitmap(bit);
						imagepath.add(4, path5);
						break;
					default:
						break;
					}
				} 
				else if (requestCode == 300)
				{
			
					// Replacing with the camera: the file at imageUrl is decoded, and the replace
					// task puts it into the slot named by imageId.
					Uri selectedImage = Uri.parse(imageUrl);
					File file = new File(imageUrl);
					Bitmap bitmap = null;
					if (selectedImage.toString().startsWith("content")) 
					{
						bitmap = DealershipApplication.decodeStrem(file, selectedImage, mContext);
					}
					else
					{
						bitmap = DealershipApplication.decodeFile(file,2,0);
					}
					
					saveReplaceImageToExternalStorage(bitmap,file.getAbsolutePath());
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
		catch (OutOfMemoryError e) 
		{
			new DoToast(mContext,getResources().getString(R.string.out_of_memory));
		}
	}

	/**
	 * Returns the smaller of the rounded height and width ratios, so neither side drops far below
	 * the requested size. Example: 3000 high by 4000 wide against 600 by 800 gives ratios 5 and 5,
	 * so 5; 1000 by 3000 against 500 by 500 gives 2 and 6, so 2. An image within both limits gives
	 * 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) 
	{
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) 
		{
			final int heightRatio = Math.round((float) height/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * Two passes: the first reads only the size (inJustDecodeBounds) to pick the sample factor,
	 * the second decodes at that factor. Each pass opens its own stream on the file.
	 */
	public static Bitmap getSampleBitmapFromFile(String bitmapFilePath,int reqWidth, int reqHeight) 
			throws FileNotFoundException {
		final BitmapFactory.Options options = new BitmapFactory.Options();

		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(new FileInputStream(new File(bitmapFilePath)),null, options);

		int inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		BitmapFactory.Options options2 = new BitmapFactory.Options();
		options2.inSampleSize = inSampleSize;
		return BitmapFactory.decodeStream(new FileInputStream(new File(bitmapFilePath)), null,options2);
	}

	/**
	 * Parses the reply. resultCode and CollisionID arrive as strings and are converted to int, and
	 * a missing key raises a JSONException, which is only printed. The local collisionId hides the
	 * static field, so the field keeps its old value until setDataAndInsert or setClear reads the
	 * preference again.
	 */
	public void processResult(String s) 
	{
		try 
		{
			jb = new JSONObject(s);
			int resultCode = Integer.parseInt(jb.getString("resultCode"));
			int collisionId = Integer.parseInt(jb.getString("CollisionID"));
			switch (resultCode)
			{
			case SUCCESS:
				myPrefs = mContext.getSharedPreferences(
						((DealershipApplication) getActivity()
								.getApplication()).getPreferenceName(), Context.MODE_PRIVATE);
				prefsEditor = myPrefs.edit();
				// The server id is stored as collision_id, so later loads and saves use it in
				// place of -1.
				prefsEditor.putInt("collision_id", collisionId);
				prefsEditor.commit();
				collisionId = myPrefs.getInt("collision_id", 0);
				data.putInt("Id", collisionId);
				// Local rows saved under id -1 are given the new id. When the helper reports 1,
				// the returned userId is stored; otherwise user_id is cleared.
				if (dataHelper.UpdateCollisionId(database, -1, data) == 1) 
				{
					prefsEditor.putString("user_id", jb.getString("userId"));
					prefsEditor.commit();
					new DoToast(mContext,getResources().getString(R.string.saved_success));
				} 
				else
				{
					prefsEditor.putString("user_id", null);
					prefsEditor.commit();
				}

				// Both change flags are cleared before the host is told, so the form reads as
				// saved.
				updated = false;
				update = false;
				miResultData.getAccidentInfoResultData();
				break;
			// error
			default:
				// Any other result code deletes the local rows still under id -1.
				dataHelper.deleteCollisionIdById(database, -1);
				break;
			}
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Decodes one photo in the background and places it in a slot, with a progress dialog shown
	 * while it runs. Its imagecount and imagepath fields hide the outer ones and keep the slot
	 * number and path of this task only.
	 */
	private class ImageLoaderTask extends AsyncTask<String, Void, Bitmap>
	{
		int imagecount;
		String imagepath;
		private DoProgressDialog miLoadingProgress;

		@Override
		protected void onPreExecute() {
			miLoadingProgress = new DoProgressDialog(mContext);
			miLoadingProgress.show();
			super.onPreExecute();
		}

		@SuppressLint("NewApi")
		@Override
		protected Bitmap doInBackground(String... params) 
		{
			// Parameter order follows placeImage: [0] is the path, [1] is the slot number as text.
			imagecount = Integer.parseInt(params[1]);
			imagepath = params[0];
			Bitmap bitm = null;

			try 
			{
				Uri selectedImage = Uri.parse(imagepath);
				File file = new File(imagepath);
				path = file.getAbsolutePath();
				if (selectedImage.toString().startsWith("content"))
				{
					bitm = DealershipApplication.decodeStrem(file,selectedImage, mContext);
				} 
				else
				{
					bitm = (DealershipApplication.decodeFile(file,1,1));
				}
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
			catch (OutOfMemoryError e)
			{
			}

			return bitm;

		}

		@Override
		protected void onPostExecute(Bitmap result) 
		{
			super.onPostExecute(result);
			try 
			{
				// A slot number outside 1 to 5 changes no view, but the progress dialog is still
				// dismissed.
				switch (imagecount)
				{
				case 1:
					image1.setScaleType(ImageView.ScaleType.FIT_XY);
					image1.setImageBitmap(result);
					path1 = imagepath;
					DealershipApplication.setPath1(path1);
					break;
				case 2:
					image2.setScaleType(ImageView.ScaleType.FIT_XY);
					image2.setImageBitmap(result);
					path2 = imagepath;
					DealershipApplication.setPath2(path2);
					break;
				case 3:
					path3 = imagepath;
					image3.setScaleType(ImageView.ScaleType.FIT_XY);
					image3.setImageBitmap(result);
					DealershipApplication.setPath3(path3);
					break;
				case 4:
					path4 = imagepath;
					image4.setScaleType(ImageView.ScaleType.FIT_XY);
					image4.setImageBitmap(result);
					DealershipApplication.setPath4(path4);
					break;
				case 5:
					path5 = imagepath;
					image5.setScaleType(ImageView.ScaleType.FIT_XY);
					image5.setImageBitmap(result);
					DealershipApplication.setPath5(path5);
					break;
				default:
					break;
				}
				miLoadingProgress.dismiss();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			} 
			catch (OutOfMemoryError e) 
			{
				e.printStackTrace();
			}
		}

	}

	/**
	 * The handler installed in onCreateView is miCrashHandler, not the fragment, and this body
	 * does nothing.
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) 
	{

	}

	/**
	 * The dialog cannot be dismissed by tapping outside it. "Enable GPS" opens the system location
	 * settings and "Cancel" closes it.
	 */
	private void showGPSDisabledAlertToUser() 
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
		alertDialogBuilder.setTitle(getResources().getString(R.string.gps_disabled))
				.setMessage(getResources().getString(R.string.gps_alert))
				.setCancelable(false)
				.setPositiveButton("Enable GPS",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) 
					{
						Intent callGPSSettingIntent = new Intent(
								android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(callGPSSettingIntent);
					}
				});
		alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				dialog.cancel();
			}
		});
		AlertDialog alert = alertDialogBuilder.create();
		alert.show();
		// The message view is looked up after show(), because an AlertDialog builds its content
		// when it is first shown.
		TextView messageView = ((TextView) alert.findViewById(android.R.id.message));
		messageView.setGravity(Gravity.CENTER);
	}

	/**
	 * Starts an asynchronous load, so the slot view and its path are set later, in onPostExecute.
	 */
	@SuppressWarnings("static-access")
	public void placeImage(String imagepath, int imagecount) 
	{
		new ImageLoaderTask().execute(imagepath, "" + imagecount);
	}

	/**
	 * Builds the submitCollisionInfo request from the current field values and the stored vehicle
	 * and weather. CollisionID is sent only when the id is not -1, and the picture fields are sent
	 * empty. A JSONException is printed and the request is still sent. CallAPI reports back
	 * through onTaskFinished.
	 */
	public void setDataAndCallAPI(CallAPI.CallAPIFinishedListener callAPIFinishedListener) 
	{
		try 
		{
			jObjectData.put("webservice", "submitCollisionInfo");
			jObjectData.put("userId", userId);
			if (collisionId != -1) 
			{
				jObjectData.put("CollisionID", collisionId);
			}
			jObjectData.put("CollisionNo", "1");
			jObjectData.put("CollisionDateTime", date_time
					.getText().toString());
			jObjectData.put("CollisionAddress", addr_intersect
					.getText().toString());
			data.putString("userId", userId);
			data.putString("collision_date_time", date_time
					.getText().toString());
			data.putString("collision_address", addr_intersect
					.getText().toString());
			data.putString("collision_description", description
					.getText().toString().trim());
			jObjectData.put("CollisionVehicle", vehicleSelect);
			jObjectData.put("CollisionWeather", spinnerSelect);
			jObjectData.put("CollisionPic0", "");
			jObjectData.put("CollisionPic1", "");
			jObjectData.put("CollisionPic2", "");
			jObjectData.put("CollisionPic3", "");
			jObjectData.put("CollisionPic4", "");
			jObjectData.put("CollisionPic5", "");
			jObjectData.put("CollisionDescription", description
					.getText().toString().trim());

		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}

		new CallAPI(mContext, callAPIFinishedListener).execute(jObjectData
				.toString());

	}

	/**
	 * The camera writes its picture to imageUrl under the app folder on external storage, and
	 * onActivityResult reads the file from there for request 100. The name uses day, month, year,
	 * 12-hour hour, minute and second, for example "Accident_Info(7-3-Y 2-5-9).png".
	 */
	public void takePhoto() 
	{

		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		File folder = new File(Environment.getExternalStorageDirectory() + "/"
				+ getResources().getString(R.string.app_name));
		if (!folder.exists()) 
		{
			// mkdir creates only the last folder, inside the external storage root.
			folder.mkdir();
		}
		Calendar c = Calendar.getInstance();
		String new_Date = c.get(Calendar.DAY_OF_MONTH) + "-"
				+ ((c.get(Calendar.MONTH)) + 1) + "-" + c.get(Calendar.YEAR)
				+ " " + (c.get(Calendar.HOUR)) + "-" + c.get(Calendar.MINUTE)
				+ "-" + c.get(Calendar.SECOND);
		imageUrl = String.format(Environment.getExternalStorageDirectory()
				+ "/" + getResources().getString(R.string.app_name) + "/%s.png",
				"Accident_Info(" + new_Date + ")");
		File photo = new File(imageUrl);
		cameraIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		cameraIntent.putExtra("exit", "false");
		cameraIntent.putExtra("android.intent.extra.screenOrientation",ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));

		startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);

	}
	
	/**
	 * Same file naming as takePhoto, but the result comes back as request 300 and replaces the
	 * slot named by imageId.
	 */
	public void ReplacePhoto() 
	{

		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		File folder = new File(Environment.getExternalStorageDirectory() + "/"
				+ getResources().getString(R.string.app_name));
		if (!folder.exists()) 
		{
			folder.mkdir();
		}
		Calendar c = Calendar.getInstance();
		String new_Date = c.get(Calendar.DAY_OF_MONTH) + "-"
				+ ((c.get(Calendar.MONTH)) + 1) + "-" + c.get(Calendar.YEAR)
				+ " " + (c.get(Calendar.HOUR)) + "-" + c.get(Calendar.MINUTE)
				+ "-" + c.get(Calendar.SECOND);
		imageUrl = String.format(Environment.getExternalStorageDirectory()
				+ "/" + getResources().getString(R.string.app_name) + "/%s.png",
				"Accident_Info(" + new_Date + ")");

		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imageUrl)));

		startActivityForResult(cameraIntent, 300);

	}
	
	

	/**
	 * Item 0 opens the gallery picker (request 0) and item 1 starts the camera; both add a photo
	 * to the next free slot.
	 */
	public void ShowDialog() 
	{
		CharSequence[] arr = { "Gallery ", "Camera" };
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("Select").setItems(arr,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogs, int item) {
						if (item == 0) {
							Intent photoPickerIntent = new Intent(
									Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(Intent.createChooser(
									photoPickerIntent, "Select photo"),
									SELECT_PHOTO);

						} else if (item == 1) {
							takePhoto();

						}
					}
				});
		builder.show();
	}
	
	/**
	 * Same choices as ShowDialog, but for replacing the slot named by imageId: the gallery returns
	 * as request 200 and the camera as request 300.
	 */
	public void ChangeImageDialog() 
	{
		CharSequence[] arr = { "Gallery ", "Camera" };
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("Select").setItems(arr,
				new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialogs, int item) {
						if (item == 0)
						{
							Intent photoPickerIntent = new Intent(
									Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(Intent.createChooser(
									photoPickerIntent, "Select photo"), 200);

						} 
						else if (item == 1)
						{
							ReplacePhoto();

						}
					}
				});
		builder.show();
	}

	/**
	 * Reads the EXIF orientation into the orientation field and rotates the bitmap by 90 or 180
	 * degrees; any other value keeps the picture as it is. If the EXIF read fails, the value from
	 * the previous call is used. A null bitmap is returned unchanged.
	 */
	@SuppressLint("NewApi")
	public Bitmap rotateImage(Bitmap bmp, String path) 
	{
		Bitmap bitm = null;
		if (bmp != null)
		{
			try 
			{
				ExifInterface ei = new ExifInterface(path);
				orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
			} 
			catch (IOException e) 
			{

				e.printStackTrace();
			}
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			Matrix matrix = new Matrix();
			switch (orientation)
			{

			case ExifInterface.ORIENTATION_ROTATE_90:
				matrix.postRotate(90);

				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				matrix.postRotate(180);

				break;

			default:
				break;
			}
			bitm = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
		} 
		else
		{
			bitm = bmp;
		}
		return bitm;
	}
	
	/**
	 * Looks up the file path for a content URI through the MediaStore DATA column. Returns null
	 * when the resolver gives no cursor.
	 */
	public String getRealPathFromURI(Uri contentUri) 
	{
		String s=null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = mContext.getContentResolver().query(contentUri, proj, null, null, null);
		if(cursor!=null)
		{
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			s=cursor.getString(column_index);
		}
		return s;
	}

	/**
	 * Only DATE_DIALOG_ID builds a dialog, set to today; any other id returns null. The fragment
	 * itself receives the chosen date.
	 */
	public DatePickerDialog showDateDialog(int id) 
	{
		int mYear, mMonth, mDay;
		DatePickerDialog dialog = null;
		switch (id) 
		{
		case DATE_DIALOG_ID:
			final Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			dialog = new DatePickerDialog(mContext, this, mYear, mMonth, mDay);
			break;
		}
		return dialog;
	}

	/**
	 * Used by showDateDialog. Checks the day first and then the exact moment: a day after now is
	 * refused, and a time on today later than now is refused when the time is set. Example: at
	 * 10:30, today 11:00 is refused and yesterday 23:00 is accepted.
	 */
	@Override
	public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) 
	{
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, selectedYear);
		c.set(Calendar.MONTH, selectedMonth);
		c.set(Calendar.DAY_OF_MONTH, selectedDay);

		final int mMonth = selectedMonth;
		final int mDay = selectedDay;
		final int mYear = selectedYear;
		final Calendar mcur_calender = Calendar.getInstance();
		java.util.Date startDate = c.getTime();

		java.util.Date endDate = mcur_calender.getTime();

		if (fired) 
		{
			fired = false;
			if (startDate.after(endDate))
			{
				new DoToast(mContext,getResources().getString(R.string.future_date));
			} 
			else 
			{
				TimePickerDialog mTimePicker = new TimePickerDialog(mContext,
						new TimePickerDialog.OnTimeSetListener() 
						{
							public void onTimeSet(TimePicker timePicker,
									int selectedHour, int selectedMinute) 
							{
								Calendar temp = Calendar.getInstance();
								// temp is the picked day at the picked hour and minute. Its
								// seconds come from now, which does not matter for the comparison.
								temp.set(mYear, mMonth, mDay, selectedHour, selectedMinute);
								String Am_Pm = "";
								hour = selectedHour;
								minute = selectedMinute;
								// temp is the picked date at the picked time, so only a moment
								// after now is rejected.
								if(temp.after(GregorianCalendar.getInstance()))
								{
									Toast.makeText(getActivity(), "Cannot select a future time", Toast.LENGTH_SHORT).show();
								}
								else
								{
									Calendar datetime = Calendar.getInstance();
									datetime.set(Calendar.HOUR_OF_DAY, hour);
									datetime.set(Calendar.MINUTE, minute);
									if (datetime.get(Calendar.AM_PM) == Calendar.AM)
										Am_Pm = "AM";
									else if (datetime.get(Calendar.AM_PM) == Calendar.PM)
										Am_Pm = "PM";
									String minuteText = "" + minute;
									if (minuteText.length() < 2) {
										minuteText = "0" + minuteText;
									}
									if (hour > 12) {
										hour = hour - 12;
									}
									date_time.setText((mMonth + 1) + "-"
											+ mDay + "-" + mYear + " " + "  "
											+ hour + ": " + minuteText + " "
											+ Am_Pm);
								}
							}
						}, hour, minute, false);
				mTimePicker.setTitle("Select Time");
				// The picker opens at the current hour of day and minute, since c has the picked
				// day but the current time.
				hour = c.get(Calendar.HOUR_OF_DAY);
				minute = c.get(Calendar.MINUTE);
				mTimePicker.updateTime(hour, minute);
				mTimePicker.show();

			}
		}
	}

	/**
	 * Implemented by the host; called once a save succeeds in processResult.
	 */
	public static interface AccidentInfoData 
	{
		public void getAccidentInfoResultData();
	}

	/**
	 * CallAPI delivers the raw reply text here.
	 */
	@Override
	public void onTaskFinished(String info) {
		processResult(info);

	}
	
	/**
	 * Shows the slot's picture in a focusable popup in the center of the screen. "Replace" closes
	 * it and offers gallery or camera for the slot named by imageId; "Close" only dismisses it.
	 */
	@SuppressLint("InflateParams")
	private void replacePopupWindow(Bitmap bitmap)
	{
		try
			{
				 	LayoutInflater inflater = (LayoutInflater) mContext
					          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					 	  View layout =inflater.inflate(R.layout.replaceimage, null);
						  final PopupWindow pwindo = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
						  pwindo.showAtLocation(layout, Gravity.CENTER, 0, 0);
						  Button close=(Button)layout.findViewById(R.id.closebutton);
						  ImageView replace_image = (ImageView)layout.findViewById(R.id.replace_image);
						  replace_image.setImageBitmap(bitmap);
						  Button replace = (Button)layout.findViewById(R.id.replacebutton);
						  replace.setOnClickListener(new View.OnClickListener() 
						  {
							@Override
							public void onClick(View arg0)
							{
								pwindo.dismiss();
								ChangeImageDialog();
							}
						});
						  
						  close.setOnClickListener(new View.OnClickListener() 
						  {
								@Override
								public void onClick(View arg0)
								{
									pwindo.dismiss();
								}
							});
			}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		}

	/**
	 * The placeholder entry takes position 0, and each vehicle row adds its model and records its
	 * _id in posId[i + 1], so list positions and posId indices line up. moveToNext, bounded by
	 * getCount, reads the rows in order.
	 */
	public void addItemsOnVehicle() 
	{
		cur = dataHelper.getVehicleProfile(database);
		posId = new String[cur.getCount() + 1];
		vehicle_models.add(getResources().getString(R.string.select_vehicle));
		
		for (int i = 0; i < cur.getCount(); i++) 
		{
			if (cur.moveToNext()) 
			{	
				vehicle_models
						.add(cur.getString(cur.getColumnIndex("model")));
				posId[i + 1 ] = cur.getLong(cur.getColumnIndex("_id")) + "";
			}
		}
		vehicleAdapter = new ArrayAdapter<String>(mContext,android.R.layout.simple_spinner_item, vehicle_models);
		vehicleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		vehicle.setAdapter(vehicleAdapter);
		
	}
	
	/**
	 * Any change to the address, description or date text sets updated.
	 */
	public TextWatcher textWatcher = new TextWatcher() 
	{

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) 
		{
		}
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) 
		{
			updated = true;

		}
	};
	
	/**
	 * Asks for garbage collection and shows a short notice before passing the callback on.
	 */
	@Override
	public void onLowMemory()
	{
		System.gc();
		Toast.makeText(mContext, "Low Memory .", Toast.LENGTH_SHORT).show();
		super.onLowMemory();
	}
	
	/**
	 * Scales so the longer side becomes maxSize and the aspect ratio is kept. Example: 4000 by
	 * 3000 with maxSize 1000 gives ratio 1.33, so 1000 by 750; 3000 by 4000 gives 750 by 1000. A
	 * square image takes the else branch and becomes maxSize by maxSize.
	 */
	public Bitmap getResizedBitmap(Bitmap image, int maxSize)
	{
		int width = image.getWidth();
		int height = image.getHeight();
		
		float bitmapRatio = (float) width / (float) height;
		if (bitmapRatio > 1) 
		{
	        width = maxSize;
	        height = (int) (width / bitmapRatio);
	    } 
		else 
		{
	        height = maxSize;
	        width = (int) (height * bitmapRatio);
	    }
		return Bitmap.createScaledBitmap(image, width, height, true);
	}
	
	// set data and  insert data in database.
	public void setDataAndInsert(CallAPI.CallAPIFinishedListener callAPIFinishedListener) throws JSONException
	{
		// Fresh objects and a fresh database, helper and preference lookup make the save read the
		// current state, not values left from an earlier instance.
		data = new Bundle();
		jObjectData = new JSONObject();
		database = DealershipApplication.openDb(mContext);
		dataHelper = DealershipApplication.getDatabaseHelper(mContext);
		myPrefs = mContext.getSharedPreferences(
				((DealershipApplication) getActivity().getApplication())
						.getPreferenceName(), Context.MODE_PRIVATE);
		userId = myPrefs.getString("user_id", "");
		// Vehicle and weather are read straight from the spinners, so the saved values match what
		// is shown.
		vehicleSelect = vehicle.getSelectedItem().toString();
		spinnerSelect = spinner.getSelectedItem().toString();
		data.putString("userId", userId);
		data.putString("collision_date_time", date_time.getText().toString());
		data.putString("collision_address", addr_intersect.getText().toString());
		data.putString("collision_description",description.getText().toString().trim());
		data.putString("collision_vehicle", vehicleSelect);
		data.putString("collision_weather", spinnerSelect);
		data.putString("collision_image1",DealershipApplication.getPath1());
		data.putString("collision_image2",DealershipApplication.getPath2());
		data.putString("collision_image3",DealershipApplication.getPath3());
		data.putString("collision_image4",DealershipApplication.getPath4());
		data.putString("collision_image5",DealershipApplication.getPath5());
		collisionId = myPrefs.getInt("collision_id", 0);
		if(collisionId == -1)
		{
			data.putInt("Id", -1);
		}
		else
		{
			data.putInt("Id", collisionId);
		}
		// An existing row for this id is updated, and is marked "inserted" when its
		// collision_value is still null. With no row a new one is inserted with that mark. The
		// request to the server is sent only after this local write.
		cur = dataHelper.accidentInfoGetUserProfileById(database,collisionId);
		if (cur.moveToNext())
		{
			if (cur.getString(cur.getColumnIndex("collision_value")) != null) 
			{
				dataHelper.updateAccidentInfo(database, data,false);
			} 
			else 
			{
				data.putString("collision_value","inserted");
				dataHelper.updateAccidentInfo(database, data,false);
			}
		} 
		else
		{
			data.putString("collision_value","inserted");
			dataHelper.insertAccidentInfo(database, data,false);
		}
		
		setDataAndCallAPI(callAPIFinishedListener);
	}
	
	/**
	 * True when any of the date, address or description fields has text. The spinners and photos
	 * are not considered.
	 */
	public boolean CheckEditText() 
	{
		boolean checked = false;
		if (date_time.getText().length() > 0) 
		{
			checked = true;
		} 
		else if (addr_intersect.getText().length() > 0) 
		{
			checked = true;
		} 
		else if (description.getText().length() > 0) 
		{
			checked = true;
		}
		return checked;
	}
	
	/**
	 * With update set, the fields are put back to the values last loaded from the database.
	 * Otherwise each field is rewritten with its own text, which trims the description.
	 */
	public void saveData()
	{
		if (update) 
		{
			addr_intersect.setText(Address);
			description.setText(Description);
			date_time.setText(Date);
		}
		else if (!update) 
		{
			addr_intersect.setText(addr_intersect.getText().toString());
			description.setText(description.getText().toString().trim());
			date_time.setText(date_time.getText().toString());
		}
	}
	
	/**
	 * Clears the photo views and the slot count, then reloads the stored record. If a row exists,
	 * its fields and photos are shown again, with photos packed from slot 1 as in addImages.
	 * Otherwise the form returns to blanks, the first weather entry and the vehicle placeholder.
	 */
	public void setClear() 
	{
		updated = false;
		image1.setImageBitmap(null);
		image2.setImageBitmap(null);
		image4.setImageBitmap(null);
		image5.setImageBitmap(null);
		imagecount = 0;
		myPrefs = mContext.getSharedPreferences(
				((DealershipApplication) getActivity().getApplication())
						.getPreferenceName(), Context.MODE_PRIVATE);
		// The preference is read again here, because processResult does not write the new id into
		// the static field.
		collisionId = myPrefs.getInt("collision_id", 0);
		Address = myPrefs.getString("collision_vehicle", "");
		cur = dataHelper.accidentInfoGetUserProfileById(database, collisionId);
		path1 = "";
		path2 = "";
		path3 = "";
		path4 = "";
		path5 = "";

		if (cur.moveToNext()) 
		{
			image1.setImageBitmap(null);
			image2.setImageBitmap(null);
			image4.setImageBitmap(null);
			image5.setImageBitmap(null);
			image1.setBackgroundResource(R.drawable.car_img);
			image2.setBackgroundResource(R.drawable.car_img);
			image4.setBackgroundResource(R.drawable.car_img);
			image5.setBackgroundResource(R.drawable.car_img);

			vehicleSelect = cur.getString(cur
					.getColumnIndex("collision_vehicle"));
			if (vehicleSelect == null) {
				vehicleSelect = "Choose One";
				vehicle.setSelection(0);
			} else if (TextUtils.isEmpty(vehicleSelect)
					|| vehicleSelect.equalsIgnoreCase("null")) {
				vehicleSelect = "Choose One";
				vehicle.setSelection(0);
			}

			addr_intersect.setText(cur.getString(cur
					.getColumnIndex("collision_address")));
			Address = cur.getString(cur
					.getColumnIndex("collision_address"));
			description.setText(""
					+ cur.getString(cur
							.getColumnIndex("collision_description")));
			Description = cur.getString(cur
					.getColumnIndex("collision_description"));
			date_time.setText(""
					+ cur.getString(cur
							.getColumnIndex("collision_date_time")));
			Date = cur.getString(cur
					.getColumnIndex("collision_date_time"));

			spinner.setTag(""
					+ cur.getString(cur
							.getColumnIndex("collision_weather")));
			patharr = new ArrayList<String>();
			path1 = cur.getString(cur
					.getColumnIndex("collision_image1"));
			path2 = cur.getString(cur
					.getColumnIndex("collision_image2"));
			path3 = cur.getString(cur
					.getColumnIndex("collision_image3"));
			path4 = cur.getString(cur
					.getColumnIndex("collision_image4"));
			path5 = cur.getString(cur
					.getColumnIndex("collision_image5"));
			DealershipApplication.setPath1(path1);
			DealershipApplication.setPath2(path2);
			DealershipApplication.setPath3(path3);
			DealershipApplication.setPath4(path4);
			DealershipApplication.setPath5(path5);
			if (path1 != null)
				patharr.add(path1);
			if (path2 != null)
				patharr.add(path2);
			if (path3 != null)
				patharr.add(path3);
			if (path4 != null)
				patharr.add(path4);
			if (path5 != null)
				patharr.add(path5);
			for (int i = 0; i < patharr.size(); i++) 
			{
				// image slots are numbered from 1
				if (patharr.get(i) != null && !patharr.get(i).equals("")
						&& patharr.get(i) != null)
				{
					imagecount = imagecount + 1;
					placeImage(patharr.get(i), imagecount);
				}
			}

		}
		 else 
		{
			
			date_time.setText("");
			addr_intersect.setText("");
			
			description.setText("");

			spinner.setSelection(0);
			vehicle.setSelection(0);
			vehicleSelect = "Choose One";
			path1 = "";
			path2 = "";
			path3 = "";
			path4 = "";
			path5 = "";
			
			image1.setImageBitmap(null);
			image2.setImageBitmap(null);
			image4.setImageBitmap(null);
			image5.setImageBitmap(null);
			
			image1.setBackgroundResource(R.drawable.car_img);
			image2.setBackgroundResource(R.drawable.car_img);
			image4.setBackgroundResource(R.drawable.car_img);
			image5.setBackgroundResource(R.drawable.car_img);

		}

	
}
	
	/**
	 * Puts the picture from the image field into the slot named by imageId and updates that slot's
	 * path holder. The matching imagepath entry is replaced only when the list already holds that
	 * index.
	 */
	public class replaceAsyncTaskRunner extends AsyncTask<Bitmap, Bitmap, Bitmap> 
	{
		@Override
		protected void onPostExecute(Bitmap result)
		{
			// The bitmap comes from the image field, not from the task result.
			Bitmap bitm = image;
			switch(imageId)
			{
			case R.id.image1:
				updated = true;
				path1 = path;
				image1.setScaleType(ImageView.ScaleType.FIT_XY);
				image1.setImageBitmap(bitm);
				DealershipApplication.setPath1(path1);
				if(imagepath.size() >= 1)
				{
					imagepath.remove(0);
					imagepath.add(0, path1);
				}
				break;
			case R.id.image2:
				updated = true;
				path2 = path;
				DealershipApplication.setPath2(path2);
				image2.setScaleType(ImageView.ScaleType.FIT_XY);
				image2.setImageBitmap(bitm);
				if(imagepath.size() >= 2)
				{
					imagepath.remove(1);
					imagepath.add(1, path2);
				}
				break;
			case R.id.image3:
				updated = true;
				path3 = path;
				DealershipApplication.setPath3(path3);
				image3.setScaleType(ImageView.ScaleType.FIT_XY);
				image3.setImageBitmap(bitm);
				if(imagepath.size() >= 3)
				{
					imagepath.remove(2);
					imagepath.add(2, path3);
				}
				break;
			case R.id.image4:
				updated = true;
				path4 = path;
				DealershipApplication.setPath4(path4);
				if(imagepath.size() >= 4)
				{
					imagepath.remove(3);
					imagepath.add(3, path4);
				}
				image4.setScaleType(ImageView.ScaleType.FIT_XY);
				image4.setImageBitmap(bitm);
				break;
			case R.id.image5:
				updated = true;
				path5 = path;
				DealershipApplication.setPath5(path5);
				image5.setScaleType(ImageView.ScaleType.FIT_XY);
				image5.setImageBitmap(bitm);
				if(imagepath.size() >= 5)
				{
					imagepath.remove(4);
					imagepath.add(4, path5);
				}
				break;
			default:
				break;
			}
		
		}

		@Override
		protected Bitmap doInBackground(Bitmap... params) 
		{
			return image;
		}
	}
/**
 * Passes the decoded bitmap and its file path to replaceAsyncTaskRunner through the image and path
 * fields, so this must not be called again before the task has run.
 */
public void saveReplaceImageToExternalStorage(Bitmap image,String path)
{
	this.image = image;
	this.path = path;
	new replaceAsyncTaskRunner().execute();
}

	}
