/*
 * Shows a custom toast as soon as it is built: the constructor inflates R.layout.toast, writes the
 * message into its R.id.text view, centres it vertically and calls show() itself, so callers only
 * construct it and need keep no reference.
 */
package com.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavia.R;

public class DoToast extends Toast {
	


	private static final int TOAST_DURATION = 4000;

	View layout ;

	/**
	 * This will display the Custom Toast
	 * @param context
	 * @param msg
	 */
	public DoToast(Context context, CharSequence msg) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	    layout = inflater.inflate(R.layout.toast, null);

	    TextView text = (TextView)layout.findViewById(R.id.text);
	    text.setText(msg);

	    setGravity(Gravity.CENTER_VERTICAL, 0, 0);
	    setDuration(TOAST_DURATION);
	    setView(layout);
		show();
	}

}
