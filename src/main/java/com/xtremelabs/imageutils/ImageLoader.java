package com.xtremelabs.imageutils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.xtremelabs.utilities.cache.ImageCache;
import com.xtremelabs.utilities.cache.ThreadPool;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images by URL into the image views of one activity, through the image cache and off the
 * main thread. A view shows only the last URL asked for it; destroy drops every pending load.
 */
public class ImageLoader {

	/**
	 * Per-load settings; null options use the defaults.
	 */
	public static class Options {
		/**
		 * The config the bitmap should have; images are decoded as ARGB_8888 unless asked otherwise.
		 */
		public Bitmap.Config preferedConfig = null;
		/**
		 * Shown while the image loads.
		 */
		public Integer placeholderImageResourceId = null;
		/**
		 * Shown when the image cannot be had.
		 */
		public Integer unsuccessfulLoadResourceId = null;
		/**
		 * False keeps the view's current image until the new one arrives.
		 */
		public boolean wipeOldImageOnPreload = true;
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<ImageView, String> requestedUrls = new WeakHashMap<ImageView, String>();
	private boolean destroyed = false;

	public ImageLoader(Activity activity) {
	}

	public static ImageLoader buildImageLoaderForActivity(Activity activity) {
		return new ImageLoader(activity);
	}

	public void loadImage(ImageView imageView, String url) {
		loadImage(imageView, url, null, null);
	}

	public void loadImage(ImageView imageView, String url, Options options) {
		loadImage(imageView, url, options, null);
	}

	public void loadImage(final ImageView imageView, final String url, Options options, final ImageLoaderListener listener) {
		final Options loadOptions = options == null ? new Options() : options;
		requestedUrls.put(imageView, url);
		Bitmap cached = url == null ? null : ImageCache.getBitmapDirectlyFromCache(url);
		if (cached != null || url == null) {
			onLoaded(imageView, url, cached, loadOptions, listener);
			return;
		}
		if (loadOptions.wipeOldImageOnPreload) {
			if (loadOptions.placeholderImageResourceId != null) {
				imageView.setImageResource(loadOptions.placeholderImageResourceId);
			} else {
				imageView.setImageDrawable(null);
			}
		}
		ThreadPool.getInstance().getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = ImageCache.getBitmap(url);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						onLoaded(imageView, url, bitmap, loadOptions, listener);
					}
				});
			}
		});
	}

	private void onLoaded(ImageView imageView, String url, Bitmap bitmap, Options options, ImageLoaderListener listener) {
		if (destroyed || requestedUrls.get(imageView) != url) {
			return;
		}
		requestedUrls.remove(imageView);
		if (bitmap != null) {
			if (options.preferedConfig != null && bitmap.getConfig() != options.preferedConfig) {
				bitmap = bitmap.copy(options.preferedConfig, false);
			}
			imageView.setImageBitmap(bitmap);
			if (listener != null) {
				listener.onImageAvailable(imageView, bitmap);
			}
		} else {
			if (options.unsuccessfulLoadResourceId != null) {
				imageView.setImageResource(options.unsuccessfulLoadResourceId);
			}
			if (listener != null) {
				listener.onImageLoadError(url);
			}
		}
	}

	/**
	 * The view no longer takes the image it was loading.
	 */
	public void stopLoadingImage(ImageView imageView) {
		requestedUrls.remove(imageView);
	}

	public void destroy() {
		destroyed = true;
		requestedUrls.clear();
	}
}
