package net.renvivex.android.saudi.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import net.renvivex.android.saudi.R;

/**
 * Loading dialog, shown and dismissed by tag.
 */
public class ProgressDialogFragment extends DialogFragment {

	/**
	 * @param cancelable whether back or a touch outside may close the dialog
	 */
	public static ProgressDialogFragment newInstance(boolean cancelable) {
		ProgressDialogFragment frag = new ProgressDialogFragment();
		Bundle args = new Bundle();
		args.putBoolean("cancelable", cancelable);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		setCancelable(getArguments().getBoolean("cancelable"));
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getString(R.string.loading));
		dialog.setIndeterminate(true);
		return dialog;
	}
}
