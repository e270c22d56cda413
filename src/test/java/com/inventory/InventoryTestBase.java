/*
 * Shared helpers for the inventory tests. They walk from Main to the search screen, set spinners
 * by item text, start the results screen, and open each tab's list activity from the intent its
 * tab spec holds. Every helper that changes a screen ends with idle(), so the work posted to the
 * main looper, such as spinner selection callbacks, is done before the caller reads the screen.
 */
package com.inventory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galtavia.AppTestBase;
import com.galtavia.R;
import com.home.Main;
import com.nornerex.LayoutTabHostShadow;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The inventory screens of the Ford dealer on the stand-in. Spinners report a choice after layout,
 * as on a device. A tab's list is built from the intent its tab holds (Robolectric's tabs start
 * nothing).
 */
@Config(shadows = LayoutTabHostShadow.class)
public abstract class InventoryTestBase extends AppTestBase {

	static {
		// Placed in a static initializer so the property is set before the first test builds any
		// spinner.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	static InventorySearch openSearch() {
		// chooseBrand runs before Main opens, so the inventory shown belongs to the R.id.ford
		// brand.
		return openSearch(open(Main.class, chooseBrand(R.id.ford)));
	}

	/** Main → inventory: the search screen with its lists filled. */
	static InventorySearch openSearch(Main main) {
		main.findViewById(R.id.inventory).performClick();
		InventorySearch search = open(InventorySearch.class, shadowOf(main).getNextStartedActivity());
		idle();
		return search;
	}

	static void choose(Activity screen, int spinnerId, String item) {
		Spinner spinner = (Spinner) screen.findViewById(spinnerId);
		// Items are matched by their exact text. An item that isn't found leaves the selection
		// unchanged, and if the same text appears twice, the last match wins.
		for (int i = 0; i < spinner.getCount(); i++) {
			if (item.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
			}
		}
		idle();
	}

	/** Taps Search and opens the results screen it starts, with the reply in. */
	static InventoryListTab search(InventorySearch search) {
		search.findViewById(R.id.searchBtn).performClick();
		InventoryListTab results = open(InventoryListTab.class,
				shadowOf(search).getNextStartedActivity());
		idle();
		return results;
	}

	/** The count badge of a tab: "All", "New" or "Used". */
	static String count(InventoryListTab results, String tab) {
		// Badges are found by view tag, so the tab name must match exactly, including case.
		return ((TextView) results.getTabHost().findViewWithTag(tab)).getText().toString();
	}

	static InventoryList tab(InventoryListTab results, String tab) {
		// Robolectric never starts a tab's content, so the list activity is opened here from the
		// spec's intent, and every call builds a new InventoryList.
		ShadowTabHost host = Shadow.extract(results.getTabHost());
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(host.getSpecByTag(tab));
		return open(InventoryList.class, spec.getContentAsIntent());
	}

	/** The stock numbers of the rows a list shows. */
	static List<String> rows(InventoryList list) {
		ListAdapter adapter = ((ListView) list.findViewById(R.id.carList)).getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Every adapter item must be an InventoryList.CarItem; any other item type fails this
			// cast.
			rows.add(((InventoryList.CarItem) adapter.getItem(i)).getStock_number());
		}
		return rows;
	}
}
