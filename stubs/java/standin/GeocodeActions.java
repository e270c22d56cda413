// Part of the stand-in server (see StandInServer): the geocoding service, over the place list
// stubs/data/geocode/places.json. Its address is the setting location_address.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

public class GeocodeActions {

	static void register() {
		// forward: the places whose address holds the given one; reverse ("lat,lng"): the nearest
		StandInServer.page("/maps/api/geocode/json", form -> {
			// Both lookups are read from address and no key is checked; Google's API takes reverse
			// lookups as latlng and refuses requests without a valid key.
			String address = form.get("address").trim();
			JSONArray places = StandInServer.data("geocode", "places.json").getJSONArray("results");
			JSONArray results = new JSONArray();
			if (address.matches("-?[0-9.]+,\\s*-?[0-9.]+")) {
				String[] point = address.split(",");
				double lat = Double.parseDouble(point[0]), lng = Double.parseDouble(point[1].trim());
				JSONObject nearest = null;
				double best = Double.MAX_VALUE;
				for (int i = 0; i < places.length(); i++) {
					JSONObject at = places.getJSONObject(i).getJSONObject("geometry").getJSONObject("location");
					double distance = Math.hypot(at.getDouble("lat") - lat,
							(at.getDouble("lng") - lng) * Math.cos(Math.toRadians(lat)));
					if (distance < best) {
						best = distance;
						nearest = places.getJSONObject(i);
					}
				}
				results.put(nearest);
			} else {
				for (int i = 0; i < places.length(); i++) {
					String place = places.getJSONObject(i).getString("formatted_address");
					if (place.toLowerCase(Locale.ROOT).contains(address.toLowerCase(Locale.ROOT))) {
						results.put(places.getJSONObject(i));
					}
				}
			}
			return new JSONObject().put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS")
					.put("results", results).toString();
		});
	}
}
