/*
 * Shows one reward transaction passed in through the intent extras "points", "date" and "desc".
 * The "|" separators in the description become blank lines through HTML, the points are shown with
 * digit grouping, and back closes the screen with RESULT_CANCELED.
 */
package com.velnelin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;

import java.text.DecimalFormat;

public class RewardDetails extends Activity implements View.OnClickListener {
	private TextView title;
	TextView points, date, desc;
	Button back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reward_details);
		DealershipApplication.startAnalysticsEvents(getResources().getString(
				R.string.rewards_details_screen));
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.reward_points));

		Intent intent = getIntent();

		String pointsEarned = intent.getStringExtra("points");

		String dates = intent.getStringExtra("date");

		String description = intent.getStringExtra("desc");

		// Each "|" becomes two HTML line breaks, so "a|b" shows a, then an empty line, then b. The
		// "desc" extra must be present, because replace is called on it directly.
		Spanned formattedDescription = Html.fromHtml(description.replace("|",
				"<br><br>"));

		points = (TextView) findViewById(R.id.ponitsearned);

		date = (TextView) findViewById(R.id.transdate);

		desc = (TextView) findViewById(R.id.descriptionn);

		back = (Button) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(RewardDetails.this);

		// DecimalFormat applies only the last grouping size, so this pattern groups by three with
		// no fraction digits. For example, 1234567 formats as "1,234,567" and 12.6 rounds to "13".
		DecimalFormat formatter = new DecimalFormat("#,##,###");

		date.setText(dates);

		// The "points" extra must parse as a number.
		points.setText(formatter.format(Double.parseDouble(pointsEarned))
				.toString() + " Points");
		desc.setText(formattedDescription);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		}

	}

}
