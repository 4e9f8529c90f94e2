package net.renvivex.android.saudi.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Memory cache of the images of an {@link ImageWorker}, by url, holding up
 * to an eighth of the app's memory.
 * 
 */
public class ImageCache {

	private final LruCache<String, Bitmap> memoryCache;

	public ImageCache(Context context, String name) {
		int maxKilobytes = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memoryCache = new LruCache<String, Bitmap>(maxKilobytes) {
			@Override
			protected int sizeOf(String url, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	/**
	 * @return the cached image of the url, or null
	 */
	public Bitmap getBitmap(String url) {
		return memoryCache.get(url);
	}

	public void addBitmap(String url, Bitmap bitmap) {
		memoryCache.put(url, bitmap);
	}
}
