/*
 * Shows an error alert whose text is a string resource, optionally followed by a blank line and
 * the text of a Throwable. The create factories put everything into the fragment arguments, so
 * onCreateDialog can rebuild the message when the framework recreates the fragment. show then adds
 * the fragment under a fixed tag.
 */
package com.brinorio.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class ErrorDialogFragment extends DialogFragment {

	public static final String RESOURCE = "com.brinorio.android.ErrorDialog.RESOURCE";
	public static final String EXCEPTION = "com.brinorio.android.ErrorDialog.EXCEPTION";
	public static final String ERROR_DIALOG = "com.brinorio.android.ErrorDialog.ERROR_DIALOG";

	public static ErrorDialogFragment create(int resource, Throwable exception) {
		ErrorDialogFragment frag = new ErrorDialogFragment();
		Bundle args = new Bundle();
		args.putInt(RESOURCE, resource);
		args.putString(EXCEPTION, getNicerException(exception));
		frag.setArguments(args);
		return frag;
	}
	
	/**
	 * Without an EXCEPTION argument, onCreateDialog shows only the resource text.
	 */
	public static ErrorDialogFragment create(int resource) {
		ErrorDialogFragment frag = new ErrorDialogFragment();
		Bundle args = new Bundle();
		args.putInt(RESOURCE, resource);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int resource = getArguments().getInt(RESOURCE);
		String exception = getArguments().getString(EXCEPTION);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.error);
		if (exception == null) {
			builder.setMessage(getString(resource));
		} else {
			builder.setMessage(getString(resource) + "\n\n" + exception);
		}
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return builder.create();
	}
	
	public void show(FragmentActivity activity) {
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		ft.add(ErrorDialogFragment.this, ERROR_DIALOG);
		// Committing with state loss allowed avoids an exception when this is called after the
		// activity has saved its state, at the price that the dialog may not be restored.
		ft.commitAllowingStateLoss();
	}
	
	/**
	 * Falls back to the class's simple name when there is no message, so a bare
	 * NullPointerException shows as "NullPointerException"; exception must not be null.
	 */
	private static String getNicerException(Throwable exception) {
		return exception.getMessage() == null ? exception.getClass().getSimpleName() : exception.getMessage();
	}
}
