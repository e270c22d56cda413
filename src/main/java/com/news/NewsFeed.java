/*
 * Shows a list of news items fetched from the server in a screen of its own, with a header and
 * home button only when intent extras ask for them. onCreate builds the views and binds a
 * LazyAdapter to the item list. When DealershipApplication reports a connection, it also sends a
 * GET_NEWS request with the dealer id through CallAPI. CallAPI passes the reply to onTaskFinished,
 * which hands non-empty replies to processResult; that method appends one map per news entry to
 * item and tells the adapter to redraw. The home button leaves the screen by one of two routes,
 * chosen by the push_home extra.
 */
package com.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.home.Main;
import com.widget.CallAPI;
import com.widget.ExceptionHandler;
import com.widget.LazyAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFeed extends Activity implements CallAPI.CallAPIFinishedListener, View.OnClickListener {
	private static final String TAG = "News Feed::";

	public static final String KEY_ITEM = "item";
	public static final String KEY_DES = "comments";
	public static final String KEY_TIME = "date";
	public static final String KEY_TITLE = "desc";
	public static final String KEY_THUMB_URL = "thumb_url";

	private ExceptionHandler miCrashHandler;

	private ListView newsFeedList;

	private boolean homeStatus;

	/**
	 * Backing list shared with the adapter; processResult only appends to it, so each map added
	 * here becomes a row once notifyDataSetChanged runs.
	 */
	private ArrayList<HashMap<String, String>> item = new ArrayList<HashMap<String, String>>();

	private LazyAdapter adapter;

	private boolean showHeader;

	private RelativeLayout newsFeedView, miHeader;
	private Intent miIntent;
	private Button home;
	private TextView title;

	private TextView noData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.news_feed);

		title = (TextView) findViewById(R.id.title);

		newsFeedView = (RelativeLayout) findViewById(R.id.news_feed_view);

		miIntent = getIntent();
		// Both extras default to false when absent, so without them the header and title are
		// hidden and no click listener is attached to the home button.
		if (miIntent.hasExtra("header")) {
			showHeader = miIntent.getBooleanExtra("header", false);
		}

		if (miIntent.hasExtra("push_home")) {
			homeStatus = miIntent.getBooleanExtra("push_home", false);
		}

		miHeader = (RelativeLayout) findViewById(R.id.mainheader);
		miHeader.setBackgroundResource(R.drawable.top_bg_news);
		if (showHeader) {
			title.setVisibility(View.VISIBLE);
			miHeader.setVisibility(View.VISIBLE);
			home = (Button) findViewById(R.id.home);
			home.setOnClickListener(this);
			newsFeedView.setBackgroundResource(R.drawable.central_bg);
			home.setVisibility(View.VISIBLE);
			title.setText(getResources().getString(R.string.news));
		} else {
			miHeader.setVisibility(View.GONE);
			title.setVisibility(View.GONE);
		}

		newsFeedList = (ListView) findViewById(R.id.newsFeedList);
		noData = (TextView) findViewById(R.id.noData);

		adapter = new LazyAdapter(this, item, 3);

		newsFeedList.setAdapter(adapter);

		miCrashHandler = new ExceptionHandler(this);
		// Installs a process-wide handler for uncaught exceptions on every thread, replacing
		// whatever handler was set before.
		Thread.setDefaultUncaughtExceptionHandler(miCrashHandler);

		// Without a connection no request is sent, the list stays empty and noData keeps its
		// layout state, since only processResult reveals it.
		if (DealershipApplication.isConnection(getBaseContext())) {
			JSONObject jObjectData = new JSONObject();

			try {

				jObjectData.put("webservice", DealershipApplication.GET_NEWS);
				jObjectData.put("dealerId", getResources().getString(R.string.dealer_id));

			} catch (JSONException e) {
				e.printStackTrace();
			}
			new CallAPI(this, this).execute(jObjectData.toString());
		}
	}

	JSONArray ja;

	public void processResult(String result) {
		try {
			JSONObject jb = new JSONObject(result);
			// Only resultCode 0 fills the list; any other code leaves item and noData untouched.
			int responseCode = Integer.parseInt(jb.getString("resultCode"));
			switch (responseCode) {
			case 0:

				// The news value is read as a string and parsed into an array, and each element is
				// parsed again into an object. A missing desc, comments or date field throws
				// JSONException, which skips the remaining entries and the adapter refresh below.
				ja = new JSONArray(jb.getString("news"));
				String.valueOf(ja.length());
				if (ja.length() > 0) {
					for (int i = 0; i < ja.length(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						JSONObject jb1 = new JSONObject(ja.getString(i));
						map.put(KEY_TITLE, jb1.getString("desc"));
						map.put(KEY_DES, jb1.getString("comments"));

						// dt starts as the current time, so an unparseable date leaves the entry
						// showing a span measured from now.
						Date dt = new Date();
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
						// Dates are read as Toronto local time, and setDefault changes the default
						// zone for the whole process, not just this formatter.
						TimeZone.setDefault(TimeZone.getTimeZone("America/Toronto"));
						TimeZone tz = TimeZone.getDefault();
						sdf.setTimeZone(tz);
						try {
							dt = sdf.parse(jb1.getString("date"));
						} catch (ParseException e1) {
							e1.printStackTrace();
						}

						// Stores a phrase relative to the current time, built from the parsed
						// epoch milliseconds, instead of the raw timestamp.
						map.put(KEY_TIME, "" + DateUtils.getRelativeTimeSpanString(dt.getTime()));

						item.add(map);
					}
				} else {
					noData.setVisibility(View.VISIBLE);
				}

				newsFeedList.setAdapter(adapter);
				// notifyDataSetChanged makes the list redraw with the maps appended above.
				adapter.notifyDataSetChanged();

				break;

			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onTaskFinished(String result) {
		// Null or empty replies are dropped, leaving the list as it was.
		if (result != null) {
			if (!TextUtils.isEmpty(result)) {
				processResult(result);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			// push_home means the screen was opened without Main beneath it, so Main is started
			// explicitly. Otherwise RESULT_OK is returned to the caller.
			if (homeStatus) {
				DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.home_clicked));
				finish();
				startActivity(new Intent(NewsFeed.this, Main.class));
			} else {
				DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.home_clicked));
				// Stores a true flag under the key search in the application before the result is
				// sent back.
				DealershipApplication.setHomeStatus("search", true);
				setResult(RESULT_OK);
				finish();
			}
			break;

		default:
			break;
		}
	}

}
