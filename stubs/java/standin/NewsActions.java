// Part of the stand-in server (see StandInServer): the dealer's news.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class NewsActions {

	static void register() {
		// the brand's news items from stubs/data/<db_name>/news.json, newest first
		StandInServer.action("GetNews", (dbName, request) -> {
			JSONArray items = StandInServer.data(dbName, "news.json").getJSONArray("news");
			List<JSONObject> news = new ArrayList<JSONObject>();
			for (int i = 0; i < items.length(); i++) {
				news.add(items.getJSONObject(i));
			}
			news.sort(Comparator.comparing((JSONObject item) -> item.optString("date")).reversed());
			return StandInServer.reply("0").put("news", new JSONArray(news));
		});
	}
}
