// Stand-in for Google Play services (not served on any registry here): only what the app calls.
package com.google.android.gms.location;

/**
 * A circular region, named by its request id, that LocationClient keeps. The stand-in does not
 * watch the region (nothing in the app receives transitions), so only the id is kept.
 */
public interface Geofence {
	int GEOFENCE_TRANSITION_ENTER = 1;
	int GEOFENCE_TRANSITION_EXIT = 2;

	String getRequestId();

	final class Builder {
		private String requestId;

		public Builder setRequestId(String requestId) {
			this.requestId = requestId;
			return this;
		}

		public Builder setTransitionTypes(int transitionTypes) {
			return this;
		}

		public Builder setCircularRegion(double latitude, double longitude, float radius) {
			return this;
		}

		public Builder setExpirationDuration(long durationMillis) {
			return this;
		}

		public Geofence build() {
			// No checks here: the library throws when id, region, transitions or expiration is
			// unset.
			final String id = requestId;
			return new Geofence() {
				@Override
				public String getRequestId() {
					return id;
				}
			};
		}
	}
}
