// Part of the stand-in server (see StandInServer): the dealer's own information.
package standin;

import org.json.JSONArray;

public class DealerActions {

	static void register() {
		// the brand's dealer, hours, additional info and staff, from stubs/data/<db_name>/getinfo.json
		StandInServer.action("GetInfo", (dbName, request) -> StandInServer.reply("0").put(
				"getinfo", new JSONArray().put(StandInServer.data(dbName, "getinfo.json"))));
	}
}
