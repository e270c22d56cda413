/*
 * Shows service history entries as list rows of invoice date and operation description, reusing
 * row views through a ViewHolder kept in each view's tag.
 */
package com.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavia.R;
import com.service.HistoryStructure;

import java.util.List;

public class ServiceHistoryAdapter extends BaseAdapter {
		
		List<HistoryStructure> serviceHistoryList;
		Activity context;
		public ServiceHistoryAdapter(List <HistoryStructure> dataList,Activity cont) {
			super();
			// The list reference is kept as given, so its current contents decide the row count
			// and the row text; the Activity supplies the layout inflater used in getView.
			this.serviceHistoryList = dataList;
			this.context = cont;
			}
		

	@Override
			public int getCount()
			{
				return serviceHistoryList.size();
			}

	@Override
	public Object getItem(int position) {
		return serviceHistoryList.get(position);
			   }

			@Override
			public long getItemId(int position)
			 {
				// The position serves as the id, so ids shift when the list changes.
				return position;
			  }

			 private class ViewHolder 
			  {
				TextView dateView;
				ImageView imgView;
				TextView descriptionView;
			   }

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
			LayoutInflater inflater = context.getLayoutInflater();

			ViewHolder holder;
			// A row is inflated and its views looked up only when no recycled view is passed in;
			// otherwise the holder from the tag avoids findViewById.
			if (convertView == null) 
			{
			convertView = inflater.inflate(R.layout.service_history_list, null);
			holder = new ViewHolder();
			holder.dateView = (TextView) convertView
			. findViewById(R.id.vehicle_name);
			holder.descriptionView = (TextView) convertView
			. findViewById(R.id.vehicle_description);
			convertView.setTag(holder);
			} 
			else 
			{
		  holder = (ViewHolder) convertView.getTag();
			}
			// Double-quote characters are removed from the invoice date before it is displayed.
			String invoiceDate = serviceHistoryList.get(position).getInvoiceDate()
			.replace("\"", "");
			String description = serviceHistoryList.get(position).getOperationDescription();
	
			invoiceDate = invoiceDate.replace("\"", "");
			holder.dateView.setText(invoiceDate);
			holder.descriptionView.setText(description);
			
			

			return convertView;
			}
}
