/*
 * Downloads an image whole into memory, reads its dimensions, then decodes it with a power-of-two
 * sample size so that both sides stay at least the requested size when the source allows. It runs
 * on ImageWorker's background threads, and a null result means the image could not be got.
 */
package net.renvivex.android.saudi.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

/**
 * Image worker which downloads its images over http, decoded down to about
 * the size it is given.
 * 
 */
public class ImageFetcher extends ImageWorker {

	private static final String LOG_TAG = "ImageFetcher";

	private final int imageWidth;
	private final int imageHeight;

	public ImageFetcher(Context context, int width, int height) {
		imageWidth = width;
		imageHeight = height;
	}

	@Override
	protected Bitmap processBitmap(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			byte[] data = IOUtils.toByteArray(connection.getInputStream());

			// Halve the decoded size while it stays at least the size asked for
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first decode only fills outWidth and outHeight, without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inSampleSize = 1;
			// For a 1600x1200 image asked at 300x200: 800x600 and 400x300 pass, 200x150 fails, so
			// inSampleSize ends at 4 and the bitmap is 400x300.
			while (options.outWidth / (options.inSampleSize * 2) >= imageWidth
					&& options.outHeight / (options.inSampleSize * 2) >= imageHeight) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			// Undecodable data returns null here, which the worker treats as a failed load.
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (IOException e) {
			Log.e(LOG_TAG, "could not load image " + url + ": " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
