package net.renvivex.android.saudi.util;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import net.renvivex.android.saudi.R;

/**
 * Tells the push server which registration ids take breaking news, and keeps GCMRegistrar's
 * registered-on-server flag in step with the server's answer. Called off the main thread.
 */
public final class NewsServerUtilities {

	/**
	 * Registers the device's registration id on the push server and marks the device as
	 * registered there. A failed request leaves the flag as it was.
	 */
	public static void register(Context context, String regId) {
		Log.i(GCMCommonUtilities.TAG, "registering device (regId = " + regId + ")");
		if (post(GCMCommonUtilities.SERVER_URL + "/register", regId)) {
			GCMRegistrar.setRegisteredOnServer(context, true);
			GCMCommonUtilities.displayMessage(context, context.getString(R.string.server_registered));
		}
	}

	/**
	 * Removes the registration id from the push server and marks the device as no longer
	 * registered there.
	 */
	public static void unregister(Context context, String regId) {
		Log.i(GCMCommonUtilities.TAG, "unregistering device (regId = " + regId + ")");
		if (post(GCMCommonUtilities.SERVER_URL + "/unregister", regId)) {
			GCMRegistrar.setRegisteredOnServer(context, false);
			GCMCommonUtilities.displayMessage(context, context.getString(R.string.server_unregistered));
		}
	}

	/**
	 * Posts the registration id as the form field regId.
	 * @return true when the server answered 200
	 */
	private static boolean post(String endpoint, String regId) {
		HttpURLConnection conn = null;
		try {
			byte[] body = ("regId=" + URLEncoder.encode(regId, "UTF-8")).getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(endpoint).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				Log.e(GCMCommonUtilities.TAG, endpoint + " answered " + status);
			}
			return status == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			Log.e(GCMCommonUtilities.TAG, "could not reach " + endpoint, e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
