package net.renvivex.android.saudi.util.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images into image views off the main thread, keeping them in its
 * {@link ImageCache} when it has one. Subclasses get the bitmap of a url in
 * {@link #processBitmap(String)}.
 * 
 */
public abstract class ImageWorker {

	/**
	 * The threads which get the images, shared by all workers
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private ImageCache imageCache;

	/**
	 * Sets the image of the url on the image view: at once when it is cached,
	 * otherwise once it is got, unless the view was given another url since.
	 */
	public void loadImage(final String url, final ImageView imageView) {
		imageView.setTag(url);
		Bitmap cached = imageCache != null ? imageCache.getBitmap(url) : null;
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = processBitmap(url);
				if (bitmap == null) {
					return;
				}
				if (imageCache != null) {
					imageCache.addBitmap(url, bitmap);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	public void setImageCache(ImageCache cache) {
		imageCache = cache;
	}

	/**
	 * Called off the main thread
	 * 
	 * @return the bitmap of the url, or null when it could not be got
	 */
	protected abstract Bitmap processBitmap(String url);
}
