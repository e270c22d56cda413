/*
 * Adapter that shows a list of Transaction items, one row each, from the transaction_list layout.
 * Rows are reused: a ViewHolder with the row's views is stored as the view's tag and read back on
 * recycling. getView fills the date, a possibly shortened description and the points with an "
 * Points" suffix.
 */
package com.velnelin;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavia.R;
import com.widget.NumFormats;

import java.util.ArrayList;

public class TransactionAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<Transaction> data;
	/**
	 * Overwritten on every getView call, so it holds only the row being bound.
	 */
	private ViewHolder holder;
	private String desc;

	public TransactionAdapter(Activity activity, ArrayList<Transaction> transaction) {
		super();

		this.activity = activity;
		this.data = transaction;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Transaction getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the list position as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		Transaction transaction = data.get(position);
		if (vi == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.transaction_list, null);
			holder = new ViewHolder();
			holder.transactiondate = (TextView) vi.findViewById(R.id.transdate);
			holder.description = (TextView) vi.findViewById(R.id.descriptionn);
			holder.pointsearned = (TextView) vi.findViewById(R.id.ponitsearned);
			holder.more = (TextView) vi.findViewById(R.id.more);
			holder.relativeLayout = (RelativeLayout) vi.findViewById(R.id.wholeitemclick);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		holder.transactiondate.setText(transaction.getTransDate());
		// The full description is kept as the tag while the shown text may be shortened.
		holder.description.setTag(transaction.getDescription());
		desc = transaction.getDescription();
		// For example, a 150-character description shows its first 100 characters plus "..." and
		// makes "more" visible; 100 or fewer show whole. Both branches set visibility because a
		// recycled row keeps its old state.
		if (desc.length() > 100) {
			desc = desc.substring(0, 100);
			desc = desc + "...";
			holder.more.setVisibility(View.VISIBLE);
		} else {
			holder.more.setVisibility(View.GONE);
		}
		holder.description.setText(desc);
		String points = transaction.getPointsEarned();
		// Groups every three digits: "12345" becomes "12,345", "1234567" becomes "1,234,567".
		if (points.length() <= 3) {
			holder.pointsearned.setText(points + " Points");
		} else {
			points = new NumFormats().numberWithCommas(points);
			holder.pointsearned.setText(points + " Points");
		}
		return vi;
	}

	static class ViewHolder {
		private TextView transactiondate;
		private TextView description;
		private TextView pointsearned;
		private TextView more;
		private RelativeLayout relativeLayout;
	}

}
