// Part of the stand-in server (see StandInServer): the collision report, sent one section at a time.
package standin;

public class CollisionActions {

	static void register() {
		// the accident section: a report without a CollisionID is new and gets one
		StandInServer.action("submitCollisionInfo", (dbName, request) -> {
			int collisionId = request.has("CollisionID") ? request.getInt("CollisionID")
					: StandInServer.nextId();
			StandInServer.store("submitCollisionInfo", request.put("CollisionID", collisionId));
			return StandInServer.reply("0").put("CollisionID", String.valueOf(collisionId))
					.put("userId", request.optString("userId"));
		});
		// the other driver, police and additional sections of that report
		for (String section : new String[] { "submitOtherDriverInfo", "submitPoliceInfo",
				"submitAddnlInfo" }) {
			StandInServer.action(section, (dbName, request) -> {
				StandInServer.store(section, request);
				return StandInServer.reply("0").put("userId", request.optString("userId"));
			});
		}
	}
}
