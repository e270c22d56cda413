// Part of the stand-in server (see StandInServer): the reward (loyalty) server's login and
// transaction-history pages, over the member list in stubs/data/rewards/members.json.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

public class RewardActions {

	private static final String[] CARD = { "FirstName", "LastName", "Points", "MemberID",
			"MemberSince", "UID" };

	static void register() {
		// the member's card, or a refusal that is not JSON
		StandInServer.page("/rewards/login", form -> {
			JSONObject member = member(form);
			if (member == null) {
				return "Invalid user name or password";
			}
			JSONObject card = new JSONObject();
			for (String key : CARD) {
				card.put(key, member.get(key));
			}
			return card.toString();
		});
		// the member's transactions, for the UID the login gave
		StandInServer.page("/rewards/history", form -> {
			JSONObject member = member(form);
			return member == null || !member.getString("UID").equals(form.get("UID")) ? "null"
					: member.getJSONArray("Transactions").toString();
		});
	}

	/** The member of that dealership with that user name (any case) and password, or null. */
	private static JSONObject member(Map<String, String> form) throws Exception {
		JSONArray members = StandInServer.data("rewards", "members.json").getJSONArray("members");
		for (int i = 0; i < members.length(); i++) {
			JSONObject member = members.getJSONObject(i);
			if (member.getString("DealershipID").equals(form.get("DealershipID"))
					&& member.getString("Username").equalsIgnoreCase(form.get("Username"))
					&& member.getString("Password").equals(form.get("Password"))) {
				return member;
			}
		}
		return null;
	}
}
