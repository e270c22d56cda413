// Part of the stand-in server (see StandInServer): the dealer's stock of cars, from
// stubs/data/<db_name>/inventory.json, and the request-info and test-drive submissions.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.TreeSet;

public class InventoryActions {

	static void register() {
		StandInServer.action("GetInventory", (dbName, request) -> cars(dbName, request));
		// each filter: "%" (or absent, or "") is any; the price is list between minPrice and maxPrice
		StandInServer.action("GetInventoryOthers", (dbName, request) -> cars(dbName, request));
		StandInServer.action("GetInventoryMake", (dbName, request) -> distinct(dbName, request,
				"cmake", "c_make", false));
		StandInServer.action("GetInventoryModel", (dbName, request) -> distinct(dbName, request,
				"smodel", "s_model", false));
		StandInServer.action("GetInventoryYear", (dbName, request) -> distinct(dbName, request,
				"years", "year", true));
		StandInServer.action("GetInventoryYearAll", (dbName, request) -> distinct(dbName, request,
				"years", "year", true));
		// the extended specs (Trim, Drive, ...) of one car
		StandInServer.action("GetInventoryByStockValue", (dbName, request) -> cars(dbName,
				new JSONObject().put("stock_number", request.optString("StockNo"))));
		// kept per brand under "<db_name>/request_info" and "<db_name>/test_drives", each with a new id
		StandInServer.action("SubmitInventoryRequestInfo", (dbName, request) -> submit(
				dbName + "/request_info", request));
		StandInServer.action("SumbitInventoryTestDrive", (dbName, request) -> submit(
				dbName + "/test_drives", request));
	}

	private static boolean matches(JSONObject request, String key, String value) {
		String wanted = request.optString(key, "%");
		return wanted.isEmpty() || wanted.equals("%") || wanted.equalsIgnoreCase(value);
	}

	private static JSONObject cars(String dbName, JSONObject request) throws Exception {
		JSONArray all = StandInServer.data(dbName, "inventory.json").getJSONArray("inventory");
		long min = Long.parseLong(request.optString("minPrice", "0"));
		long max = Long.parseLong(request.optString("maxPrice", String.valueOf(Long.MAX_VALUE)));
		JSONArray found = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject car = all.getJSONObject(i);
			long price = Long.parseLong(car.getString("list").replace(",", ""));
			if (matches(request, "cMake", car.getString("c_make"))
					&& matches(request, "sModel", car.getString("s_model"))
					&& matches(request, "year", car.getString("year"))
					&& matches(request, "stock_number", car.getString("stock_number"))
					&& price >= min && price <= max) {
				found.put(car);
			}
		}
		return StandInServer.reply("0").put("inventory", found);
	}

	/** The distinct values of field among the cars that match the request, as [{field: value}]. */
	private static JSONObject distinct(String dbName, JSONObject request, String replyKey,
			String field, boolean newestFirst) throws Exception {
		JSONArray cars = cars(dbName, request).getJSONArray("inventory");
		TreeSet<String> values = new TreeSet<String>(newestFirst ? Collections.reverseOrder()
				: String.CASE_INSENSITIVE_ORDER);
		for (int i = 0; i < cars.length(); i++) {
			values.add(cars.getJSONObject(i).getString(field));
		}
		JSONArray list = new JSONArray();
		for (String value : values) {
			list.put(new JSONObject().put(field, value));
		}
		return StandInServer.reply("0").put(replyKey, list);
	}

	private static JSONObject submit(String list, JSONObject request) throws Exception {
		int id = StandInServer.nextId();
		StandInServer.store(list, request.put("id", id));
		return StandInServer.reply("0").put("id", id);
	}
}
