/*
 * Lists the deals of one category as tappable rows and opens a detail screen for the tapped deal.
 * onCreate titles the screen from the "name" extra. When a "type" extra is present, it sends a
 * JSON request with the deal-by-category service, dealer id and category id through CallAPI.
 * CallAPI calls back onTaskFinished, which passes non-null responses to processDealList; on result
 * code 0 that inflates one row per deal. A row tap starts the detail screen with request code 111,
 * and a RESULT_OK from it closes this list with RESULT_OK too.
 */
package com.zenvira;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.widget.CallAPI;
import com.widget.DoToast;
import com.widget.ExceptionHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealList extends Activity implements OnClickListener,
		CallAPI.CallAPIFinishedListener {
	private static final String TAG = "Deal List::::";
	private static final int SUCCESS = 0;
	private TextView title;
	private Button back;
	private Button home;
	private RelativeLayout header;
	private LinearLayout deals;
	private DealershipApplication application;
	private ExceptionHandler miCrashHandler;
	private Intent intent;
	private String SCREEN_NAME;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_list);
		SCREEN_NAME = getResources().getString(R.string.deal_list_screen);
		DealershipApplication.startAnalysticsEvents(SCREEN_NAME);
		miCrashHandler = new ExceptionHandler(this);
		// Sets the default handler for uncaught exceptions on every thread that has no handler of
		// its own, not only this activity's.
		Thread.setDefaultUncaughtExceptionHandler(miCrashHandler);
		application = ((DealershipApplication) getApplicationContext());
		header = (RelativeLayout) findViewById(R.id.mainheader);
		title = (TextView) findViewById(R.id.title);
		back = (Button) findViewById(R.id.back);
		back.setVisibility(Button.VISIBLE);
		back.setOnClickListener(this);
		home = (Button) findViewById(R.id.home);
		home.setVisibility(Button.VISIBLE);
		home.setOnClickListener(this);
		intent = getIntent();
		// Without a "name" extra the title keeps the text from the layout.
		if (intent.hasExtra("name"))
			title.setText(intent.getStringExtra("name") + " "
					+ getResources().getString(R.string.deals));
		header.setBackgroundResource(R.drawable.top_bg_deal);
		application.changeTypeface(title, back);

		deals = (LinearLayout) findViewById(R.id.dealList);
		// Without a "type" extra no request is sent and the deal container stays empty.
		if (intent.hasExtra("type")) {
			JSONObject jObjectData = new JSONObject();
			try {
				jObjectData.put("webservice",
						DealershipApplication.GET_DEAL_BY_CATEGORY);
				jObjectData.put("dealerId", getResources().getString(
						R.string.dealer_id));
				jObjectData.put("categoryId", intent.getIntExtra("type", 0));
			} catch (JSONException e) {
				// error in creating JSON
				e.printStackTrace();
			}
			new CallAPI(this, this)
					.execute(new String[] { jObjectData.toString() });
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		DealershipApplication.startAnalysticsEvents();
	}

	public void processDealList(String result) {
		try {
			JSONObject jb = new JSONObject(result);
			int responseCode = Integer.parseInt(jb.getString("resultCode"));
			JSONArray ja;
			// Only code 0 builds rows; any other code falls to the empty default and leaves the
			// list unchanged.
			switch (responseCode) {
			case SUCCESS:
				ja = new JSONArray(jb.getString("deals"));
				AddDealLayout(ja);
				break; // Successful response
			default:
			}
		} catch (JSONException e) {
			// error in parsing JSON
			e.printStackTrace();
		}
	}

	private void AddDealLayout(JSONArray ja) {
		LayoutInflater vi = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		try {
			// A JSONException on any deal ends the loop; rows added before it stay on screen.
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jb1 = new JSONObject(ja.getString(i));
				View v = vi.inflate(R.layout.deals_layout, null);
				RelativeLayout relativeLayout = (RelativeLayout) v
						.findViewById(R.id.dealLayout);
				relativeLayout.setBackgroundResource(R.drawable.input_box_arrow);
				TextView dealsText = (TextView) v.findViewById(R.id.dealsText);
				/* Titles of 50 chars or more are cut to 45 chars. */
				String Dealisttitle = jb1.getString("name");
				// For example, a 60-character name shows its first 45 characters plus " ...",
				// while a 49-character name is shown in full.
				if (Dealisttitle.length() >= 50) {
					String modifytitle = Dealisttitle.substring(0, 45);
					dealsText.setText(modifytitle + " ...");
				} else {
					dealsText.setText(Dealisttitle);
				}
				TextView dealsValue = (TextView) v
						.findViewById(R.id.dealsValue);
				// Only the deal name is shown in each row; the value field is hidden.
				dealsValue.setVisibility(View.GONE);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Each row gets its own listener holding that deal's id and the screen title, so
				// taps on different rows open different deals.
				v.setOnClickListener(new ListClickListener(
						jb1.getInt("id"),
						intent.getStringExtra("name")
								+ " "
								+ getResources().getString(R.string.deals)));
				deals.addView(v, params);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 111 is the request code ListClickListener uses, so only a RESULT_OK from the detail
		// screen closes this list and passes RESULT_OK up to its caller.
		if (requestCode == 111
				&& resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	public class ListClickListener implements OnClickListener {
		private final int dealId;
		private final String name;

		public ListClickListener(int dealId, String name) {
			this.dealId = dealId;
			this.name = name;
		}

		public void onClick(View v) {
			if (DealershipApplication.isConnection(DealList.this)) {
				Intent intent = new Intent(DealList.this.getBaseContext(),
						DealInfo.class);
				// The id goes out as a String extra, made by concatenating it onto an empty
				// string.
				intent.putExtra("dealId", "" + dealId);
				intent.putExtra("name", name);
				startActivityForResult(intent, 111);

			} else {
				// Offline taps create a no-internet toast and start no activity.
				DoToast toast = new DoToast(DealList.this, DealList.this
						.getResources().getString(R.string.no_internet));
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			DealershipApplication.setAnalyticsEvents("button_click",
					getResources().getString(R.string.home_clicked));
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.back:
			DealershipApplication.setAnalyticsEvents("button_click",
					getResources().getString(R.string.back_clicked));
			setResult(RESULT_CANCELED);
			finish();
			break;

		default:
			break;
		}
	}

	public void onTaskFinished(String result) {
		// A null result is ignored, so nothing is parsed and the list stays as it is.
		if (result != null) {
			processDealList(result);
		}
	}

	@Override
	protected void onDestroy() {
		DealershipApplication.clearAnalyticEvnets();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Analytic events are cleared here, and again in onDestroy once the back press finishes
		// the activity.
		DealershipApplication.clearAnalyticEvnets();
		super.onBackPressed();
	}
}
