/*
 * Lists saved collision reports from the database and opens CollisionTabView on the chosen one,
 * passing its id through the collision_id shared preference instead of the intent. The list is
 * rebuilt from DatabaseHelper.getCollisionList on every resume, and collisionIds is kept parallel
 * to the adapter's rows, so a tapped position maps to its report id. Deleting a report goes
 * through a yes/no dialog and then reloads the list.
 */
package com.zalvorio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.database.DatabaseHelper;
import com.galtavia.DealershipApplication;
import com.galtavia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Start of the collision report, opened from Tools. It starts a new report or lists the saved ones
 * to reopen (tap) or delete (long tap), and opens the four tabs of CollisionTabView on that report.
 * Home returns RESULT_OK, so that Tools closes as well; Back returns to Tools.
 */
public class CollisionInfo extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Opened once in onCreate; every query and delete through dataHelper uses this handle.
	 */
	private SQLiteDatabase database;
	private DatabaseHelper dataHelper;
	private ListView reports;
	// collision_id of each listed report, in list order
	private final List<String> collisionIds = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collision_list);
		((TextView) findViewById(R.id.title)).setText(R.string.collision_info);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.home).setVisibility(View.VISIBLE);
		findViewById(R.id.home).setOnClickListener(this);
		findViewById(R.id.new_report).setOnClickListener(this);
		reports = (ListView) findViewById(R.id.collision_reports);
		reports.setOnItemClickListener(this);
		reports.setOnItemLongClickListener(this);
		database = DealershipApplication.openDb(this);
		dataHelper = DealershipApplication.getDatabaseHelper(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// reloaded each time, so a report saved on the tabs shows on return
		loadReports();
	}

	/** One row of the collision table per report: its date and time, then its address. */
	private void loadReports() {
		// Clearing first keeps the ids aligned with the titles built below, so position n of the
		// list is always collisionIds entry n.
		collisionIds.clear();
		List<String> titles = new ArrayList<String>();
		Cursor cur = dataHelper.getCollisionList(database);
		while (cur.moveToNext()) {
			String dateTime = cur.getString(cur.getColumnIndex("collision_date_time"));
			String address = cur.getString(cur.getColumnIndex("collision_address"));
			collisionIds.add(cur.getString(cur.getColumnIndex("collision_id")));
			// A null column shows as empty text, so a report with no address still gets a row,
			// shown as its date and time followed by two spaces.
			titles.add((dateTime == null ? "" : dateTime) + "  " + (address == null ? "" : address));
		}
		cur.close();
		// A new adapter replaces the old rows each time, so a deleted report disappears at once.
		reports.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.new_report:
			// -1 marks a report that the server has not numbered yet; the first accident save
			// replaces it with the server's CollisionID.
			openReport(-1);
			break;
		case R.id.home:
			setResult(RESULT_OK);
			finish();
			break;
		// finish without setResult returns RESULT_CANCELED to the caller, so the caller stays
		// open.
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes collisionIds, which loadReports filled in the same order as the
		// rows.
		openReport(Integer.parseInt(collisionIds.get(position)));
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		new AlertDialog.Builder(this).setMessage(R.string.delete_collision_report)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The id is taken from the position captured at the long tap, and only
						// once Yes is tapped; the reload then brings rows and ids back into step.
						dataHelper.deleteCollisionProfileById(database, collisionIds.get(position));
						loadReports();
					}
				}).setNegativeButton(R.string.no, null).show();
		// Returning true consumes the long tap, so no item click follows it.
		return true;
	}

	/**
	 * The tabs work on the report in the collision_id preference. The photo paths held by the
	 * application belong to the report edited last, so they are cleared: the tabs load this
	 * report's photos from the database.
	 */
	private void openReport(int collisionId) {
		// commit writes synchronously, so the preference holds the id before CollisionTabView
		// starts and reads it.
		getSharedPreferences(((DealershipApplication) getApplication()).getPreferenceName(),
				MODE_PRIVATE).edit().putInt("collision_id", collisionId).commit();
		DealershipApplication.setPath1(null);
		DealershipApplication.setPath2(null);
		DealershipApplication.setPath3(null);
		DealershipApplication.setPath4(null);
		DealershipApplication.setPath5(null);
		DealershipApplication.setPath6(null);
		DealershipApplication.setPath7(null);
		DealershipApplication.setPath8(null);
		startActivity(new Intent(this, CollisionTabView.class));
	}
}
