/*
 * Lists the vehicle profiles stored in the database and opens VehicleProfileForm for the row that
 * is tapped. An "add vehicle" row is appended when fewer than VEHICLE_LIST_COUNT vehicles exist.
 * onResume rebuilds the parallel arrays listItem (labels) and posId (row ids) each time the screen
 * returns, so changes made in the form appear in the list. VehicleArrayAdapter draws these rows
 * and uses addNewPos to style the final add row. An OK result from the form, or the home button,
 * finishes this screen with RESULT_OK.
 */
package com.velverex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.database.DatabaseHelper;
import com.widget.ExceptionHandler;

public class VehicleProfile extends Activity implements View.OnClickListener {
	
	private static final String TAG = "Vehicle Profile:::";
	DealershipApplication application;
	Button back, home;
	TextView title;
	RelativeLayout header;
	private String SCREEN_NAME;
	private ExceptionHandler miCrashHandler;
	
	private DatabaseHelper dataHelper;
	private SQLiteDatabase database;
	Cursor cur;
	
	VehicleArrayAdapter settingsList;
	ListView vehicleList;
	String listItem[];
	
	/**
	 * Parallel to listItem: each entry holds a row's "_id" as text, or "0" for the add row.
	 */
	String posId[];
	/**
	 * Set to the vehicle count plus one when the add row exists, and to 0 otherwise; the adapter
	 * only checks whether it is non-zero.
	 */
	int addNewPos = 0;
	Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_profile);
		application = (DealershipApplication) getApplicationContext();
		
		SCREEN_NAME = getResources().getString(R.string.vehicle_profile_list_screen);
		DealershipApplication.startAnalysticsEvents(SCREEN_NAME);
		header = (RelativeLayout) findViewById(R.id.mainheader);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.vehicle_info));

		back = (Button) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		miCrashHandler = new ExceptionHandler(VehicleProfile.this);
		Thread.setDefaultUncaughtExceptionHandler(miCrashHandler);

		header.setBackgroundResource(R.drawable.settings_top_bg);
		
		application.changeTypeface(title, back);
		
		
		context = this;
		
		database = DealershipApplication.openDb(context);
		dataHelper = DealershipApplication.getDatabaseHelper(context);

		vehicleList = (ListView) findViewById(R.id.vehicleList);
		
		home = (Button) findViewById(R.id.home);
		home.setVisibility(View.VISIBLE);
		home.setOnClickListener(this);

	}
	
	@Override
	protected void onStart() {
		
		super.onStart();		
		
		DealershipApplication.startAnalysticsEvents();
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		
		database = DealershipApplication.openDb(context);
		dataHelper = DealershipApplication.getDatabaseHelper(context);
		
		cur = dataHelper.getVehicleProfile(database);
		
		
		// Worked example: with 2 stored vehicles and a limit above 2, both arrays get length 3,
		// index 2 is the add row, and addNewPos is 3. At the limit, the arrays hold only the
		// vehicles.
		if(cur.getCount() < DealershipApplication.VEHICLE_LIST_COUNT){
    	
			// Room left: append an "add vehicle" entry at the end
			listItem =  new String[cur.getCount()+1];
			posId = new String[cur.getCount()+1];
			listItem[cur.getCount()] = getResources().getString(R.string.add_vehicle);
	    	posId[cur.getCount()] = "0";
	    	addNewPos = cur.getCount()+1;
	    	
		}else{
			
			listItem =  new String[cur.getCount()];
			posId = new String[cur.getCount()];
			addNewPos = 0;
		}
		
		// The cursor starts before its first row, so moveToNext fills the entries in cursor order.
		// Index i is labelled "#" plus i+1, so i=0 gives "#1 - model".
		for(int i=0; i< cur.getCount() ; i++){
    		
			if(cur.moveToNext()){
		
	    		listItem[i] = getResources().getString(R.string.vehicle) +" #" +(i+1)+ " - "+cur.getString(cur.getColumnIndex("model"));
	    		
	    		posId[i] = cur.getLong(cur.getColumnIndex("_id"))+"";
			}			    		
    	}
		// The cursor is closed once its values are copied; the adapter works only from the arrays.
		cur.close();
		
		settingsList = new VehicleArrayAdapter(this, listItem, posId);
        vehicleList.setAdapter(settingsList);
        
        // The listener is set again on each resume and replaces the previous one; posId[pos] tells
        // an existing vehicle from the add row ("0").
        vehicleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				
				// The vehicle path is reset before every form opens.
				DealershipApplication.setVehiclePath("");
				
				Intent intent = new Intent(getBaseContext(), VehicleProfileForm.class);
				
				intent.putExtra("vid", posId[pos]);
				// "pos" and "position" both carry the row index as text.
				intent.putExtra("pos", pos+"");
				intent.putExtra("position", String.valueOf(pos));
				// Request code 111 is the one checked in onActivityResult.
				startActivityForResult(intent, 111);

			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 111) {
			switch (resultCode) {
			// A successful form result is passed on to this screen's caller and
			// this screen closes as well. Any other result keeps the list open.
			case RESULT_OK:

				setResult(RESULT_OK);
				this.finish();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Inner, non-static class, so it reads the activity's addNewPos and application fields
	 * directly.
	 */
	public class VehicleArrayAdapter extends ArrayAdapter<String> {
		private final Context context;
		private final String[] values;
		private final String[] pos;

		public VehicleArrayAdapter(Context context, String[] values, String[] pos) {
			super(context, R.layout.listitem, values);
			this.context = context;
			this.values = values;
			this.pos = pos;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
			// A new row is inflated on every call; convertView is not reused.
			View rowView = inflater.inflate(R.layout.listitem, parent, false);
			RelativeLayout rl = (RelativeLayout) rowView.findViewById(R.id.listRL);
			TextView textView = (TextView) rowView.findViewById(R.id.listItemText);
			ImageView imageView = (ImageView) rowView.findViewById(R.id.listImageAdd);
			textView.setText(values[position]);

			

			textView.setText(values[position]);
			
			// Highlight the trailing "add vehicle" row
			if(addNewPos != 0){

				// The last index is the add row only when addNewPos is non-zero; for example, with
				// three entries position 2 is highlighted.
				if (position == pos.length-1) {
					imageView.setVisibility(View.VISIBLE);
					rl.setPadding(5, 3, 5, 3);
					rl.setBackgroundResource(R.drawable.shape_input_box);
				}
			}
			
			
			
			
			application.changeTypeface(textView);		

			return rowView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	
			case R.id.home:
				
				DealershipApplication.setAnalyticsEvents("button_click",getResources().getString(R.string.home_clicked));
				// Home sets the "new_vehicle" home flag and returns RESULT_OK so callers can
				// unwind. Back returns RESULT_CANCELED.
				DealershipApplication.setHomeStatus("new_vehicle", true);
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.back:
				
				DealershipApplication.setAnalyticsEvents("button_click",getResources().getString(R.string.back_clicked));
					
				setResult(RESULT_CANCELED);
				finish();
				break;

			default:
				break;

		}

	}
	
	@Override
	protected void onDestroy() {
		
		// Clears the analytics events started in onCreate and onStart.
		DealershipApplication.clearAnalyticEvnets();
		
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		
		DealershipApplication.clearAnalyticEvnets();
		
		super.onBackPressed();
	}
}
