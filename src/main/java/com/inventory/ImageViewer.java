/*
 * Shows one inventory picture at full size. The header gets the inventory background and the
 * "title" extra, and Back and Home are made visible. ImageLoader loads the "image" address into
 * the image view, with inventory_detail as its placeholder. Both buttons share onClick, which sets
 * the result from the clicked id.
 */
package com.inventory;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.widget.ImageLoader;

/**
 * One picture of a car at full size. Extras: "image" (its address) and "title". Home ends with
 * RESULT_OK and the "search" home status so that the car details and the search close too; Back
 * with RESULT_CANCELED.
 */
public class ImageViewer extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_viewer);
		findViewById(R.id.mainheader).setBackgroundResource(R.drawable.top_bg_inv);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getIntent().getStringExtra("title"));
		((DealershipApplication) getApplication()).changeTypeface(title);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.home).setVisibility(View.VISIBLE);
		findViewById(R.id.home).setOnClickListener(this);
		new ImageLoader(getApplicationContext()).DisplayImage(getIntent().getStringExtra("image"),
				R.drawable.inventory_detail, (ImageView) findViewById(R.id.image), 800);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.home) {
			// the results screen is a tab child whose result is lost: the search reads this
			DealershipApplication.setHomeStatus("search", true);
		}
		// Only Home gives RESULT_OK; Back, or any other view routed here, gives RESULT_CANCELED.
		setResult(v.getId() == R.id.home ? RESULT_OK : RESULT_CANCELED);
		finish();
	}
}
