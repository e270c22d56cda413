/*
 * A title-less dialog whose only content is a ProgressBar; since it cannot be cancelled, whoever
 * shows it must dismiss it, as CallAPI does.
 */
package com.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/** A modal spinner shown while a page or a request loads. */
public class DoProgressDialog extends Dialog {

	public DoProgressDialog(Context context) {
		super(context);
		// Has to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
		setCancelable(false);
	}
}
