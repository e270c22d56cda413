/*
 * Builds a simple alert from its arguments. newInstance stores a title resource id and a message
 * text in the fragment's arguments, which survive recreation of the fragment. onCreateDialog reads
 * them back each time the dialog is built. OK has no listener, so it only dismisses.
 */
package com.payment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.galtavia.R;

/** An alert with a title, a message and OK, e.g. for a payment the page reports as failed. */
public class ErrorDialogFragment extends DialogFragment {

	public static ErrorDialogFragment newInstance(int title, String message) {
		ErrorDialogFragment fragment = new ErrorDialogFragment();
		Bundle args = new Bundle();
		// The title is a string resource id, not text; setTitle(int) resolves it when the dialog
		// is built.
		args.putInt("title", title);
		args.putString("message", message);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setTitle(getArguments().getInt("title"))
				.setMessage(getArguments().getString("message"))
				.setPositiveButton(R.string.ok, null).create();
	}
}
