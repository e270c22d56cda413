/*
 * Follows the rewards card from Main. logIn opens the login form from the rewards entry, types the
 * credentials and returns what submit started, or null when submit started nothing. PointView
 * shows the member from that login, and while the login is stored, a second tap on rewards in Main
 * goes straight to the card. TransactionHistory takes its rows as a JSON array string in the
 * "transaction_details" extra, so the history helper can test row formatting without any login.
 * The last two tests write preferences and extras directly to test number grouping and a date that
 * does not parse.
 */
package com.velnelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galtavia.AppTestBase;
import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.home.Main;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class RewardsTest extends AppTestBase {

	/** Main → rewards → the login form, filled in and sent; returns what the form started. */
	private static Intent logIn(Main main, String user, String password) {
		Intent form = tap(main, R.id.rewards);
		assertEquals(RewardForm.class.getName(), form.getComponent().getClassName());
		RewardForm login = open(RewardForm.class, form);
		((EditText) login.findViewById(R.id.username)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(password);
		// A null return means the form started nothing, which
		// aWrongPasswordGetsTheFailureMessageAndNoCard relies on.
		return tap(login, R.id.submit);
	}

	private static ListView history(JSONArray transactions) {
		TransactionHistory screen = open(TransactionHistory.class, new Intent().putExtra(
				"transaction_details", transactions.toString()));
		return (ListView) screen.findViewById(R.id.transactionList);
	}

	private static View row(ListView list, int position) {
		// Passing a null convertView makes the adapter build a fresh row, so any position can be
		// checked without laying out the list.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void aMemberLogsInToTheCardAndLogsOut() {
		Main main = open(Main.class, chooseBrand(R.id.ford));
		PointView card = open(PointView.class, logIn(main, "dana.reyes@example.com", "points4me"));
		assertEquals("Dana", text(card.getWindow().getDecorView(), R.id.firstname));
		assertEquals("MEMBER # : RW-100231", text(card.getWindow().getDecorView(), R.id.member));
		assertEquals("Member Since 2019", text(card.getWindow().getDecorView(), R.id.membersince));
		// The balance is grouped by thousands and padded with two spaces on each side.
		assertEquals("  12,345  ", text(card.getWindow().getDecorView(), R.id.balance));

		// the stored login opens the card from Main
		Intent again = tap(main, R.id.rewards);
		assertEquals(PointView.class.getName(), again.getComponent().getClassName());
		// is_from_main marks a card opened from Main, as opposed to one opened from the login
		// form.
		assertTrue(again.getBooleanExtra("is_from_main", false));

		Intent form = tap(card, R.id.logout);
		assertEquals(RewardForm.class.getName(), form.getComponent().getClassName());
		assertEquals(RewardForm.class.getName(), tap(main, R.id.rewards).getComponent().getClassName());
		// nothing of the member stays: the login was not remembered
		SharedPreferences prefs = main.getSharedPreferences(
				((DealershipApplication) main.getApplication()).getPreferenceName(), 0);
		// Logout must clear the stored credentials and also rewardjson, the member JSON that
		// PointView reads in pointsGetEveryThousandsSeparator.
		assertFalse(prefs.contains("username") || prefs.contains("password") || prefs.contains("rewardjson"));
	}

	@Test
	public void aWrongPasswordGetsTheFailureMessageAndNoCard() {
		Main main = open(Main.class, chooseBrand(R.id.nissan));
		assertNull(logIn(main, "dana.reyes@example.com", "wrong"));
		assertEquals(main.getString(R.string.enter_correct_uname_pass), toast());
	}

	@Test
	public void historyListsTheMembersTransactionsAndOpensOne() {
		Main main = open(Main.class, chooseBrand(R.id.ford));
		PointView card = open(PointView.class, logIn(main, "dana.reyes@example.com", "points4me"));
		Intent list = tap(card, R.id.viewhistory);
		TransactionHistory history = open(TransactionHistory.class, list);
		ListView transactions = (ListView) history.findViewById(R.id.transactionList);
		// This member has three transactions, and position 1 is the second.
		assertEquals(3, transactions.getAdapter().getCount());
		View second = row(transactions, 1);
		assertEquals("02-Nov-2023", text(second, R.id.transdate));
		assertEquals("Purchase of a new vehicle", text(second, R.id.descriptionn));
		assertEquals("10,000 Points", text(second, R.id.ponitsearned));

		// performItemClick fires the list's item listener for position 1 with id 1, and that
		// listener starts the details screen.
		transactions.performItemClick(second, 1, 1);
		RewardDetails details = open(RewardDetails.class, shadowOf(history).getNextStartedActivity());
		assertEquals("02-Nov-2023", text(details.getWindow().getDecorView(), R.id.transdate));
		assertEquals("10,000 Points", text(details.getWindow().getDecorView(), R.id.ponitsearned));
	}

	@Test
	public void aMemberWithoutTransactionsIsToldSo() {
		Main main = open(Main.class, chooseBrand(R.id.ford));
		PointView card = open(PointView.class, logIn(main, "sam.okafor", "s3cret-sam"));
		// For a member with no transactions, the history tap starts nothing and only a toast
		// shows.
		assertNull(tap(card, R.id.viewhistory));
		assertEquals(card.getString(R.string.could_notget_thistory), toast());
	}

	@Test
	public void pointsGetEveryThousandsSeparator() throws Exception {
		chooseBrand(R.id.hyundai);
		DealershipApplication app = (DealershipApplication) org.robolectric.RuntimeEnvironment
				.getApplication();
		// rewardjson is written straight into preferences, so PointView opens with no login and
		// with Points set to "1234567".
		app.getSharedPreferences(app.getPreferenceName(), 0).edit().putString("rewardjson",
				new JSONObject().put("FirstName", "A").put("LastName", "B").put("MemberID", "1")
						.put("MemberSince", "2020").put("UID", "u").put("Points", "1234567")
						.toString()).commit();
		PointView card = open(PointView.class, new Intent());
		// Worked example: "1234567" becomes "1,234,567", with a comma every three digits from the
		// right and not only the first.
		assertEquals("  1,234,567  ", text(card.getWindow().getDecorView(), R.id.balance));

		ListView list = history(new JSONArray().put(new JSONObject().put("Description", "x")
				.put("TranDate", "2024-01-05 08:00:00").put("PointsEarned", "1234567")));
		// History rows use the same grouping, followed by " Points".
		assertEquals("1,234,567 Points", text(row(list, 0), R.id.ponitsearned));
	}

	@Test
	public void aDateThatDoesNotParseLeavesTheRestOfTheList() throws Exception {
		chooseBrand(R.id.ford);
		ListView list = history(new JSONArray()
				.put(new JSONObject().put("Description", "bad date").put("TranDate", "soon")
						.put("PointsEarned", "5"))
				.put(new JSONObject().put("Description", "good").put("TranDate",
						"2024-01-05 08:00:00").put("PointsEarned", "7")));
		assertEquals(2, list.getAdapter().getCount());
		// A row whose date fails to parse stays in the list with an empty date. The next row is
		// still converted to day, abbreviated month, year.
		assertEquals("", text(row(list, 0), R.id.transdate));
		assertEquals("05-Jan-2024", text(row(list, 1), R.id.transdate));
	}
}
