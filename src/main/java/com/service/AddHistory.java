/*
 * Fragment where the user picks a stored vehicle profile from a spinner and sends a service
 * history request for its VIN. Opening the view fills vehicleVinList from the local database and
 * fills the spinner from the same rows. Choosing a vehicle copies its VIN into an editable field.
 * Sending with the VIN unchanged opens ServiceHistory at once. Sending with an edited VIN first
 * posts a profile update through CallAPI and saves the profile locally; only then, in
 * onTaskFinished, does it open ServiceHistory. onResume must run before a send, because
 * vehicleUpdate reads myPrefs and userId, which are set there.
 */
package com.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.database.DatabaseHelper;
import com.widget.CallAPI;
import com.widget.DoToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddHistory extends Fragment implements View.OnClickListener, CallAPI.CallAPIFinishedListener{

	private Spinner vehicle;
	private EditText vehicleVin;
	private Button sendRequest;
	private SQLiteDatabase database;
	private DatabaseHelper dataHelper;
	private Context context;
	private SharedPreferences myPrefs;
	private String userId;
	private ArrayAdapter<String> vehicleAdapter;
	/**
	 * Each inner list holds 11 strings in fixed order: 0 userid, 1 vehicleid, 2 make, 3 model, 4
	 * year, 5 transmission, 6 mileage, 7 vin, 8 additional_comments, 9 _id, 10 image. Row i
	 * matches spinner position i+1.
	 */
	private ArrayList<ArrayList<String>> vehicleVinList;
	/**
	 * Sized count+1 so that index i+1 holds row i's _id, matching spinner positions; index 0, the
	 * prompt, stays null.
	 */
	private String[] posId;
	/**
	 * The stored VIN of the selected vehicle; onClick compares the field against it to detect an
	 * edit.
	 */
	private String vehicleVinTxt;
	/** The vehicleVinList index and VIN of the update request in flight. */
	private int updatePos;
	private String updateVin;

	/**
	 * The only resultCode treated as a successful update.
	 */
	private static final int SUCCESS = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.add_history, container,false);

		// Reset on every view creation, because addItemsOnVehicle only appends.
		vehicleVinList = new ArrayList<ArrayList<String>>();

		database = DealershipApplication.openDb(getActivity());
		context = ServiceTabController.context;
		dataHelper = DealershipApplication.getDatabaseHelper(getActivity());
		vehicle = (Spinner) mView.findViewById(R.id.history_vehicle);
		vehicleVin = (EditText) mView.findViewById(R.id.vin_history);
		sendRequest = (Button) mView.findViewById(R.id.send_history);
		sendRequest.setOnClickListener(this);
		// Needs database and dataHelper set above.
		addItemsOnVehicle();
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read in onResume, so myPrefs and userId are null until the fragment has resumed.
		myPrefs	= getActivity().getSharedPreferences(((DealershipApplication) getActivity().getApplication()).getPreferenceName(), Context.MODE_PRIVATE);
		userId	= myPrefs.getString("user_id", null);
	}

	public void addItemsOnVehicle() {
		List<String> list = new ArrayList<String>();
		Cursor cur		= dataHelper.getVehicleProfile(database);
		posId = new String[cur.getCount() + 1];
		list.add(getResources().getString(R.string.select_vehicle));
		// Rows are added only when moveToNext succeeds, so labels, posId and vehicleVinList stay
		// in step.
		for (int i = 0; i < cur.getCount(); i++) {
			if (cur.moveToNext()) {
				ArrayList<String> listdata = new ArrayList<String>();
				listdata.add(cur.getString(cur.getColumnIndex("userid")));
				listdata.add(cur.getString(cur.getColumnIndex("vehicleid")));
				listdata.add(cur.getString(cur.getColumnIndex("make")));
				listdata.add(cur.getString(cur.getColumnIndex("model")));
				listdata.add(cur.getString(cur.getColumnIndex("year")));
				listdata.add(cur.getString(cur.getColumnIndex("transmission")));
				listdata.add(cur.getString(cur.getColumnIndex("mileage")));
				listdata.add(cur.getString(cur.getColumnIndex("vin")));
				listdata.add(cur.getString(cur.getColumnIndex("additional_comments")));
				listdata.add(cur.getLong(cur.getColumnIndex("_id")) + "");
				listdata.add(cur.getString(cur.getColumnIndex("image")));
				// Numbering starts at 1; for example, the second row's label is the vehicle
				// string, then " #2 - ", then its model.
				list.add(getResources().getString(R.string.vehicle) 
						+ " #" + (i+1) + " - " 
						+ cur.getString(cur.getColumnIndex("model")));
				posId[i + 1] = cur.getLong(cur.getColumnIndex("_id")) + "";
				vehicleVinList.add(listdata);
			}
		}
		// Closed only after every value has been copied into strings.
		cur.close();
		vehicleAdapter = new ArrayAdapter<String>(context,
				R.layout.spinner_view, list);

		vehicleAdapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		vehicle.setAdapter(vehicleAdapter);
		vehicle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				// Position 0 is the prompt; choosing it leaves the VIN field and vehicleVinTxt
				// unchanged. Otherwise index 7, the VIN, is taken from row position-1.
				if (position > 0) {
					vehicleVinTxt = vehicleVinList.get(position - 1).get(7);
					vehicleVin.setText(vehicleVinTxt);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}

		});
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.send_history :
			// Checks run in order: no vehicle chosen, then empty VIN, then an edited VIN that
			// needs a server update, and only then a direct jump to the history.
			if(vehicle.getSelectedItemPosition() == 0)
				new DoToast(ServiceTabController.context, getResources().getString(R.string.please_select_vehicle));
			else if(TextUtils.isEmpty(vehicleVin.getText().toString())){
				new DoToast(ServiceTabController.context, "Please enter Vin number");
			}
			else if(!(vehicleVin.getText().toString().equals(vehicleVinTxt))){
				vehicleUpdate(vehicleVin.getText().toString());
			}
			else {
				Bundle bundle = new Bundle();
				bundle.putString("vin", vehicleVin.getText().toString());
				Fragment serviceHistoryFrag = new ServiceHistory();
				serviceHistoryFrag.setArguments(bundle);
				replaceFragment(serviceHistoryFrag, true);
			}
			break;

		}
	}
	/**
	 * Puts the fragment into R.id.realtabcontent. With addToBackStack true, Back returns here.
	 * executePendingTransactions runs the swap now instead of later.
	 */
	public void replaceFragment(Fragment fragment, boolean addToBackStack) {
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

		if (addToBackStack) {
			transaction.addToBackStack(null);
		}
		transaction.replace(R.id.realtabcontent, fragment);
		transaction.commit();
		getActivity().getSupportFragmentManager().executePendingTransactions();
	}

	public void vehicleUpdate(String vinText) {
		// The spinner's first entry is the "select vehicle" prompt
		int pos = vehicle.getSelectedItemPosition();
		// For example, spinner position 2 maps to row 1.
		--pos;
		// Saved so that processResult uses this row and VIN even if the spinner or the text
		// changes before the response arrives.
		updatePos = pos;
		updateVin = vinText;
		JSONObject jObjectData = new JSONObject();

		try {
			jObjectData.put("webservice",DealershipApplication.UPDATE_VEHICLE_PROFILE);
			jObjectData.put("vehicleId", vehicleVinList.get(pos).get(1));
			jObjectData.put("userId", userId);
			jObjectData.put("make",vehicleVinList.get(pos).get(2));
			jObjectData.put("model", vehicleVinList.get(pos).get(3));
			jObjectData.put("year",vehicleVinList.get(pos).get(4));
			jObjectData.put("transmission", vehicleVinList.get(pos).get(5));
			jObjectData.put("mileage", vehicleVinList.get(pos).get(6));
			jObjectData.put("VIN", vinText);
			jObjectData.put("comments",vehicleVinList.get(pos).get(8));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Without a stored user_id no request is sent and the user sees no message.
		if (myPrefs.contains("user_id")) {
			new CallAPI(context, this).execute(jObjectData.toString());
		}
	}


	@Override
	public void onTaskFinished(String result) {

		// A null or empty result is dropped with no feedback.
		if (result != null && !TextUtils.isEmpty(result)) {
			processResult(result);
		}
	}

	public void processResult(String result) {
		try {
			// resultCode comes as a string and is parsed to an int; any value other than SUCCESS
			// shows the save error.
			int responseCode = Integer.parseInt(new JSONObject(result).getString("resultCode"));
			switch(responseCode)
			{
			case SUCCESS:
				// The vehicle and VIN that were sent, whatever the spinner shows now.
				int pos = updatePos;
				// Copies the sent row with the new VIN into the keys used by insertVehicleProfile;
				// "id" is the local _id taken from index 9.
				Bundle data = new Bundle();
				data.putString("userid", userId);
				data.putString("make", vehicleVinList.get(pos).get(2));
				data.putString("model", vehicleVinList.get(pos).get(3));
				data.putString("year", vehicleVinList.get(pos).get(4));
				data.putString("trans", vehicleVinList.get(pos).get(5));
				data.putString("mileage", vehicleVinList.get(pos).get(6));
				data.putString("vin", updateVin);
				data.putString("additional", vehicleVinList.get(pos).get(8));
				data.putString("vehicleid", vehicleVinList.get(pos).get(1));
				data.putString("image", vehicleVinList.get(pos).get(10));
				data.putInt("id", Integer.parseInt(vehicleVinList.get(pos).get(9)));
				int res = dataHelper.insertVehicleProfile(database, data);
				// Only a return of 1 counts as saved; then the history opens for the new VIN.
				if (res == 1) {
					Bundle bundle = new Bundle();
					bundle.putString("vin", updateVin);
					Fragment serviceHistory = new ServiceHistory();
					serviceHistory.setArguments(bundle);
					replaceFragment(serviceHistory, true);
				} else {
					String errorText = getResources().getString(R.string.error_on_save);
					new DoToast(ServiceTabController.context, errorText+"");
				}

				break;

			default:
				String errorText = getResources().getString(R.string.error_on_save);
				new DoToast(ServiceTabController.context, errorText+"");

			}
		} catch (JSONException e) {
			// A malformed response or a missing resultCode gives the same save error.
			String errorText = getResources().getString(R.string.error_on_save);
			new DoToast(ServiceTabController.context, errorText+"");
			e.printStackTrace();
		}
	}
}
