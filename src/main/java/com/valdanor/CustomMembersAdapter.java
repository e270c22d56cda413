/*
 * Adapts a mixed list of department headers and staff names. Section items show a title and ignore
 * clicks; name rows show a radio button. When staffNameStatus is true, the row at the stored
 * temporary position is checked. Tapping a name row or its radio button stores that position in
 * DealershipApplication, returns the name and position to the host activity with code 99, and
 * finishes it.
 */
package com.valdanor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;

import java.util.ArrayList;

public class CustomMembersAdapter extends ArrayAdapter<Staffs> {

	private Activity context = null;
	private LayoutInflater vi;
	private ArrayList<Staffs> items;
	private String selectedSalesRepName;
	private boolean staffNameStatus;
	private int selectedPostion;

	private static final int RESULT_COMPLETED = 99;

	public CustomMembersAdapter(Activity context, ArrayList<Staffs> items,
			boolean staffNameStatus) {
		// Resource id 0 is passed because getView inflates its own layouts.
		super(context, 0, items);

		this.context = context;
		this.items = items;
		this.staffNameStatus = staffNameStatus;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A non-null item always gets a freshly inflated view, since header and name rows use
		// different layouts. A null item returns convertView unchanged.
		View mView = convertView;

		final Staffs mItem = items.get(position);

		if (mItem != null) {

			if (mItem.isSection()) {
				StaffDepartments si = (StaffDepartments) mItem;

				mView = vi.inflate(R.layout.refferal_sales_rep_sub_title, null);

				// Clearing listeners on header rows makes taps on them do nothing.
				mView.setOnClickListener(null);
				mView.setOnLongClickListener(null);
				mView.setLongClickable(false);

				TextView staffDepartment = (TextView) mView
						.findViewById(R.id.list_title);
				staffDepartment.setText(si.getTitle());

			} else {
				final StaffNames entryItem = (StaffNames) mItem;

				mView = vi.inflate(R.layout.refferal_sales_rep_row, null);

				TextView staffNameText = (TextView) mView
						.findViewById(R.id.name_text);
				staffNameText.setText(entryItem.staffName);

				RadioButton salesRepSelection = (RadioButton) mView
						.findViewById(R.id.refferal_sales_rep_selection);

				if (staffNameStatus) {
					// The stored position counts headers too, because it is compared with the
					// adapter position.
					selectedPostion = DealershipApplication
							.getSalesRepPostion("ref_sales_rep_temp_position");
					if (position == selectedPostion) {
						salesRepSelection.setChecked(true);
					}
				}

				mView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The same key read above is written here, so reopening the list checks
						// this row.
						DealershipApplication.setSalesRepPostion(
								"ref_sales_rep_temp_position", position);
						setAction(entryItem.staffName, position);

					}
				});

				salesRepSelection.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						DealershipApplication.setSalesRepPostion(
								"ref_sales_rep_temp_position", position);
						setAction(entryItem.staffName, position);

					}
				});

			}
		}

		return mView;
	}

	private void setAction(String staffName, int position) {
		// The list is redrawn before the host activity finishes.
		this.notifyDataSetChanged();
		selectedSalesRepName = staffName;
		Intent miData = new Intent();
		miData.putExtra("rep_name", selectedSalesRepName);
		miData.putExtra("position", position);
		// Code 99 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell that
		// a rep was picked.
		context.setResult(RESULT_COMPLETED, miData);
		context.finish();

	}

}
