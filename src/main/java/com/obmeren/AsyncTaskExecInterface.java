package com.obmeren;

import android.os.AsyncTask;

/**
 * 
 * Runs an {@link AsyncTask} with the given arguments.
 * 
 */
public interface AsyncTaskExecInterface {
	<T> void execute(AsyncTask<T,?,?> task, T... args);
}
