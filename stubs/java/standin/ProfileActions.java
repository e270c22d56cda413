// Part of the stand-in server (see StandInServer): the user's profile and what the user sends in
// with it. Profiles are kept per brand under "<db_name>/users", the latest version of each last.
package standin;

import org.json.JSONObject;

import java.util.List;

public class ProfileActions {

	static void register() {
		// a new profile gets a new userId
		StandInServer.action("AddUserProfile", (dbName, request) -> {
			String userId = String.valueOf(StandInServer.nextId());
			StandInServer.store(dbName + "/users", request.put("userId", userId));
			return StandInServer.reply("0").put("userId", userId);
		});
		StandInServer.action("UpdateUserProfile", (dbName, request) -> {
			String userId = request.optString("userId");
			if (user(dbName, userId) == null) {
				return unknownUser();
			}
			StandInServer.store(dbName + "/users", request);
			return StandInServer.reply("0").put("userId", userId);
		});
		// a referral is kept only for a known user
		StandInServer.action("SubmitReferral", (dbName, request) -> {
			if (user(dbName, request.optString("userId")) == null) {
				return unknownUser();
			}
			StandInServer.store(dbName + "/referrals", request);
			return StandInServer.reply("0");
		});
	}

	/** The latest profile stored for this user of the brand, or null. */
	public static JSONObject user(String dbName, String userId) {
		List<JSONObject> users = StandInServer.stored(dbName + "/users");
		for (int i = users.size() - 1; i >= 0; i--) {
			if (users.get(i).optString("userId").equals(userId)) {
				return users.get(i);
			}
		}
		return null;
	}

	private static JSONObject unknownUser() throws Exception {
		return StandInServer.reply("1").put("message", "unknown userId");
	}
}
