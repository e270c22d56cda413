/*
 * Fragment form of the news list, shown as the first tab of NewsTabController. onCreateView
 * inflates the same news_feed layout, hides its header and binds a LazyAdapter to a fresh item
 * list. When a connection exists, it sends a GET_NEWS request through CallAPI. The reply reaches
 * processResult through onTaskFinished. processResult first reports the entry count to the hosting
 * NewsTabController, which then adds the other tabs; only after that does it append one map per
 * entry and refresh the adapter.
 */
package com.news;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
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

public class NewsFeedTab extends Fragment implements CallAPI.CallAPIFinishedListener {
	private static final String TAG = "News Feed::";

	public static final String KEY_ITEM = "item";
	public static final String KEY_DES = "comments";
	public static final String KEY_TIME = "date";
	public static final String KEY_TITLE = "desc";
	public static final String KEY_THUMB_URL = "thumb_url";

	private ExceptionHandler miCrashHandler;

	private ListView newsFeedList;

	private ArrayList<HashMap<String, String>> item;

	private Context miContext;
	
	private LazyAdapter adapter;

	private RelativeLayout newsFeedView, headerView;
	private TextView title;

	private TextView noData;

	String newsCounts;

	public static int newscount;

	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them from
	 * saved state.
	 */
	public NewsFeedTab() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.news_feed, container, false);

		miContext = getActivity();

		// The list is created anew on each onCreateView, so a rebuilt view starts empty and is
		// refilled by the new request sent below.
		item = new ArrayList<HashMap<String, String>>();

		title = (TextView) view.findViewById(R.id.title);

		newsFeedView = (RelativeLayout) view.findViewById(R.id.news_feed_view);

		headerView = (RelativeLayout) view.findViewById(R.id.header);
		headerView.setVisibility(View.GONE);

		newsFeedView.setBackgroundResource(R.drawable.central_bg);
		title.setText(getResources().getString(R.string.news));

		newsFeedList = (ListView) view.findViewById(R.id.newsFeedList);
		noData = (TextView) view.findViewById(R.id.noData);

		adapter = new LazyAdapter((Activity) miContext, item, 3);

		newsFeedList.setAdapter(adapter);

		miCrashHandler = new ExceptionHandler(miContext);
		// Installs a process-wide handler for uncaught exceptions, replacing any handler set
		// before.
		Thread.setDefaultUncaughtExceptionHandler(miCrashHandler);

		if (DealershipApplication.isConnection(miContext)) {
			JSONObject jObjectData = new JSONObject();

			try {

				jObjectData.put("webservice", DealershipApplication.GET_NEWS);
				jObjectData.put("dealerId", getResources().getString(R.string.dealer_id));

			} catch (JSONException e) {
				e.printStackTrace();
			}
			new CallAPI(miContext, this).execute(jObjectData.toString());
		}
		return view;
	}

	
	public void processResult(String result) {
		try {
			JSONObject jb = new JSONObject(result);
			int responseCode = Integer.parseInt(jb.getString("resultCode"));
			switch (responseCode) {
			case 0:

				// The cast requires the host activity to be NewsTabController. The count is
				// reported before any entry is parsed, so a JSON error later in the loop does not
				// change the number passed on; a count of 0 makes the controller remove every tab
				// before adding the others.
				JSONArray ja = new JSONArray(jb.getString("news"));
				((NewsTabController)getActivity()).setNewsCount(ja.length());
				
				if (ja.length() > 0) {
					for (int i = 0; i < ja.length(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						JSONObject jb1 = new JSONObject(ja.getString(i));
						map.put(KEY_TITLE, jb1.getString("desc"));
						map.put(KEY_DES, jb1.getString("comments"));

						// An unparseable date keeps the current time for this entry, and
						// setDefault switches the whole process to Toronto time.
						Date dt = new Date();
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
						TimeZone.setDefault(TimeZone.getTimeZone("America/Toronto"));
						TimeZone tz = TimeZone.getDefault();
						sdf.setTimeZone(tz);
						try {
							dt = sdf.parse(jb1.getString("date"));
						} catch (ParseException e1) {
							e1.printStackTrace();
						}

						map.put(KEY_TIME, "" + DateUtils.getRelativeTimeSpanString(dt.getTime()));

						item.add(map);
					}
				} else {
					// noData appears only when the server returns an empty news array.
					noData.setVisibility(View.VISIBLE);
				}

				newsFeedList.setAdapter(adapter);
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
		// The reply can arrive after the user has left and the fragment is no longer attached.
		if (result != null && isAdded()) {
			if (!TextUtils.isEmpty(result)) {
				processResult(result);
			}
		}
	}

}
