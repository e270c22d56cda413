package com.zenvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtavia.AppTestBase;
import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.home.Main;

import org.junit.Test;

public class DealsTest extends AppTestBase {

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void aDealOfTheListShowsAndHomeUnwinds() {
		chooseBrand(R.id.ford);
		DealList list = open(DealList.class, new Intent().putExtra("type", 4)
				.putExtra("name", "Seasonal Offers"));
		assertEquals("Seasonal Offers Deals", text(list, R.id.title));
		ViewGroup rows = (ViewGroup) list.findViewById(R.id.dealList);
		assertEquals(2, rows.getChildCount());
		assertEquals("Winter tyre package for the Escape",
				((TextView) rows.getChildAt(0).findViewById(R.id.dealsText)).getText().toString());
		// a name of 50 characters or more is cut to 45
		assertEquals("Remote starter installed for $399 on any Ford ...",
				((TextView) rows.getChildAt(1).findViewById(R.id.dealsText)).getText().toString());

		rows.getChildAt(0).performClick();
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals("41", detail.getStringExtra("dealId"));
		DealInfo info = open(DealInfo.class, detail);
		assertEquals("Seasonal Offers Deals", text(info, R.id.title));
		assertEquals("Winter tyre package for the Escape", text(info, R.id.dealName));
		assertTrue(text(info, R.id.dealDescription).startsWith("Four winter tyres"));
		assertEquals(info.getString(R.string.valid_to) + " 2025-12-31", text(info, R.id.dealValidTo));

		info.findViewById(R.id.home).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		shadowOf(list).receiveResult(detail, Activity.RESULT_OK, null);
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
	}

	@Test
	public void aDealPushSwitchesToItsBrandAndHomeOpensMain() {
		chooseBrand(R.id.ford);
		DealInfo info = open(DealInfo.class, new Intent().putExtra("type", 21)
				.putExtra("dealId", "21").putExtra("push_home", true).putExtra("name", "Deal")
				.putExtra("db_name", DealershipApplication.API_DB_NAME_NISSAN));
		assertEquals(DealershipApplication.API_DB_NAME_NISSAN, DealershipApplication.getAPIDatabaseName());
		assertEquals("com.amato.nissan", ((DealershipApplication) info.getApplication()).getPreferenceName());
		assertEquals("0% financing on a new Rogue", text(info, R.id.dealName));

		info.findViewById(R.id.home).performClick();
		assertTrue(info.isFinishing());
		assertEquals(Main.class.getName(),
				shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}
}
