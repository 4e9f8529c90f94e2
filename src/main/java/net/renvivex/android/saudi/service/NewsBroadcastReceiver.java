package net.renvivex.android.saudi.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives GCM's REGISTRATION and RECEIVE intents and hands them to {@link NewsIntentService},
 * which keeps the device awake until it has handled them.
 */
public class NewsBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NewsIntentService.runIntentService(context, intent);
	}
}
