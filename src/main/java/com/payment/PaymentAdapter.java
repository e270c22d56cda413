/*
 * Builds each row of the payment list: the reformatted date, the amount, and the status shown
 * either as a coloured label or as a make-payment button. getView reuses recycled rows through a
 * ViewHolder stored in the view tag and alternates row backgrounds by position. It compares the
 * status with string resources: pending and unknown statuses show the button, while paid and
 * failed show the label in their own colour. The button opens PaymentWebviewActivity with that
 * row's id, amount, reference number and user id.
 */
package com.payment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtavia.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Custom payment list adapter extends {@link BaseAdapter}
 * Make payment button visible for payment status pending and any other unknown status
 * Paid and Failed payments show the status label with their own background color
 */
public class PaymentAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list by reference, so PaymentActivity indexes the same objects this
	 * adapter displays.
	 */
	private ArrayList<PaymentTransaction> paymentCollect;
	private Context con;
	LayoutInflater mInflater;
	ShapeDrawable drawable;

	public PaymentAdapter(Context context,
			ArrayList<PaymentTransaction> paymentArrayList) {
		this.con = context;
		this.paymentCollect = paymentArrayList;
		this.mInflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return paymentCollect.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as an Integer, not the PaymentTransaction at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PaymentTransaction item = paymentCollect.get(position);
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view; otherwise the cached holder
		// is taken from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_payment, parent,
					false);
			holder.paymentDate = (TextView) convertView
					.findViewById(R.id.payment_date);
			holder.paymentAmount = (TextView) convertView
					.findViewById(R.id.payment_amount);
			holder.status = (Button) convertView.findViewById(R.id.make_payment);
			holder.statusLabel = (TextView) convertView
					.findViewById(R.id.payment_status);
			holder.listItemRow = (LinearLayout) convertView.findViewById(R.id.payment_item_row);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Even positions are gray and odd ones white (row 0 gray, row 1 white, row 2 gray); the
		// background is set on every bind because a recycled row keeps its old one.
		if(position%2 == 0)
			holder.listItemRow.setBackgroundResource(R.drawable.payment_rectangle_gray);
		else
			holder.listItemRow.setBackgroundResource(R.drawable.payment_rectangle_white);

		holder.paymentDate.setText(changetDateFormat(item.getPaymentDate()));
		holder.paymentAmount.setText(item.getPaymentAmount());
		holder.statusLabel.setText(item.getPaymentStatus());
		// The label's background is recast and recolored in place; it must be a GradientDrawable
		// in the layout or this cast throws. mutate() gives the row its own colour, not one shared
		// by every label.
		GradientDrawable drawable = (GradientDrawable) holder.statusLabel
				.getBackground().mutate();
		// Both lowercasing and equalsIgnoreCase make the match case-insensitive, so "PAID" and
		// "Paid" both match the paid resource text.
		String paymentStatus = item.getPaymentStatus().toLowerCase(
				Locale.getDefault());
		if (paymentStatus.equalsIgnoreCase(con.getResources().getString(
				R.string.payment_pending))) {
			// Each branch sets both visibilities, because a recycled row may still show the button
			// or label from its previous item.
			holder.status.setVisibility(View.VISIBLE);
			holder.statusLabel.setVisibility(View.GONE);
		} else if (paymentStatus.equalsIgnoreCase(con.getResources().getString(
				R.string.payment_status_paid))) {
			holder.statusLabel.setVisibility(View.VISIBLE);
			holder.status.setVisibility(View.GONE);
			drawable.setColor(con.getResources()
					.getColor(R.color.payment_paid));
		} else if (paymentStatus.equalsIgnoreCase(con.getResources().getString(
				R.string.payment_status_failed))) {
			holder.statusLabel.setVisibility(View.VISIBLE);
			holder.status.setVisibility(View.GONE);
			drawable.setColor(con.getResources().getColor(
					R.color.payment_failure));
		} else {
			// Any status that matches none of the three resources is treated as payable and shows
			// the button.
			holder.status.setVisibility(View.VISIBLE);
			holder.statusLabel.setVisibility(View.GONE);
		}
		// The listener is replaced on every bind and captures this row's final item, so a recycled
		// view never pays for its previous row.
		holder.status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent paymentWebviewIntent = new Intent(con,
						PaymentWebviewActivity.class);
				paymentWebviewIntent.putExtra(Constants.PAYMENT_ITEM_ID, item.getPaymentId());
				paymentWebviewIntent.putExtra(Constants.PAYMENT_ITEM_AMOUNT, item.getPaymentAmount());
				paymentWebviewIntent.putExtra(Constants.PAYMENT_REFERENCE_NUMBER, item.getPaymentRefNumber());
				paymentWebviewIntent.putExtra(Constants.PAYMENT_USER_ID, item.getUserId());
				con.startActivity(paymentWebviewIntent);
			}
		});
		return convertView;
	}
	
	/**
	 * Caches the row's child views so that findViewById runs only once per inflated row.
	 */
	class ViewHolder {
		TextView paymentDate;
		TextView paymentAmount;
		TextView statusLabel;
		Button status;
		LinearLayout listItemRow;
	}

	/**
	 * Parses text in the form yyyy-MM-dd hh:mm:ss and returns it as dd-MMM-yyyy, with the month
	 * name in the default locale; when parsing fails, the input is returned unchanged.
	 */
	private String changetDateFormat(String paymentDate) {
		SimpleDateFormat serverFormate = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss", Locale.getDefault());
		try {
			Date newDate = serverFormate.parse(paymentDate);
			serverFormate = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
			paymentDate = serverFormate.format(newDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return paymentDate;
	}
}
