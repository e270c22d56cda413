// Part of the stand-in server (see StandInServer): the user's profile and what the user sends in
// with it. Each kind is kept per brand under "<db_name>/<kind>", every change appended, so the
// latest entry with a key is its current state.
package standin;

import org.json.JSONObject;

import java.util.Iterator;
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
			if (latest(dbName + "/users", "userId", userId) == null) {
				return unknown("userId");
			}
			StandInServer.store(dbName + "/users", request);
			return StandInServer.reply("0").put("userId", userId);
		});
		// a referral is kept only for a known user
		StandInServer.action("SubmitReferral", (dbName, request) -> {
			if (latest(dbName + "/users", "userId", request.optString("userId")) == null) {
				return unknown("userId");
			}
			StandInServer.store(dbName + "/referrals", request);
			return StandInServer.reply("0");
		});
		// vehicleId "0" adds a vehicle under a new vehicleId; another vehicleId must be known
		StandInServer.action("UpdateVehicleProfile", (dbName, request) -> {
			String vehicleId = request.optString("vehicleId", "0");
			if (vehicleId.equals("0")) {
				vehicleId = String.valueOf(StandInServer.nextId());
			} else if (latest(dbName + "/vehicles", "vehicleId", vehicleId) == null) {
				return unknown("vehicleId");
			}
			StandInServer.store(dbName + "/vehicles", request.put("vehicleId", vehicleId));
			return StandInServer.reply("0").put("vehicleId", vehicleId);
		});
		StandInServer.action("DeleteVehicleProfile", (dbName, request) -> {
			String vehicleId = request.optString("vehicleId");
			if (latest(dbName + "/vehicles", "vehicleId", vehicleId) == null) {
				return unknown("vehicleId");
			}
			StandInServer.store(dbName + "/vehicles", request.put("deleted", true));
			return StandInServer.reply("0");
		});
		// the licence and plate slots sent replace those kept for the user; the rest stay
		StandInServer.action("submitDriverProfile", (dbName, request) -> {
			String userId = userId(request);
			JSONObject driver = latest(dbName + "/drivers", "userId", userId);
			driver = driver == null ? new JSONObject() : new JSONObject(driver.toString());
			for (Iterator<String> keys = request.keys(); keys.hasNext();) {
				String key = keys.next();
				driver.put(key, request.get(key));
			}
			StandInServer.store(dbName + "/drivers", driver);
			return StandInServer.reply("0").put("userId", userId);
		});
		StandInServer.action("submitInsuranceProfile", (dbName, request) -> {
			String userId = userId(request);
			StandInServer.store(dbName + "/insurance", request);
			return StandInServer.reply("0").put("userId", userId);
		});
	}

	/** The latest entry of this list whose key has this value, or null. */
	public static JSONObject latest(String list, String key, String value) {
		List<JSONObject> entries = StandInServer.stored(list);
		for (int i = entries.size() - 1; i >= 0; i--) {
			if (entries.get(i).optString(key).equals(value)) {
				return entries.get(i);
			}
		}
		return null;
	}

	/** The request's userId; a request without one gets a new one. */
	private static String userId(JSONObject request) throws Exception {
		if (request.optString("userId").isEmpty()) {
			request.put("userId", String.valueOf(StandInServer.nextId()));
		}
		return request.getString("userId");
	}

	private static JSONObject unknown(String key) throws Exception {
		return StandInServer.reply("1").put("message", "unknown " + key);
	}
}
