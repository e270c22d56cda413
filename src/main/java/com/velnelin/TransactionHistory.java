/*
 * Screen that lists reward-point transactions passed in as a JSON array string in the
 * "transaction_details" extra. setAdapter turns each complete entry into a Transaction, changing
 * the date to day-month-year form, and binds the list through TransactionAdapter. Tapping a row
 * opens RewardDetails with that row's points, date and description. The home and back buttons
 * finish the screen with different results so the caller can tell them apart.
 */
package com.velnelin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionHistory extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private JSONArray jsonArray;
	private JSONObject jsonObject;
	private Transaction transaction;

	private ListView tractionList;

	private Button back;

	private RelativeLayout header;
	private TextView title;
	private Button home;

	private DealershipApplication application;

	private static final String[] MONTHS = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

	private Intent mIntent;
	private TransactionAdapter mDataAdapter;
	ArrayList<Transaction> trasactionList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trans_history);
		DealershipApplication.startAnalysticsEvents(getResources().getString(R.string.transaction_history_screen));
		initViews();
	}

	private void initViews() {
		try {
			application = (DealershipApplication) getApplicationContext();
			header			= (RelativeLayout) findViewById(R.id.mainheader);
			title			= (TextView) findViewById(R.id.title);
			title.setText(getResources().getString(R.string.reward_transaction));
			back			= (Button) findViewById(R.id.back);
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(this);
			home		= (Button) findViewById(R.id.home);
			home.setVisibility(View.VISIBLE);
			home.setOnClickListener(this);
			header.setBackgroundResource(R.drawable.top_bg_rewardpoints);

			tractionList				= (ListView) findViewById(R.id.transactionList);
			mIntent						= getIntent();
			application.changeTypeface(title, back);
			if(mIntent != null) {
				// A missing or malformed extra throws here; the catch below prints it, and the
				// list gets no adapter.
				jsonArray				= new JSONArray(mIntent.getStringExtra("transaction_details"));
				setAdapter();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setAdapter() {
		try {
			trasactionList = new ArrayList<Transaction>();
			final Date				end = new Date();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
			SimpleDateFormat output = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
			int arrayLength			= jsonArray.length();
			for(int i = 0;  i < arrayLength; i++) {
				jsonObject			= jsonArray.getJSONObject(i);
				// Entries lacking any of the three keys are skipped, so list positions can differ
				// from array indices.
				if(jsonObject.has("Description") && jsonObject.has("TranDate") && jsonObject.has("PointsEarned")) {
					transaction		= new Transaction();
					transaction.setDescription(jsonObject.getString("Description"));
					String dateTime	= jsonObject.getString("TranDate");
					// The "T" between date and time becomes a space so the text fits the
					// "yyyy-MM-dd HH:mm:ss" pattern.
					if(dateTime.contains("T"))
						dateTime	= dateTime.replace("T", " ");
					String date = null;
					try {
						Date parsedDate = format.parse(dateTime);
						date = output.format(parsedDate);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					transaction.setTransDate(date);
					transaction.setPointsEarned(jsonObject.getString("PointsEarned"));
					trasactionList.add(transaction);
				}
			}
			// The adapter is backed by this same list, so click positions index trasactionList
			// directly.
			mDataAdapter		= new TransactionAdapter(this, trasactionList);
			tractionList.setAdapter(mDataAdapter);
			tractionList.setOnItemClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.home:
			// Home reports RESULT_OK and back reports RESULT_CANCELED; both close this screen.
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case R.id.back:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adView, View view, int position, long id) {
		try {
			Intent	mIntent			= new Intent(this, RewardDetails.class);
			// Passes the row's already formatted date and full description.
			mIntent.putExtra("points", trasactionList.get(position).getPointsEarned());
			mIntent.putExtra("date", trasactionList.get(position).getTransDate());
			mIntent.putExtra("desc", trasactionList.get(position).getDescription());
			startActivityForResult(mIntent, 111);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
