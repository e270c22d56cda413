/*
 * Turns a ConnectionResult error code from Google Play services into a readable message taken from
 * the app's string resources. The one static method reads the Resources of the given Context and
 * picks exactly one string for the code. The private constructor keeps the class from being
 * instantiated, so callers only use the static method.
 */
package com.dorvirio;

import android.content.Context;
import android.content.res.Resources;

import com.galtavia.R;
import com.google.android.gms.common.ConnectionResult;

/**
 * Maps location service connection error codes to readable messages.
 */
public class LocationServiceErrorMessages {
	// Constructs an instance of this class.
	private LocationServiceErrorMessages() {
	}

	// Returns the error string for a location monitoring service error code.
	public static String getErrorString(Context context, int errorCode) {
		String errorString;
		Resources mResources;
		// The context must be non-null, since its Resources supply every returned string.
		mResources = context.getResources();
		switch (errorCode) {

		case ConnectionResult.SERVICE_MISSING:
			errorString = mResources.getString(R.string.connection_error_missing);
			break;
		case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
			errorString = mResources.getString(R.string.connection_error_outdated);
			break;
		case ConnectionResult.SERVICE_DISABLED:
			errorString = mResources.getString(R.string.connection_error_disabled);
			break;
		case ConnectionResult.SIGN_IN_REQUIRED:
			errorString = mResources.getString(R.string.connection_error_sign_in_required);
			break;
		case ConnectionResult.INVALID_ACCOUNT:
			errorString = mResources.getString(R.string.connection_error_invalid_account);
			break;
		case ConnectionResult.RESOLUTION_REQUIRED:
			// Only a message is returned for this code; nothing here starts the resolution itself.
			errorString = mResources
					.getString(R.string.connection_error_needs_resolution);
			break;
		case ConnectionResult.NETWORK_ERROR:
			errorString = mResources.getString(R.string.connection_error_network);
			break;
		case ConnectionResult.INTERNAL_ERROR:
			errorString = mResources.getString(R.string.connection_error_internal);
			break;
		case ConnectionResult.SERVICE_INVALID:
			errorString = mResources.getString(R.string.connection_error_invalid);
			break;
		case ConnectionResult.DEVELOPER_ERROR:
			errorString = mResources
					.getString(R.string.connection_error_misconfigured);
			break;
		case ConnectionResult.LICENSE_CHECK_FAILED:
			errorString = mResources
					.getString(R.string.connection_error_license_check_failed);
			break;
		// Any code not listed above, such as ConnectionResult.SUCCESS, falls back to the generic
		// unknown-error string rather than throwing, so the method always returns a string.
		default:
			errorString = mResources.getString(R.string.connection_error_unknown);
			break;
		}
		return errorString;
	}
}
