// Part of the stand-in server (see StandInServer): a user's payments (getPaymentList,
// getPaymentListById) from stubs/data/<db_name>/payments.json, and the payment service's card page,
// whose script sends the card to the charge page and hands the charge's reply to the app's bridge.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.YearMonth;

public class PaymentActions {

	private static final String PAGE = "<!DOCTYPE html>\n<html><body><p>Secure card payment</p><script>\n"
			+ "function callFromActivity(card) {\n"
			+ "  var charge = new XMLHttpRequest();\n"
			+ "  charge.open('POST', 'charge');\n"
			+ "  charge.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');\n"
			+ "  charge.onload = function () { window.PaymentFunction.showToast(charge.responseText); };\n"
			+ "  charge.send('json=' + encodeURIComponent(card));\n"
			+ "}\n</script></body></html>";

	static void register() {
		StandInServer.action("getPaymentList", (dbName, request) ->
				reply(payments(dbName, "uId", request.optString("userId"))));
		StandInServer.action("getPaymentListById", (dbName, request) ->
				reply(payments(dbName, "id", request.optString("paymentId"))));
		StandInServer.page("/api/paymentpush/payment_interface.php", form -> PAGE);
		StandInServer.page("/api/paymentpush/charge", form -> charge(new JSONObject(form.get("json")))
				.toString());
	}

	/** Code 2 (no records) for an empty list. */
	private static JSONObject reply(JSONArray list) throws Exception {
		return list.length() == 0 ? StandInServer.reply("2") : StandInServer.reply("0").put("list", list);
	}

	/** The brand's payments whose key has this value, with the charges made here marked Paid. */
	private static JSONArray payments(String dbName, String key, String value) throws Exception {
		JSONArray all = StandInServer.data(dbName, "payments.json").getJSONArray("payments");
		JSONArray found = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject payment = all.getJSONObject(i);
			if (payment.getString(key).equals(value)) {
				for (JSONObject charge : StandInServer.stored("payment_charges")) {
					if (charge.getString("db").equals(dbName) && charge.getString("id").equals(payment.getString("id"))) {
						payment.put("s", "Paid").put("cn", charge.getString("cn"));
					}
				}
				found.put(payment);
			}
		}
		return found;
	}

	/** Charges a pending payment of the user for its amount, if the card is good; {s, n, id} back. */
	private static JSONObject charge(JSONObject card) throws Exception {
		String db = card.getString("db"), id = card.getString("pId");
		JSONObject reply = new JSONObject().put("s", "Failed").put("n", "").put("id", id);
		JSONArray found = payments(db, "id", id);
		if (found.length() == 0 || !cardAccepted(card)) {
			return reply;
		}
		JSONObject payment = found.getJSONObject(0);
		if (payment.getString("s").equals("Paid") || !payment.getString("uId").equals(card.getString("uId"))
				|| !payment.getString("a").replace("$", "").equals(card.getString("amount"))) {
			return reply;
		}
		String confirmation = "CN" + StandInServer.nextId();
		StandInServer.store("payment_charges", new JSONObject().put("db", db).put("id", id).put("cn", confirmation));
		return reply.put("s", "Paid").put("n", confirmation);
	}

	/** A holder's name, a number passing the Luhn check, month "01"-"12" and a year not past. */
	private static boolean cardAccepted(JSONObject card) throws Exception {
		String number = card.getString("cardNum"), month = card.getString("cardEM");
		if (card.getString("cardName").trim().isEmpty() || !number.matches("[0-9]{13,19}")
				|| !month.matches("0[1-9]|1[0-2]")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < number.length(); i++) {
			int digit = (number.charAt(number.length() - 1 - i) - '0') * (i % 2 + 1);
			sum += digit > 9 ? digit - 9 : digit;
		}
		return sum % 10 == 0 && !YearMonth.of(2000 + card.getInt("cardEY"), Integer.parseInt(month))
				.isBefore(YearMonth.now());
	}
}
