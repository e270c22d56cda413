/*
 * Edits one license number and its expiry date, which are prefilled from shared preferences, and
 * submits them to the submitDriverProfile web service. onCreate also loads the stored
 * driver-license list from the local database into two parallel lists. addRemainingInformation
 * turns those lists into three PlateNo/PlateExp pairs and pads unused slots with empty strings.
 * The expiry field cannot be typed into; it is filled from a date picker that opens when the field
 * or the calendar button is tapped. A successful reply saves both values back to preferences,
 * shows an add or update toast and closes the screen.
 */
package com.velverex;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.database.DatabaseHelper;
import com.widget.CallAPI;
import com.widget.DoToast;
import com.widget.ExceptionHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Numberplate extends Activity implements View.OnClickListener, CallAPI.CallAPIFinishedListener {

        private static final String TAG = "Number Plate:::";
        private String SCREEN_NAME;
    /**
     * Only resultCode 0 is handled; any other code leaves the screen open and shows no message.
     */
    private final int SUCCESS = 0;
    private EditText license_plate_explanation, license_plate;
    /**
     * Parallel lists filled from the same cursor rows, so index i in each list belongs to the same
     * entry.
     */
    private ArrayList<String> licensePlateNos,licenseExpirayDates;
    private SharedPreferences myPrefs;
    private SharedPreferences.Editor prefsEditor;
    private Context context;
    private Button back, home, save;
    private Button calendarbutton;
    private RelativeLayout miHeader;
    private TextView title;
    private Cursor miCursor;
    private DatabaseHelper dataHelper;
    private SQLiteDatabase database;
    /**
     * Built once in onCreate and reused for every send, so repeated presses overwrite the same
     * keys instead of starting from a new object.
     */
    private JSONObject jObjectData;

    /**
     * Id passed to showDialog and matched in onCreateDialog.
     */
    private static final int DATE_DIALOG_ID = 0;
    /**
     * license_plate_exp keeps the expiry date read at start-up; processResult uses it to choose
     * between the add message and the update message.
     */
    private String userId,license_plt,license_plate_exp;
    private ExceptionHandler miCrashHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.number_plate);
        /** creates new object of exception handler class for crash report */
        miCrashHandler = new ExceptionHandler(this);
        /** sets the default exception handler to the current thread */
        Thread.setDefaultUncaughtExceptionHandler(miCrashHandler);
        /** get screen name from string resources */
        SCREEN_NAME = getResources().getString(R.string.number_info_screen);
        /** passes the screen name and start the screen tracker */
        DealershipApplication.startAnalysticsEvents(SCREEN_NAME);
        context = this;
        jObjectData = new JSONObject();
        title = (TextView) findViewById(R.id.title);
        calendarbutton = (Button) findViewById(R.id.calendar_button_numberplate);

        miHeader = (RelativeLayout) findViewById(R.id.mainheader);
        /** setting of the header */
        miHeader.setBackgroundResource(R.drawable.settings_top_bg);
        /** making all header button visible */
        home = (Button) findViewById(R.id.home);
        home.setVisibility(View.VISIBLE);
        home.setOnClickListener(this);
        back = (Button) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        calendarbutton.setOnClickListener(this);

        /** creates new instance of number plate edit text */
        license_plate = (EditText) findViewById(R.id.license_plate);
        license_plate_explanation = (EditText) findViewById(R.id.license_plate_explanation);
        // With the key listener removed, the keyboard cannot change the expiry text, so it changes
        // only through the date picker.
        license_plate_explanation.setKeyListener(null);
        license_plate_explanation.setOnClickListener(this);
        /** creates new instance of update button */
        save = (Button) findViewById(R.id.update_driver);
        myPrefs = getSharedPreferences(((DealershipApplication) this.getApplication()).getPreferenceName(), Context.MODE_PRIVATE);
        // The title comes from the heading preference; when no heading is stored, the empty
        // default is shown.
        String heading = myPrefs.getString("heading","");
        if (heading == null) {
            title.setText("  Add New License Plate");
        } else {
        	/** setting of the title */
            title.setText(heading);
        }
        database = DealershipApplication.openDb(context);
        dataHelper = DealershipApplication.getDatabaseHelper(context);
        prefsEditor = myPrefs.edit();
        userId = myPrefs.getString("user_id", null);
        // Both fields start from the values saved after the last successful submit, or empty on
        // the first visit.
        license_plt = myPrefs.getString("license_plate", "");
        license_plate_exp = myPrefs.getString("license_plate_explanation", "");
        if(license_plt != null) {
        	/** using the shared preference setting text to edit text */
            license_plate.setText(license_plt);
        }

        if(license_plate_exp != null) {
        	/** using the shared preference setting text to edit text */
            license_plate_explanation.setText(license_plate_exp);
        }

        /** upper-cases the license plate no when the edit text loses focus */
        license_plate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // When focus leaves the field, the number is trimmed and upper-cased, so "ab 12c "
                // becomes "AB 12C".
                if (!view.hasFocus()) {
                    String s = license_plate.getText().toString().trim();
                    s = s.toUpperCase();
                    license_plate.setText(s);
                }

            }
        });

        save.setOnClickListener(this);

        licensePlateNos = new ArrayList<String>();
        licenseExpirayDates = new ArrayList<String>();

        miCursor = dataHelper.getDriverLicenseList(database);
        if(licenseExpirayDates != null) {
            licenseExpirayDates.clear();
        }
        if(licensePlateNos != null) {
            licensePlateNos.clear();
        }
        // Each row adds one license number and one expiry date, keeping the two lists the same
        // length.
        if(miCursor != null && miCursor.getCount() > 0) {
            while(miCursor.moveToNext()) {
                licensePlateNos.add(miCursor.getString(miCursor.getColumnIndex("driver_license")));
                licenseExpirayDates.add(miCursor.getString(miCursor.getColumnIndex("driver_expirydate")));
            }
        }
        // The cursor is closed once its rows have been copied into the lists.
        miCursor.close();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        DealershipApplication.startAnalysticsEvents();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            /** gets the date picker alert pop up */
            case DATE_DIALOG_ID:
                // The picker starts at the current date. With showDialog the Activity keeps the
                // created dialog and reuses it, so this case runs only the first time the id is
                // shown.
                Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                dialog =  new DatePickerDialog(this,
                        datePickerListener,
                        mYear, mMonth, mDay);
                break;

        }
        return dialog;
    }

    public DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            // The picker's month counts from 0, hence the +1. The text has no zero padding and
            // ends with a space: month 0 and day 9 give "1-9-", the year and a trailing space.
            // That space is sent and saved untrimmed.
            int year = selectedYear;
            int month = selectedMonth;
            int day = selectedDay;
            // set selected date into textview
            license_plate_explanation.setText(new StringBuilder().append(month + 1)
                    .append("-").append(day).append("-").append(year).append(" "));
        }
    };

    public void setDataAndCallAPI() {
        try
        {
            // let's check if we are connected to the internet
            if (DealershipApplication.isConnection(this)) {
                // userId is added only when a user_id preference exists.
                if(userId != null) {
                    jObjectData.put("userId", userId);
                }
                jObjectData.put("webservice", "submitDriverProfile");
                // The number is sent trimmed and upper-cased in the default locale; the expiry
                // text is sent exactly as the picker wrote it.
                jObjectData.put("DriverLicense", license_plate.getText().toString().trim().toUpperCase(Locale.getDefault()));
                jObjectData.put("LicenseExpiration", license_plate_explanation.getText().toString() );
            
                // Appends the stored license list after the edited values by filling the
                // PlateNo1-3 and PlateExp1-3 keys.
                addRemainingInformation();
            
                new CallAPI(context, this).execute(jObjectData.toString());
            } else {
                new DoToast(this, getResources().getString(R.string.no_internet));
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**  
     * Name       : addRemainingInformation
     * Purpose   : 
     * 				Parsing Numberplate No's and license expiry dates and send the details
     * Argument : N/A
     * Return    : N/A
     */
    
    private void addRemainingInformation() {
    	
        // Slots are filled by list size. A size of 3 fills all three slots, and 2 fills two and
        // blanks slot 3. Any other positive size, including more than 3, sends only the first
        // entry and blanks slots 2 and 3. An empty list blanks all three.
        if(licensePlateNos.size() > 0) {
            if(licensePlateNos.size() == 3) {
                addInformations(3);
                
            } else if(licensePlateNos.size() == 2) {
                addInformations(2);
                addEmptyInfomation(1);
                
            } else {
                    addInformations(1);
                    addEmptyInfomation(2);
                }
        } else {
            addEmptyInfomation(3);
        }
    }
    
    /**  
     * Name       : addInformations
     * Purpose   : 
     * 				sending list Numberplate's and license expiry dates 
     * Argument : size
     * 				 sending list size of Numberplate's and license expiry dates
     * Return    : N/A
     */
    
    private void addInformations(int size) {
        // Entry i of the lists goes to slot i+1, so i 0 fills PlateNo1 and PlateExp1. A failing
        // put stops the loop and leaves the later slots unset.
        for(int i = 0; i < size; i++) {
            try
            {
                jObjectData.put("PlateNo" + (i+1), licensePlateNos.get(i));
                jObjectData.put("PlateExp" + (i+1), licenseExpirayDates.get(i));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * The argument picks which trailing slots get empty strings: 1 blanks slot 3, 2 blanks slots 2
     * and 3, and any other value blanks all three.
     */
    private void addEmptyInfomation(int i) {
        try
        {
            if(i == 1) {
                jObjectData.put("PlateNo3", "");
                jObjectData.put("PlateExp3", "");
            } else if(i == 2) {
                for(int j = 2; j <= 3; j ++) {
                    jObjectData.put("PlateNo" + j, "");
                    jObjectData.put("PlateExp" + j, "");
                }
            } else {
                for(int j = 1; j <= 3; j ++) {
                    jObjectData.put("PlateNo" + j, "");
                    jObjectData.put("PlateExp" + j, "");
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /** capturing the result */
    public void processResult(String result) {
        try {
            final JSONObject jb = new JSONObject(result);
            // resultCode arrives as a string and is parsed to an int.
            int responseCode = Integer.parseInt(jb.getString("resultCode"));
            switch (responseCode) {
                case SUCCESS:
                	/** using shared preference editor for license text , if jason response result is success */
                    prefsEditor.putString("license_plate", license_plate.getText().toString().trim().toUpperCase(Locale.getDefault()));
                    prefsEditor.putString("license_plate_explanation", license_plate_explanation.getText().toString());
                    // commit writes synchronously, so the saved values are in place before finish
                    // closes the screen.
                    prefsEditor.commit();
                    // The message depends on the expiry date read in onCreate, not on the one just
                    // saved: a non-empty earlier date means an update, otherwise an addition.
                    if(license_plate_exp!=null) {
                        if(!TextUtils.isEmpty(license_plate_exp)) {
                        	/** an expiry date was already saved, show update number plate text */
                            new DoToast(this, getResources().getString(R.string.update_numberplate_success));
                        } else {
                        	/** no expiry date was saved before, show add number plate text */
                            new DoToast(this, getResources().getString(R.string.add_numberplate_success));
                        }
                    } else {
                        new DoToast(this, getResources().getString(R.string.add_numberplate_success));
                    }
                    // The screen closes only after a successful reply.
                    finish();
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.home:
                    DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.home_clicked));
                    // Home and back both close the keyboard, then finish with RESULT_OK for home
                    // and RESULT_CANCELED for back, so the caller can tell the two apart.
                    DealershipApplication.closeKeyboard(this);
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;

                case R.id.back:
                    DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.back_clicked));
                    DealershipApplication.closeKeyboard(this);
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                    break;

                // Tapping the expiry field or the calendar button opens the same date picker.
                case R.id.license_plate_explanation:
                    showDialog(DATE_DIALOG_ID);
                    break;

                case R.id.calendar_button_numberplate:
                    showDialog(DATE_DIALOG_ID);
                    break;

                case R.id.update_driver:
                    // The license number is checked before the expiry date, so only the first
                    // missing value is reported. The number is upper-cased in the field before the
                    // request is built.
                    if(license_plate.getText().toString().trim().length() > 0) {
                    license_plate.setText(license_plate.getText().toString().trim().toUpperCase());
                    if(license_plate_explanation.getText().toString().length() > 0) {
                        DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.save_clicked));
                       
                        setDataAndCallAPI();        	
                    } else {
                        new DoToast(getBaseContext(), "Enter License Expiry Date");
                    }
                    } else {
                        new DoToast(getBaseContext(), "Enter Driver's License #");
                    }

                    break;
            }
        }

        @Override
        public void onTaskFinished(String result) {
            // Null or empty replies are ignored, and the screen stays open.
            if(result != null && !TextUtils.isEmpty(result)) {
                processResult(result);	
            }
        }
        
        @Override
        protected void onDestroy() {
            // Analytics are cleared both when the screen is destroyed and when back is pressed.
            DealershipApplication.clearAnalyticEvnets();
            super.onDestroy();
        }
        
        @Override
        public void onBackPressed() {
            DealershipApplication.clearAnalyticEvnets();
            super.onBackPressed();
        }

    }
