/*
 * Follows a payment from Main's payments list through its details and the card form to the
 * confirmation, and back to a refreshed list, for user 101 of the R.id.ford brand. Robolectric's
 * WebView runs no script, so handedToThePage reads the card JSON out of the javascript: URL the
 * form loaded. playThePage then posts that card to the server's charge address and passes the
 * reply to the form's PaymentFunction bridge from a separate thread. Helpers that open a screen
 * idle the main looper so lists and loads finish first. Other tests cover stored rows while the
 * server is down, rows saved with no user, card validation and refused charges.
 */
package com.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.galtavia.AppTestBase;
import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.home.Main;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

public class PaymentsTest extends AppTestBase {

	/** The brand's user, as the user profile screen keeps it. */
	private static void storeUser(String userId) {
		DealershipApplication app = (DealershipApplication) RuntimeEnvironment.getApplication();
		// The user id goes into the brand's own preference file, named by getPreferenceName, and
		// commit writes it at once, before the next screen reads it.
		app.getSharedPreferences(app.getPreferenceName(), 0).edit().putString("user_id", userId)
				.commit();
	}

	private static <T extends Activity> T show(Class<T> screen, Intent intent) {
		T activity = open(screen, intent);
		idle();
		return activity;
	}

	private static boolean shown(View parent, int id) {
		return parent.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static int colour(View row) {
		// A status label's colour is its GradientDrawable background, and the default colour of
		// that ColorStateList is what is compared.
		return ((GradientDrawable) row.findViewById(R.id.payment_status).getBackground()).getColor()
				.getDefaultColor();
	}

	private static View row(Activity list, int position) {
		ListView view = (ListView) list.findViewById(R.id.paymnetlist);
		// Builds a new row view for the position on every call, with no convertView to reuse.
		return view.getAdapter().getView(position, null, view);
	}

	private static int rows(Activity list) {
		return ((ListView) list.findViewById(R.id.paymnetlist)).getAdapter().getCount();
	}

	/** Taps a row of the list and returns the details screen it opens. */
	private static TransactionDetailsActivity details(Activity list, int position) {
		ListView view = (ListView) list.findViewById(R.id.paymnetlist);
		// Passes the row view, the position, and the position again as the row id.
		view.performItemClick(row(list, position), position, position);
		return show(TransactionDetailsActivity.class, shadowOf(list).getNextStartedActivity());
	}

	/** Ford user 101 → Main → payments. */
	private static PaymentActivity payments() {
		Main main = open(Main.class, chooseBrand(R.id.ford));
		storeUser("101");
		main.findViewById(R.id.payments).performClick();
		// storeUser runs after Main opens but before the tap, so the payments screen reads user
		// 101.
		return show(PaymentActivity.class, shadowOf(main).getNextStartedActivity());
	}

	/** The card form for a payment, from its details screen's Make payment. */
	private static PaymentWebviewActivity cardForm(TransactionDetailsActivity details) {
		details.findViewById(R.id.make_payment).performClick();
		return show(PaymentWebviewActivity.class, shadowOf(details).getNextStartedActivity());
	}

	private static void pick(Activity screen, int spinner, int position) {
		((Spinner) screen.findViewById(spinner)).setSelection(position);
		idle();
	}

	/** Fills in a good card expiring in November two years on, accepts the terms and pays. */
	private static void payByCard(PaymentWebviewActivity form, String holder) {
		((EditText) form.findViewById(R.id.cardholdername)).setText(holder);
		((EditText) form.findViewById(R.id.cardholdernumber)).setText("4111111111111111");
		// Picks go by position, counted from 0. Month position 10 is sent as 11, and year position
		// 2 is two years after the current year, where the year list starts.
		pick(form, R.id.cardtype, 1);
		pick(form, R.id.payment_expiry_month, 10);
		pick(form, R.id.payment_expiry_year, 2);
		// Privacy is accepted and save_details ticked before paynow; the saved card is what a
		// later form brings back.
		form.findViewById(R.id.payment_privacy).performClick();
		form.findViewById(R.id.save_details).performClick();
		form.findViewById(R.id.paynow).performClick();
	}

	private static String lastLoaded(PaymentWebviewActivity form) {
		return shadowOf((WebView) form.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	/** The card data the form handed to the page's callFromActivity. */
	private static JSONObject handedToThePage(PaymentWebviewActivity form) throws Exception {
		String call = lastLoaded(form);
		assertTrue(call, call.startsWith("javascript:callFromActivity("));
		// Cuts the argument out of javascript:callFromActivity(...) by dropping the prefix and the
		// closing parenthesis.
		String literal = call.substring("javascript:callFromActivity(".length(), call.length() - 1);
		// The argument is a JavaScript string literal. Wrapping it in brackets lets JSONArray
		// unquote it, and the resulting text is then parsed as the card object.
		return new JSONObject(new JSONArray("[" + literal + "]").getString(0));
	}

	/**
	 * Plays the page's part, which Robolectric's WebView can't run: posts the card to the stand-in's
	 * charge page and hands its reply to the bridge, on a thread of its own as the page would.
	 */
	private static void playThePage(PaymentWebviewActivity form, JSONObject card) throws Exception {
		String page = form.getString(R.string.payment_url);
		// The charge address is payment_url with its payment_interface.php file name replaced by
		// charge.
		HttpURLConnection charge = (HttpURLConnection) new URL(page.replace("payment_interface.php",
				"charge")).openConnection();
		charge.setDoOutput(true);
		try (OutputStream out = charge.getOutputStream()) {
			// Sent as a form body with a single json field holding the URL-encoded card.
			out.write(("json=" + URLEncoder.encode(card.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		String reply = new String(charge.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		PaymentWebviewActivity.MyJavaScriptInterface bridge = bridge(form);
		// showToast is called off the main thread, as a page's bridge call would be, and join
		// waits for it so its posted work is queued before the test goes on.
		Thread javaBridge = new Thread(() -> bridge.showToast(reply));
		javaBridge.start();
		javaBridge.join();
	}

	private static PaymentWebviewActivity.MyJavaScriptInterface bridge(PaymentWebviewActivity form) {
		return (PaymentWebviewActivity.MyJavaScriptInterface) shadowOf((WebView) form.findViewById(
				R.id.webView)).getJavascriptInterface("PaymentFunction");
	}

	private static boolean failureShown(PaymentWebviewActivity form) {
		// A failure shows up as a fragment tagged with the payment_error string.
		return form.getSupportFragmentManager().findFragmentByTag(form.getString(R.string.payment_error)) != null;
	}

	@Test
	public void theListShowsTheUsersPaymentsAndOfflineTheStoredRows() throws Exception {
		PaymentActivity list = payments();
		// Rows come in the order failed, pending, paid; the pending row shows a Make payment
		// button in place of a status label.
		assertEquals(3, rows(list));
		View failed = row(list, 0);
		assertEquals("21-Jun-2024", text(failed, R.id.payment_date));
		assertEquals("$212.75", text(failed, R.id.payment_amount));
		assertEquals("Failed", text(failed, R.id.payment_status));
		assertTrue(shown(failed, R.id.payment_status) && !shown(failed, R.id.make_payment));
		View pending = row(list, 1);
		assertTrue(shown(pending, R.id.make_payment) && !shown(pending, R.id.payment_status));
		View paid = row(list, 2);
		assertEquals("Paid", text(paid, R.id.payment_status));
		// each label keeps its own colour
		assertEquals(list.getColor(R.color.payment_failure), colour(failed));
		assertEquals(list.getColor(R.color.payment_paid), colour(paid));

		// With the server stopped, a new list still shows the 3 rows stored by the first load, and
		// finally restarts the server so later tests can reach it.
		StandInServer.stop();
		try {
			assertEquals(3, rows(show(PaymentActivity.class, new Intent())));
		} finally {
			StandInServer.start();
		}
	}

	@Test
	public void rowsStoredWithoutAUserStillList() {
		chooseBrand(R.id.nissan);
		ContentValues push = new ContentValues();
		push.put("id", "9");
		push.put("amount", "$30.00");
		push.put("date", "2024-05-01 12:00:00");
		push.put("status", "Pending");
		push.put("title", "Car wash");
		// Saves the row directly through PaymentDataSource for the R.id.nissan brand, where no
		// user id was ever stored.
		new PaymentDataSource(RuntimeEnvironment.getApplication()).insertPaymentDetails("9", push);
		PaymentActivity list = show(PaymentActivity.class, new Intent());
		assertEquals(1, rows(list));
		assertEquals("$30.00", text(row(list, 0), R.id.payment_amount));
	}

	@Test
	public void detailsShowAPaidPaymentsConfirmationNumberOrOfferToPay() {
		PaymentActivity list = payments();
		// Position 2 is the paid row, so its details show the confirmation number and no pay
		// button.
		View paid = details(list, 2).getWindow().getDecorView();
		assertEquals("Galtavia Ford payments", text(paid, R.id.dealer_name));
		assertEquals("CN4411", text(paid, R.id.transaction_number));
		assertTrue(shown(paid, R.id.transaction_layout) && !shown(paid, R.id.make_payment));

		TransactionDetailsActivity pending = details(list, 1);
		assertEquals("Winter tyres and fitting", text(pending.getWindow().getDecorView(), R.id.description));
		assertTrue(!shown(pending.getWindow().getDecorView(), R.id.transaction_layout));
		PaymentWebviewActivity form = cardForm(pending);
		assertEquals("$640.00", text(form.getWindow().getDecorView(), R.id.cardamount));
		// Before any card is entered, the form's WebView is on the payment_url page itself.
		assertEquals(form.getString(R.string.payment_url), lastLoaded(form));
	}

	@Test
	public void payingByCardMarksThePaymentPaid() throws Exception {
		PaymentWebviewActivity form = cardForm(details(payments(), 1));
		payByCard(form, "Dana Reyes");
		JSONObject card = handedToThePage(form);
		// The card handed to the page holds expiry month 11, the amount without its dollar sign,
		// and the user id as a number.
		assertEquals("11", card.getString("cardEM"));
		assertEquals("640.00", card.getString("amount"));
		assertEquals(101, card.getInt("uId"));
		// showToast must carry @JavascriptInterface; without it, a WebView on API 17 and later
		// hides the method from page script.
		assertNotNull(PaymentWebviewActivity.MyJavaScriptInterface.class.getMethod("showToast",
				String.class).getAnnotation(JavascriptInterface.class));

		playThePage(form, card);
		assertNull(shadowOf(form).getNextStartedActivity()); // waits for the UI thread
		idle();
		Intent confirmation = shadowOf(form).getNextStartedActivity();
		// The expected number is the one the server stored with the first charge.
		String number = StandInServer.stored("payment_charges").get(0).getString("cn");
		assertEquals(number, confirmation.getStringExtra("payment_confirmation"));
		PaymentConfirmationActivity done = show(PaymentConfirmationActivity.class, confirmation);
		assertEquals(number, text(done.getWindow().getDecorView(), R.id.payment_confirmation_no));

		done.findViewById(R.id.return_history).performClick();
		// Passes the confirmation's result code back to the form, which then starts a new payments
		// list showing this row as Paid.
		shadowOf(form).receiveResult(confirmation, shadowOf(done).getResultCode(), null);
		PaymentActivity list = show(PaymentActivity.class, shadowOf(form).getNextStartedActivity());
		assertEquals("Paid", text(row(list, 1), R.id.payment_status));

		// the saved card comes back with its month
		PaymentWebviewActivity again = show(PaymentWebviewActivity.class, form.getIntent());
		assertEquals("11", ((Spinner) again.findViewById(R.id.payment_expiry_month)).getSelectedItem());
	}

	@Test
	public void anExpiredCardOrAnEmptyHolderNameIsRefused() {
		PaymentWebviewActivity form = cardForm(details(payments(), 1));
		String page = lastLoaded(form);
		payByCard(form, "");
		// An empty holder name is refused before the expiry is even checked.
		assertEquals(form.getString(R.string.validate_card_name), toast());

		((EditText) form.findViewById(R.id.cardholdername)).setText("Dana Reyes");
		// the year list starts at this year, so last year is set as the one picked
		form.expiryYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
		form.findViewById(R.id.paynow).performClick();
		assertEquals(form.getString(R.string.validate_expiration_date), toast());
		// The loaded URL has not changed, so no card was handed to the page.
		assertEquals(page, lastLoaded(form));
	}

	@Test
	public void aChargeTheServiceRefusesOrAReplyWithoutAStatusShowsTheFailure() throws Exception {
		// payment 1 is paid already
		payments();
		// A hand-built intent charges payment 1 again, with the amount given with its dollar sign
		// and the user id as an int.
		Intent pay = new Intent().putExtra("payment_id", 1).putExtra("payment_amount", "$189.50")
				.putExtra("payment_user_id", 101);
		PaymentWebviewActivity form = show(PaymentWebviewActivity.class, pay);
		payByCard(form, "Dana Reyes");
		playThePage(form, handedToThePage(form));
		idle();
		assertNull(shadowOf(form).getNextStartedActivity());
		assertTrue(failureShown(form));

		PaymentWebviewActivity again = show(PaymentWebviewActivity.class, pay);
		// A reply whose n field is empty also shows the failure and starts nothing.
		bridge(again).showToast("{\"n\":\"\",\"id\":\"1\"}");
		idle();
		assertNull(shadowOf(again).getNextStartedActivity());
		assertTrue(failureShown(again));
	}

}
