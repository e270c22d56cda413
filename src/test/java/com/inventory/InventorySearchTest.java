/*
 * Drives the inventory search screen end to end through Robolectric. Each test opens the search
 * with the InventoryTestBase helpers, picks spinner entries and taps Search, then reads the
 * results screen's tab badges and the rows of one tab's list. The helpers must run in order:
 * openSearch, then choose, then search, then tab and rows, because each one reads the activity the
 * one before it started. The last test also relies on the home status that DealershipApplication
 * keeps across screens.
 */
package com.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.galtavia.DealershipApplication;
import com.galtavia.R;

import java.util.Arrays;

import org.junit.Test;

public class InventorySearchTest extends InventoryTestBase {

	@Test
	public void searchFillsTheListsAndFindsTheCars() {
		InventorySearch search = openSearch();
		// These counts come from the test data the search screen loads for the R.id.ford brand, so
		// they change whenever that data changes.
		assertEquals(5, ((Spinner) search.findViewById(R.id.make)).getCount());
		assertEquals(8, ((Spinner) search.findViewById(R.id.year)).getCount());

		InventoryListTab results = search(search);
		// The All badge must equal New plus Used: 12 = 5 + 7.
		assertEquals(Arrays.asList("12", "5", "7"), Arrays.asList(count(results, "All"),
				count(results, "New"), count(results, "Used")));

		choose(search, R.id.make, "Ford");
		// Choosing a make refills the model spinner with that make's models only.
		assertEquals(6, ((Spinner) search.findViewById(R.id.model)).getCount());
		choose(search, R.id.priceRange, "> $40,000");
		// Each search call taps Search again, so the price range chosen after the make is applied
		// together with the make.
		assertEquals(Arrays.asList("FN101", "FN103", "FN104"), rows(tab(search(search), "All")));

		// Clear resets the form, and idle lets the queued spinner callbacks finish before the
		// stock number is typed.
		search.findViewById(R.id.clearBtn).performClick();
		idle();
		((EditText) search.findViewById(R.id.editInp)).setText("FU109");
		assertEquals(Arrays.asList("FU109"), rows(tab(search(search), "All")));

		((EditText) search.findViewById(R.id.editInp)).setText("XX999");
		results = search(search);
		// With no match the All badge reads 0 and each tab's list shows its noData view; only the
		// Used tab is checked here.
		assertEquals("0", count(results, "All"));
		assertEquals(View.VISIBLE, tab(results, "Used").findViewById(R.id.noData).getVisibility());
	}

	@Test
	public void theFilterBoxNarrowsTheListAndItsCount() {
		InventoryListTab results = search(openSearch());
		InventoryList all = tab(results, "All");
		InventoryListTab.search.setText("2013");
		assertEquals(Arrays.asList("FU106", "FU109"), rows(all));
		assertEquals("2", count(results, "All"));
		InventoryListTab.search.setText("fn10");
		assertEquals(5, rows(all).size());
		assertEquals("5", count(results, "All"));
	}

	@Test
	public void yearAllAfterAMakeResetDropsTheOldYear() {
		InventorySearch search = openSearch();
		choose(search, R.id.make, "Ford");
		choose(search, R.id.year, "2015");
		Spinner make = (Spinner) search.findViewById(R.id.make);
		long now = SystemClock.uptimeMillis();
		// The touch comes before the make change, as it would on a device. After make goes back to
		// All, the year spinner still shows 2015, and only picking year All afterwards sets the
		// all extra on the results intent.
		make.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		choose(search, R.id.make, "All");
		assertEquals("2015", ((Spinner) search.findViewById(R.id.year)).getSelectedItem());

		choose(search, R.id.year, "All");
		assertTrue(search(search).getIntent().getBooleanExtra("all", false));
	}

	@Test
	public void onlyHomeInItsOwnResultsClosesTheSearch() {
		// left set by Home in the news or the user profile
		DealershipApplication.setHomeStatus("search", true);
		InventorySearch search = openSearch();
		InventoryListTab results = search(search);
		results.findViewById(R.id.back).performClick();
		shadowOf(search).receiveResult(results.getIntent(), Activity.RESULT_CANCELED, null);
		// The cancelled result alone does not close the search here, even though the flag was set.
		assertFalse(search.isFinishing());

		// Home in the car details: the results close with their list, RESULT_CANCELED
		DealershipApplication.setHomeStatus("search", true);
		shadowOf(search).receiveResult(search(search).getIntent(), Activity.RESULT_CANCELED, null);
		assertTrue(search.isFinishing());
		// On a cancelled result from its own results, the search finishes itself with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
	}
}
