package net.renvivex.android.saudi.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import java.io.UnsupportedEncodingException;

import net.renvivex.android.saudi.BreakingNewsActivity;
import net.renvivex.android.saudi.R;

/**
 * Common GCM helper methods and constants
 */
public final class GCMCommonUtilities {

	/**
	 * MESSAGE_INTENT_PARAM is the GCM extra read by NewsIntentService. FULLNEWS_INTENT_PARAM is
	 * the extra key under which the message is passed to BreakingNewsActivity.
	 */
	public static final String EXTRA_MESSAGE = "message";
	public static final String MESSAGE_INTENT_PARAM = "breakNews";
	public static final String FULLNEWS_INTENT_PARAM = "fullbrknews";
	
	// GCM sender id
	public static final String SENDER_ID = "YOUR_SENDER_ID"; 

	/**
	 * Intent used to display a message in the screen.
	 */
	public static final String DISPLAY_MESSAGE_ACTION = "net.renvivex.android.utils.DISPLAY_MESSAGE";

	static final String SERVER_URL = "http://push.example/gcm.server";

	static final String TAG = "GCMCommonUtilities";

	/**
	 * Notifies UI to display a message.
	 *
	 * @param context application's context.
	 * @param message message to be displayed.
	 */
	static void displayMessage(Context context, String message) {
		// Delivered to any receiver registered for DISPLAY_MESSAGE_ACTION.
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
	
	// no delay, then vibrate for 3 seconds
	public static long[] VIBRATION_PATTERN = new long[]{0, 3000};
	
	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	public static void generateNotification(Context context, String message, String paramName) {
		
		int icon = R.drawable.icon;
		long when = System.currentTimeMillis();
		
		String title = context.getString(R.string.app_name);
		
		String utfMessage = "";
		try {
			// message must not be null, or getBytes throws. Encoding and decoding with the same
			// charset gives back an equal string for well-formed text.
			utfMessage = new String(message.getBytes("UTF-8"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// read the notification settings
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(context)
		        .setSmallIcon(icon)
		        .setContentTitle(title)
		        .setContentText(utfMessage)
		        .setWhen(when)
		        .setSound(Uri.parse(sharedPreferences.getString("notifications_new_message_ringtone", Settings.System.DEFAULT_RINGTONE_URI.toString())))
		        .setAutoCancel(true);	
		
		// vibrate only if enabled in the settings
		if (sharedPreferences.getBoolean("notifications_new_message_vibrate", false)) {
			mBuilder.setVibrate(VIBRATION_PATTERN);
		}
			
		Intent notificationIntent = new Intent(context, BreakingNewsActivity.class);
		notificationIntent.putExtra(paramName, utfMessage);
		// FLAG_ACTIVITY_CLEAR_TASK only works together with NEW_TASK. NEW_TASK is needed because
		// the context is not necessarily an activity.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
		// PendingIntent, whose extras are replaced by the latest message.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(contentIntent);
		
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    // Builds the notification and issues it.
	    mNotificationManager.notify(0, mBuilder.build()); // 0 is id
	}
}
