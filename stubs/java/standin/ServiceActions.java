// Part of the stand-in server (see StandInServer): the service section. It keeps the requests,
// feedback and confirmations the app sends, and answers the service history of a
// VIN and the pushed reminders from stubs/data/<db_name>/service.json.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceActions {

	static void register() {
		for (String submission : new String[] { "SubmitServiceRequest", "SubmitServiceFeedback" }) {
			StandInServer.action(submission, (dbName, request) -> {
				StandInServer.store(submission, request);
				return StandInServer.reply("0");
			});
		}
		StandInServer.action("SubmitConfirmation", (dbName, request) -> {
			if (find(dbName, "appointments", request.optString("alertId")) == null) {
				return StandInServer.reply("1");
			}
			StandInServer.store("SubmitConfirmation", request);
			return StandInServer.reply("0");
		});
		StandInServer.action("GetServiceHistory", (dbName, request) -> {
			JSONArray records = StandInServer.data(dbName, "service.json").getJSONArray("history");
			JSONArray found = new JSONArray();
			for (int i = 0; i < records.length(); i++) {
				if (records.getJSONObject(i).getString("VehicleVin").equalsIgnoreCase(request.optString("VIN"))) {
					found.put(records.getJSONObject(i));
				}
			}
			return StandInServer.reply("0").put("history", found);
		});
		StandInServer.action("GetAppointmentInfo", (dbName, request) -> reminder(dbName, "appointments", request));
		StandInServer.action("GetServiceReminderInfo", (dbName, request) -> reminder(dbName, "service_reminders", request));
	}

	/** The reminder named by the request's alertId, or resultCode 1 when there is none. */
	private static JSONObject reminder(String dbName, String list, JSONObject request) throws Exception {
		JSONObject found = find(dbName, list, request.optString("alertId"));
		return found == null ? StandInServer.reply("1") : found.put("resultCode", "0");
	}

	private static JSONObject find(String dbName, String list, String id) throws Exception {
		JSONArray reminders = StandInServer.data(dbName, "service.json").getJSONArray(list);
		for (int i = 0; i < reminders.length(); i++) {
			if (reminders.getJSONObject(i).getString("id").equals(id)) {
				return reminders.getJSONObject(i);
			}
		}
		return null;
	}
}
