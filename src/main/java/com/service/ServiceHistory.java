/*
 * Builds a GetServiceHistory request when the view is created, posts it through CallAPI and waits
 * for onTaskFinished, which refills the history list and sets a fresh adapter over it. onItemClick
 * reads that same list by position, so rows and records line up because the adapter is built from
 * it. A click replaces the tab content with a HistoryDetailFragment that receives the invoice date
 * and a formatted summary. Offline, no request is sent and the list stays empty.
 */
package com.service;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.widget.CallAPI;
import com.widget.DoToast;
import com.widget.ServiceHistoryAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The service records of the vehicle whose VIN comes in the argument "vin", fetched from the server
 * and listed by invoice date and operations; a row opens its details.
 */
public class ServiceHistory extends Fragment implements CallAPI.CallAPIFinishedListener,
		AdapterView.OnItemClickListener {

	/** The reply keys of a record, in the order HistoryStructure.setHistory takes them. */
	private static final String[] FIELDS = { "VehicleVin", "LastName", "Email", "Phone", "RONumber",
			"RODate", "InvoiceDate", "OperationCodes", "OperationDescriptions", "VehicleYear",
			"VehicleMake", "VehicleModel" };
	/**
	 * The resultCode the server sends on success; any other code leaves the list as it was.
	 */
	private static final int SUCCESS = 0;

	private ListView historyList;
	private List<HistoryStructure> history = new ArrayList<HistoryStructure>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.service_history, container, false);
		historyList = (ListView) mView.findViewById(R.id.history_list);
		historyList.setOnItemClickListener(this);
		Context context = getActivity();
		// Checked first, so while offline nothing is posted and no progress dialog appears.
		if (DealershipApplication.isConnection(context)) {
			JSONObject jObjectData = new JSONObject();
			try {
				jObjectData.put("webservice", "GetServiceHistory");
				jObjectData.put("dealerId", getResources().getString(R.string.dealer_id));
				jObjectData.put("userId", context.getSharedPreferences(((DealershipApplication) getActivity()
						.getApplication()).getPreferenceName(), Context.MODE_PRIVATE).getString("user_id", null));
				// The fragment has to be created with arguments holding "vin"; getArguments is
				// read directly here.
				jObjectData.put("VIN", getArguments().getString("vin"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The post runs off the main thread; its reply comes back in onTaskFinished.
			new CallAPI(context, this).execute(jObjectData.toString());
		} else {
			new DoToast(context, getResources().getString(R.string.no_internet));
		}
		return mView;
	}

	@Override
	public void onTaskFinished(String result) {
		// A null result is CallAPI's failure value; nothing is shown or changed then.
		if (result == null || TextUtils.isEmpty(result)) {
			return;
		}
		try {
			JSONObject jb = new JSONObject(result);
			// resultCode arrives as a string and is parsed before the comparison.
			if (Integer.parseInt(jb.getString("resultCode")) == SUCCESS) {
				JSONArray records = jb.getJSONArray("history");
				// the view is made again when the user comes back from a record's details
				history.clear();
				for (int i = 0; i < records.length(); i++) {
					// Each record becomes an array in FIELDS order; optString returns an empty
					// string for a missing key, so a record lacking, say, "Phone" still fills
					// every slot.
					String[] datas = new String[FIELDS.length];
					for (int f = 0; f < FIELDS.length; f++) {
						datas[f] = records.getJSONObject(i).optString(FIELDS[f]);
					}
					HistoryStructure record = new HistoryStructure();
					record.setHistory(datas);
					history.add(record);
				}
				// A new adapter over the very list onItemClick reads, so a click position indexes
				// the record shown.
				historyList.setAdapter(new ServiceHistoryAdapter(history, getActivity()));
				// An empty reply still sets the adapter, clearing any old rows, and then tells the
				// user.
				if (history.isEmpty()) {
					new DoToast(getActivity(), getResources().getString(R.string.no_service_history));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HistoryStructure record = history.get(position);
		Bundle bundle = new Bundle();
		bundle.putString("date", record.getInvoiceDate());
		// The history_details resource is formatted with seven values in this order; its
		// placeholders must match that order.
		bundle.putString("details", getResources().getString(R.string.history_details,
				record.getRoNumber(), record.getRoDate(), record.getOperationcodes(),
				record.getOperationDescription(), record.getVehicleYear(), record.getMake(),
				record.getModel()));
		Fragment detail = new HistoryDetailFragment();
		detail.setArguments(bundle);
		// addToBackStack lets Back return to this fragment, which then runs onCreateView again and
		// asks the server anew.
		getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.realtabcontent, detail).addToBackStack(null).commit();
	}
}
