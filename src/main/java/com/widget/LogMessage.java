/*
 * Thin static wrappers pass verbose and info messages to android.util.Log, and an instance method
 * shows a simple alert dialog.
 */
package com.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

public class LogMessage {

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	/** Tells the user that Google Play services or Maps are needed for this screen. */
	public void playServiceAlert(Context context, String title, String message) {
		// The OK button has a null listener, so tapping it only dismisses the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
