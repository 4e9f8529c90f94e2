/*
 * Builds a no-connection alert with one button, labelled retry or OK according to a flag kept in
 * the fragment arguments, so the choice survives recreation of the dialog. Pressing retry calls
 * doPositiveClick on the hosting SectionActivity, while OK only dismisses the dialog.
 */
package net.renvivex.android.saudi.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;

import net.renvivex.android.saudi.R;
import net.renvivex.android.saudi.SectionActivity;

/**
 * Alert shown when network is unreachable for loading app content
 * 
 */
public class ConnectionAlertDialogFragment extends DialogFragment {

	private static final String LOG_TAG = "ConnectionAlertDialogFragment";

	/**
	 * @param retry
	 *            if <code>true</code> shows RETRY button, if <code>false</code>
	 *            shows OK button
	 */
	public static ConnectionAlertDialogFragment newInstance(boolean retry) {
		ConnectionAlertDialogFragment frag = new ConnectionAlertDialogFragment();

		Bundle args = new Bundle();
		args.putBoolean("retry", retry);
		frag.setArguments(args);

		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		boolean retry = getArguments().getBoolean("retry");

		int message = R.string.alert_no_connection_message;
		int buttonLabel = R.string.alert_ok;

		if (retry) {
			buttonLabel = R.string.alert_dialog_retry;
		}

		return new AlertDialog.Builder(getActivity())
				.setMessage(message)
				.setPositiveButton(buttonLabel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

								Log.d(LOG_TAG,
										"no connection RETRY button clicked");

								// The flag is read again from the arguments. When retry is true,
								// the host activity must be a SectionActivity, or the cast throws
								// ClassCastException.
								boolean retry = getArguments().getBoolean(
										"retry");

								if (retry) {
									((SectionActivity) getActivity())
											.doPositiveClick();
								}

							}
						}).create();

	}

}
