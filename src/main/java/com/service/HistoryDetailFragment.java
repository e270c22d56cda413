/*
 * Shows one service-history entry by taking its date and details text from the fragment arguments
 * and placing them in two text views.
 */
package com.service;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtavia.R;
import com.database.DatabaseHelper;

public class HistoryDetailFragment extends Fragment{

	private SharedPreferences myPrefs;

	private DatabaseHelper dataHelper;
	private SQLiteDatabase database;

	String firstName, lastName, mail, phone, date, detail, userId;
	
	TextView dateView, detailView;
	
	private Cursor cur;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View mView = inflater.inflate(R.layout.history_detail, container,
				false);

		dateView = (TextView)mView.findViewById(R.id.service_date);
		detailView = (TextView)mView.findViewById(R.id.service_detail_view);
		
		// Arguments must be set before the fragment is shown, since getString is called on the
		// returned Bundle; a missing key gives null and an empty view.
		Bundle bundle = getArguments();
		date = bundle.getString("date");
		detail = bundle.getString("details");
		
		dateView.setText(date);
		detailView.setText(detail);

		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();

		
	}
}
