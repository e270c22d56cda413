/*
 * The constructor captures the screen's class name and the first handler beneath any earlier
 * ExceptionHandler instances; uncaughtException logs once and forwards to that handler.
 */
package com.widget;

import android.content.Context;
import android.util.Log;

/** Logs an uncaught exception with the screen it came from, then hands it to the previous handler. */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	private final String screen;
	private final Thread.UncaughtExceptionHandler previous;

	public ExceptionHandler(Context context) {
		screen = context.getClass().getName();
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// screens install a new handler on every start: chain past the ones already installed
		while (current instanceof ExceptionHandler) {
			// Following previous links skips every earlier ExceptionHandler, so however many are
			// installed, the crash is logged once and reaches the handler that was there before
			// any of them.
			current = ((ExceptionHandler) current).previous;
		}
		previous = current;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("ExceptionHandler", "crash in " + screen, ex);
		// With no earlier handler the exception is only logged.
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
