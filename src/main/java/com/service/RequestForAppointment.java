/*
 * Shows a form for asking for a service appointment: the user picks one of their stored vehicles,
 * types the service wanted, picks a date, may tick one of two options that each need a location,
 * and adds notes. onCreateView wires the views and sets the date to today. onResume fills the
 * vehicle spinner from the local database and loads the signed-in user's profile cursor. onClick
 * validates the form, builds a JSON request from the form, that profile and the chosen vehicle,
 * and passes it to CallAPI. The reply returns through onTaskFinished, and a result code of zero
 * shows a thank-you dialog that clears the form.
 */
package com.service;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.database.DatabaseHelper;
import com.widget.CallAPI;
import com.widget.DoToast;
import com.widget.ExceptionHandler;
import com.widget.Validate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the send button, the date row and both checkboxes, and as its
 * own CallAPI listener, so every user action and the server reply pass through this one object.
 */
public class RequestForAppointment extends Fragment implements View.OnClickListener, CallAPI.CallAPIFinishedListener {
    private Button send;
    private static final String TAG = "Service:::";
    private Spinner vehicle;
    private EditText service;
    private String userId;
    private Context context;
    private TextView welcome;
    private DatabaseHelper dataHelper;
    private SQLiteDatabase database;
    /**
     * userCursor is loaded in onResume and read again in onClick for the name, phone and email it
     * sends, so it stays open and positioned on the profile row between the two calls.
     */
    private Cursor cur, vehicleCursor, userCursor;
    private ArrayAdapter<String> vehicleAdapter;
    /**
     * Maps spinner positions to vehicle row ids; index 0 stays null because position 0 is the
     * "select vehicle" prompt.
     */
    private String[] posId;
    private CallAPI.CallAPIFinishedListener miCallAPIFinishedListener;
    private Validate validate;
    /**
     * Holds the outcome of the service-text check from the last send click; false makes that click
     * report the service field.
     */
    private boolean result;
    private ExceptionHandler miCrashHandler;
    private SharedPreferences myPrefs;
    private String SCREEN_NAME;
    private EditText instruction;
    private static final int SUCCESS = 0;
    public InputMethodManager imm;
	private RelativeLayout pickDate;
	private TextView showDate;
    private String selectedDate;
	/**
	 * Set once to today's date in onCreateView and not changed by the picker. They are the date
	 * the picker opens on, the date a picked date is compared with, and the date restored after a
	 * successful send.
	 */
	private int mYear, mMonth, mDay;
	private CheckBox miCheckboxOne,miCheckboxTwo;
	private LinearLayout locationlayout;
	
	private EditText locationValue;
	
	/**
	 * 1 when the chosen date is today or later, 0 when it is earlier; a 0 blocks sending with a
	 * date error.
	 */
	private int validateServiceDate = 1;
	
	// variable declaration ends
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.request_appointment, container, false);
        // The screen name is used only as the analytics event label a few lines below.
        SCREEN_NAME = getResources().getString(R.string.service_feedback_screen);

        context = getActivity();
        DealershipApplication.startAnalysticsEvents(SCREEN_NAME);
        miCrashHandler = new ExceptionHandler(context);
        // Replaces the process-wide uncaught exception handler each time this view is created, so
        // crashes anywhere in the app reach ExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(miCrashHandler);
        miCallAPIFinishedListener = this;
        
        locationlayout = (LinearLayout) view.findViewById(R.id.locationlayout);
        locationValue = (EditText) view.findViewById(R.id.location_Val);
        // The location field stays hidden until one of the two checkboxes is ticked.
        locationlayout.setVisibility(View.GONE);
        
        validate = new Validate();
       
        database = DealershipApplication.openDb(context);
        dataHelper = DealershipApplication.getDatabaseHelper(context);

        myPrefs = context.getSharedPreferences(((DealershipApplication) getActivity()
                .getApplication()).getPreferenceName(), Context.MODE_PRIVATE);
        userId = myPrefs.getString("user_id", null);

        vehicle = (Spinner) view.findViewById(R.id.vehicle);
        service = (EditText) view.findViewById(R.id.service);
        service.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        locationValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        welcome = (TextView) view.findViewById(R.id.welcome);
        instruction = (EditText) view.findViewById(R.id.instr);
        instruction.setImeOptions(EditorInfo.IME_ACTION_DONE);
        send = (Button) view.findViewById(R.id.send);
        pickDate  = (RelativeLayout) view.findViewById(R.id.pickDate);
        showDate  = (TextView) view.findViewById(R.id.pickDateValue);
        
        miCheckboxOne = (CheckBox) view.findViewById(R.id.service_checkBox1);
        miCheckboxTwo = (CheckBox) view.findViewById(R.id.service_checkBox2);
        
        miCheckboxOne.setOnClickListener(this);
        miCheckboxTwo.setOnClickListener(this);
        
        pickDate.setOnClickListener(this);
        
        
        Calendar c = Calendar.getInstance(); 
        mYear = c.get(Calendar.YEAR); 
        mMonth = c.get(Calendar.MONTH); 
        mDay = c.get(Calendar.DAY_OF_MONTH);
        // Shows today's date and marks it valid before the user opens the picker, so a form sent
        // without picking a date uses today.
        updateDateDisplay();
        validateServiceDate = 1;
       
        // Limit the additional info field to five lines
        instruction.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
            	if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            		// Returning true consumes the Enter key once the field already holds five or
            		// more lines, so no new line is added; below that it returns false and the key
            		// is handled normally.
            		if (((EditText) v).getLineCount() >= 5){
            			return true;
            		} else {
            			return false;
            		}
            	}
            	return false;
            }
        });
        return view;
    }
    
	 /**
	  * Formats the date held in mYear, mMonth and mDay as month-day-year with a trailing space,
	  * both on screen and in selectedDate. For example, a month index of 2 with day 5 of year Y
	  * gives "3-5-Y ". It also resets the date flag to valid, because this date is always today.
	  */
	 private void updateDateDisplay() {
			showDate.setText(new StringBuilder()
			// Month is 0 based, just add 1
					.append(mMonth + 1).append("-").append(mDay).append("-")
					.append(mYear).append(" "));
			selectedDate = (mMonth + 1) + "-" + mDay + "-" + mYear + " ";
			validateServiceDate = 1;
	}
	 
	 
	 
	 
	/**
	 * Compares the picked date with the date stored in mDay, mMonth and mYear. The same date, or a
	 * later one, sets the flag to 1. An earlier one sets it to 0. In all three cases the picked
	 * date is still shown and stored in selectedDate.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			Calendar newDate = Calendar.getInstance();
            newDate.set(year, monthOfYear, dayOfMonth);
            int months = monthOfYear+1;
             
            int Mon=mMonth+1;
            // Both dates are parsed with the same day-month-year pattern, so before() compares
            // calendar days only.
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
            Date Max,current;
			try {
				 Max = sdf1.parse(mDay+"-"+Mon+"-"
						+mYear);
				 
				 current = sdf1.parse(dayOfMonth + "-"
							+ months + "-" + year);
				 // Equal strings mean the user picked the stored day itself; that day is accepted
				 // without a before() check.
				 if((mDay+"-"+Mon+"-"
							  +mYear).equals(dayOfMonth + "-"
								+ months + "-" + year)){
					 validateServiceDate = 1;
					 showDate.setText(new StringBuilder().append(monthOfYear + 1)
								.append("-").append(dayOfMonth).append("-").append(year)
								.append(" "));
						selectedDate = (monthOfYear + 1) + "-" + dayOfMonth + "-" + year + " ";
				 } 
				 else if(current.before(Max)){
					 validateServiceDate = 0;
					 showDate.setText(new StringBuilder().append(monthOfYear + 1)
								.append("-").append(dayOfMonth).append("-").append(year)
								.append(" "));
						selectedDate = (monthOfYear + 1) + "-" + dayOfMonth + "-" + year + " ";
				 } 
				 else{
					 validateServiceDate = 1;
					 showDate.setText(new StringBuilder().append(monthOfYear + 1)
								.append("-").append(dayOfMonth).append("-").append(year)
								.append(" "));
						selectedDate = (monthOfYear + 1) + "-" + dayOfMonth + "-" + year + " ";
				 }
				 
			} catch (ParseException e1) {
				
				// If parsing fails, the display and the flag keep their previous values.
				e1.printStackTrace();
			}

		}
	};
	
	 
    @Override
    public void onResume() {
        super.onResume();
        // The spinner is rebuilt on every resume, so vehicles added on another screen appear, and
        // its selection returns to the prompt.
        addItemsOnVehicle();
        myPrefs = context.getSharedPreferences(((DealershipApplication) getActivity()
                .getApplication()).getPreferenceName(), Context.MODE_PRIVATE);
        userId = myPrefs.getString("user_id", null);
        if (userId != null) {
            userCursor = dataHelper.getUserProfileById(database, userId);
            // Only the first profile row is used, and the greeting is left unchanged when no row
            // matches the stored user id.
            if (userCursor.getCount() > 0 && userCursor.moveToNext()) {
                welcome.setText(getResources().getString(R.string.welcome_back) + " "
                        + userCursor.getString(userCursor.getColumnIndex("fname")) + "!");
            }
        }
        // The send listener is attached here rather than in onCreateView, so send stays inactive
        // until the profile cursor above has been loaded.
        send.setOnClickListener(this);
    }

    /**
     * Clears the fields and checkboxes and returns the spinner to the prompt; the date is restored
     * separately by updateDateDisplay.
     */
    private void resetPage() {
        instruction.setText("");
        service.setText("");
        locationValue.setText("");
        miCheckboxOne.setChecked(false);
        miCheckboxTwo.setChecked(false);
        locationlayout.setVisibility(View.GONE);
        vehicle.setSelection(0);
        
    }

    private void processResult(final String result) {
        int responseCode = 0;
        JSONObject json;
        try {
            json = new JSONObject(result);
            // resultCode is read as a string and converted to an int; only the value 0 (SUCCESS)
            // leads to any visible action.
            responseCode = Integer.parseInt(json.getString("resultCode"));
            switch (responseCode) {
            case SUCCESS:
                showThankyou();
                break;

            default:
               
                break;
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON, or has no resultCode, is only logged and the form is
            // left as it was.
            e.printStackTrace(); 
            
        }
    }

    public void addItemsOnVehicle() {
        List<String> list = new ArrayList<String>();
        cur = dataHelper.getVehicleProfile(database);
        int i = 0;
        // One slot more than the number of rows, so posId lines up with the list, where the prompt
        // sits at index 0. With two vehicles the spinner shows prompt, "#1" and "#2", and posId
        // holds null plus the two row ids at indexes 1 and 2.
        posId = new String[cur.getCount() + 1];

        list.add(getResources().getString(R.string.select_vehicle));
        for (i = 0; i < cur.getCount(); i++) {
            if (cur.moveToNext()) {
                list.add(getResources().getString(R.string.vehicle) + " #" + (i + 1) + " - "
                        + cur.getString(cur.getColumnIndex("model")));
                // The row id is kept as a string; onClick later parses it back to an int to look
                // the vehicle up again.
                posId[i + 1] = cur.getLong(cur.getColumnIndex("_id")) + "";
            }

        }
        cur.close();
        vehicleAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,
                list);
        vehicleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        vehicle.setAdapter(vehicleAdapter);
    }

    private void showThankyou() {
        AlertDialog.Builder helpBuilder = new AlertDialog.Builder(context);
        helpBuilder.setTitle(getResources().getString(R.string.thankyou));
        // Not cancelable, so the form is reset only through the OK button.
        helpBuilder.setCancelable(false);
        helpBuilder.setMessage(getResources().getString(R.string.thankyou_service));
        helpBuilder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.cancel();
                resetPage();
                // Called after resetPage because resetPage leaves the date alone; this puts
                // today's date back and marks it valid.
                updateDateDisplay();
            }
        });
        final AlertDialog helpDialog = helpBuilder.create();
        helpDialog.show();
    }

    @Override
            public void onClick(View v) {
				switch (v.getId()) {
				case R.id.send:
					// Hides the soft keyboard first, so the toast or dialog that follows is not
					// covered.
					InputMethodManager inputManager = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(send.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					String errorText = "";
					result = validate.validateField(
							DealershipApplication.VALIDATE_ALPHA_NUM, service
									.getText().toString().trim());
					// The checks run in order and only the first one that fails is reported:
					// vehicle, then date, then service text, then location. Each checkbox requires
					// a non-empty location.
					if (vehicle.getSelectedItemPosition() == 0) {
						errorText = getResources().getString(
								R.string.please_check_select)
								+ " "
								+ getResources().getString(R.string.vehicle);
					} 
					else if (validateServiceDate == 0) {
						errorText = " Select Valid Date ";
					}
					else if (TextUtils.isEmpty(service.getText().toString()
							.trim())
							|| service.getText().toString().equals(".")
							|| service.getText().toString().equals(",")
							|| !result) {
						errorText += getResources().getString(
								R.string.please_check)
								+ " "
								+ getResources().getString(
										R.string.service_type);
						// Invalid service text is cleared, so the user has to type it again.
						service.setText("");
					}else if(miCheckboxTwo.isChecked()){
						
						if(locationValue.length() == 0){
							errorText += getResources().getString(R.string.please_check)
									+ " " + getResources().getString(R.string.tolocation);
						}
					}else if(miCheckboxOne.isChecked()){
						if(locationValue.length() == 0){
							errorText += getResources().getString(R.string.please_check)
									+ " " + getResources().getString(R.string.tolocation);
						}
					}
					if (TextUtils.isEmpty(errorText)) {
						JSONObject jObjectData = new JSONObject();

						try {
							jObjectData.put("webservice",
									DealershipApplication.SERVICE_REQUEST);
							jObjectData.put("dealerId",
									getResources().getString(R.string.dealer_id));
							jObjectData.put("userId", userId);
							jObjectData.put("AppointmentFirstName", userCursor
									.getString(userCursor
											.getColumnIndex("fname")));
							jObjectData.put("AppointmentLastName", userCursor
									.getString(userCursor
											.getColumnIndex("lname")));
							jObjectData.put("AppointmentPhoneNumber", userCursor
									.getString(userCursor
											.getColumnIndex("phone")));
							jObjectData.put("AppointmentEmail", userCursor
									.getString(userCursor
											.getColumnIndex("email")));
							
							jObjectData.put("AppointmentService", service
									.getText().toString().trim());
							
							
							// Both flags start at 0 and at most one is raised below; the checkbox
							// handlers keep at most one box ticked.
							jObjectData.put("CarRental", 0);
							jObjectData.put("RequireShuttle", 0);
							jObjectData.put("location", locationValue.getText().toString());
							
							if(miCheckboxOne.isChecked()){
								jObjectData.put("RequireShuttle", 1);
								jObjectData.put("location", locationValue.getText().toString());
								jObjectData.put("CarRental", 0);
							} 
							if (miCheckboxTwo.isChecked()) {
								jObjectData.put("CarRental", 1);
								jObjectData.put("RequireShuttle", 0);
								jObjectData.put("location", locationValue.getText().toString());
								
							}
							
							// selectedDate keeps its trailing space, so the server receives text
							// such as "3-5-Y ".
							jObjectData.put("AppointmentDate", selectedDate);
							
							vehicleCursor = dataHelper
									.getVehicleProfileById(
											database,
											Integer.parseInt(posId[vehicle
													.getSelectedItemPosition()]));
							// Make, model and year are sent only when the vehicle row still
							// exists; otherwise these keys are left out.
							if (vehicleCursor.getCount() > 0 && vehicleCursor.moveToNext()) {
								jObjectData
										.put("AppointmentMake",
												vehicleCursor
														.getString(vehicleCursor
																.getColumnIndex("make")));
								jObjectData
										.put("AppointmentModel",
												vehicleCursor
														.getString(vehicleCursor
																.getColumnIndex("model")));
								jObjectData
										.put("AppointmentCarYear",
												vehicleCursor
														.getString(vehicleCursor
																.getColumnIndex("year")));
							}
							jObjectData.put("AppointmentAdditionalInfo",
									instruction.getText().toString().trim());

						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}

						// The request is sent only while a user id is stored in preferences;
						// otherwise the click ends without any message.
						if (myPrefs.contains("user_id")) {
							if (DealershipApplication.isConnection(context)) {
								// CallAPI runs the request and reports back through onTaskFinished
								// on this fragment.
								new CallAPI(context, miCallAPIFinishedListener)
										.execute(jObjectData
												.toString());
							} else {
								new DoToast(context, context.getResources()
										.getString(R.string.no_internet));
							}
						}
					} else {
						new DoToast(context, "" + errorText);
					}
							
					break;
					
				case R.id.pickDate:
					DatePickerDialog d = new DatePickerDialog(context,
							mDateSetListener, mYear, mMonth, mDay);
					// The minimum is set one second before now, so today stays selectable and
					// earlier days are greyed out. onDateSet still checks the date on its own.
					d.getDatePicker().setMinDate(
							System.currentTimeMillis() - 1000);
					d.show();
					break;
					
				// Ticking either box shows the location field and unticks the other box, so at
				// most one stays ticked. If the click left both unticked, the location field is
				// hidden again.
				case R.id.service_checkBox1:
					
					locationlayout.setVisibility(View.VISIBLE);
					if (miCheckboxTwo.isChecked()) {
						miCheckboxTwo.setChecked(false);
					}
                    if(!miCheckboxTwo.isChecked() && !miCheckboxOne.isChecked()){
                    	locationlayout.setVisibility(View.GONE);
                    }
                    
					break;
					
				case R.id.service_checkBox2:
					locationlayout.setVisibility(View.VISIBLE);
					if (miCheckboxOne.isChecked()) {
						miCheckboxOne.setChecked(false);
					}
					
					if(!miCheckboxTwo.isChecked() && !miCheckboxOne.isChecked()){
						locationlayout.setVisibility(View.GONE);
                    }
					break;

				default:
					break;
				}
				

	}

	@Override
	public void onTaskFinished(String result) {
		// Null or empty replies are ignored, so a failed call shows nothing and the form keeps its
		// contents.
		if ((null != result) && !TextUtils.isEmpty(result)) {
			processResult(result);
		}
	}
}
