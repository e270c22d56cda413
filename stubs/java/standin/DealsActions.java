// Part of the stand-in server (see StandInServer): the brand's deals from
// stubs/data/<db_name>/deals.json, and the quote requests the app sends.
package standin;

import com.galtavia.DealershipApplication;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealsActions {

	static void register() {
		// the categories, each with the count of its deals
		StandInServer.action(DealershipApplication.ALL_DEAL_REQUEST, (dbName, request) -> {
			JSONObject data = StandInServer.data(dbName, "deals.json");
			JSONArray categories = data.getJSONArray("categories");
			for (int i = 0; i < categories.length(); i++) {
				JSONObject category = categories.getJSONObject(i);
				category.put("number", "" + deals(data, category.getInt("id")).length());
			}
			return StandInServer.reply("0").put("categories", categories);
		});
		// the deals of one category
		StandInServer.action(DealershipApplication.GET_DEAL_BY_CATEGORY, (dbName, request) ->
				StandInServer.reply("0").put("deals", deals(StandInServer.data(dbName, "deals.json"),
						request.getInt("categoryId"))));
		// one deal by its id
		StandInServer.action("GetDealInfo", (dbName, request) -> {
			JSONArray deals = StandInServer.data(dbName, "deals.json").getJSONArray("deals");
			for (int i = 0; i < deals.length(); i++) {
				JSONObject deal = deals.getJSONObject(i);
				if (deal.getString("id").equals(request.getString("dealId"))) {
					return StandInServer.reply("0").put("deal", deal);
				}
			}
			return StandInServer.reply("1").put("message", "no such deal");
		});
		// a quote request on one of the user's vehicles
		StandInServer.action(DealershipApplication.QUOTE_REQUEST, (dbName, request) -> {
			StandInServer.store(DealershipApplication.QUOTE_REQUEST, request.put("db_name", dbName));
			return StandInServer.reply("0");
		});
	}

	private static JSONArray deals(JSONObject data, int categoryId) throws Exception {
		JSONArray all = data.getJSONArray("deals"), deals = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getInt("categoryId") == categoryId) {
				deals.put(all.getJSONObject(i));
			}
		}
		return deals;
	}
}
