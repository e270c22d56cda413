/*
 * Feeds a ListView from a list of string maps held by reference; each row is a news_row layout
 * whose three text views are filled from one map.
 */
package com.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtavia.R;

import java.util.ArrayList;
import java.util.HashMap;

/** The rows of a news list: title ("desc"), text ("comments") and date ("date"). */
public class LazyAdapter extends BaseAdapter {

	private final ArrayList<HashMap<String, String>> data;
	private final LayoutInflater inflater;

	public LazyAdapter(Activity activity, ArrayList<HashMap<String, String>> data, int type) {
		// The list is kept, not copied, so the caller's later changes reach getCount and getView.
		this.data = data;
		inflater = activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow the current order rather than the items.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and all three texts are set again, so no stale text stays.
		View row = convertView != null ? convertView : inflater.inflate(
				R.layout.news_row, parent, false);
		// A missing key gives null, which setText shows as empty text.
		HashMap<String, String> item = data.get(position);
		((TextView) row.findViewById(R.id.news_title)).setText(item.get("desc"));
		((TextView) row.findViewById(R.id.news_text)).setText(item.get("comments"));
		((TextView) row.findViewById(R.id.news_date)).setText(item.get("date"));
		return row;
	}
}
