/*
 * Lets the user pick one of four dealership brands, then opens the Main screen. Each button click
 * stores a database name and a preference name for that brand on the DealershipApplication object
 * and logs an analytics event. The basicinfo row count is read only after that selection is
 * stored. When the table is empty and a connection is available, base details are fetched from the
 * server first and Main opens in the callback.
 */
package com.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.widget.GETBaseDetailsAPI;

public class Dashboard extends Activity implements View.OnClickListener {
	Button fordButton, nissanButton, hyundaiButton, mitButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard);
		fordButton = (Button) findViewById(R.id.ford);
		nissanButton = (Button) findViewById(R.id.nissan);
		hyundaiButton = (Button) findViewById(R.id.hyundai);
		mitButton = (Button) findViewById(R.id.mit);
		fordButton.setOnClickListener(this);
		nissanButton.setOnClickListener(this);
		hyundaiButton.setOnClickListener(this);
		mitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The default branch stores no selection, yet the row check below still runs.
		switch (v.getId()) {
		case R.id.ford:
			((DealershipApplication) getApplication())
					.setDatabaseName(DealershipApplication.API_DB_NAME_FORD);
			DealershipApplication.setAnalyticsEvents("Ford Button clicked",
					getResources().getString(R.string.ford_btn_clicked));
			((DealershipApplication) getApplication())
					.setPreferenceName("com.amato.ford");
			break;
		case R.id.nissan:
			((DealershipApplication) getApplication())
					.setDatabaseName(DealershipApplication.API_DB_NAME_NISSAN);
			DealershipApplication.setAnalyticsEvents("Nissan Button clicked",
					getResources().getString(R.string.nissan_btn_clicked));
			((DealershipApplication) getApplication())
					.setPreferenceName("com.amato.nissan");
			break;
		case R.id.hyundai:
			((DealershipApplication) getApplication())
					.setDatabaseName(DealershipApplication.API_DB_NAME_HYUNDAI);
			DealershipApplication.setAnalyticsEvents("Hyundai Button clicked",
					getResources().getString(R.string.hyundai_btn_clicked));
			((DealershipApplication) getApplication())
					.setPreferenceName("com.amato.hyundai");
			break;
		case R.id.mit:
			((DealershipApplication) getApplication())
					.setDatabaseName(DealershipApplication.API_DB_NAME_MITSUBHISHI);
			DealershipApplication.setAnalyticsEvents("Mitsubhishi Button clicked",
					getResources().getString(R.string.mit_btn_clicked));
			((DealershipApplication) getApplication())
					.setPreferenceName("com.amato.mitsubhishi");
			break;

		default:
			break;
		}
		// The basicinfo row count decides whether base details must be fetched before Main can
		// open.
		int cnt = DealershipApplication.getDatabaseHelper(this)
				.getCount("basicinfo");
		if(cnt == 0){
			// no base details stored yet: fetch them before opening the main screen
			if (DealershipApplication.isConnection(Dashboard.this)) {
				new GETBaseDetailsAPI(new GETBaseDetailsAPI.GetServerResponse() {
					
					@Override
					public void getServerResponse(String result) {
						// Main opens whatever the result string holds; the callback never reads
						// it.
						Intent i = new Intent(Dashboard.this,
								Main.class);
						startActivity(i);
						
					}
				}, Dashboard.this, true)
						.execute();
			}
		}
		else{
			// Base details are already stored, so Main opens at once with no network request.
			Intent intent = new Intent(this, Main.class);
			startActivity(intent);
		}

	}
}
