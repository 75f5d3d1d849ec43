package com.xtremelabs.utilities.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.xtremelabs.utilities.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Images by URL: a memory cache of decoded bitmaps over a cache of image files, filled from the
 * network on demand.
 */
public class ImageCache {

	private static final int DEFAULT_MEMORY_CACHE_COUNT = 100;

	private static LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(DEFAULT_MEMORY_CACHE_COUNT);
	private static HardDriveImageCacher diskCache;
	private static long diskCacheSizeInBytes;

	private ImageCache() {
	}

	/**
	 * Keeps at most imageCount bitmaps in memory and imageCacheSizeInKb of files on disk.
	 */
	public static synchronized void init(Context context, int imageCount, int imageCacheSizeInKb) {
		memoryCache = new LruCache<String, Bitmap>(imageCount);
		diskCache = new HardDriveImageCacher(new File(context.getCacheDir(), "images"));
		diskCacheSizeInBytes = imageCacheSizeInKb * 1024L;
	}

	/**
	 * The cached image, from memory or from its file; null when it has not been downloaded.
	 */
	public static Bitmap getBitmapDirectlyFromCache(String url) {
		Bitmap bitmap = memoryCache.get(url);
		HardDriveImageCacher files = diskCache;
		if (bitmap == null && files != null) {
			ImageHolder imageHolder = files.read(url);
			if (imageHolder != null) {
				bitmap = imageHolder.getBitmap();
				memoryCache.put(url, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * The cached image, downloading it first when needed; null when it cannot be had. Blocks, so
	 * it must not run on the main thread.
	 */
	public static Bitmap getBitmap(String url) {
		Bitmap bitmap = getBitmapDirectlyFromCache(url);
		if (bitmap == null) {
			InputStream stream = LibraryUtilities.streamFromURL(url);
			if (stream != null) {
				try {
					byte[] bytes = CacheStatisticsWrapper.getByteArray(stream);
					bitmap = BitmapManager.getImage(bytes);
					if (bitmap != null) {
						memoryCache.put(url, bitmap);
						HardDriveImageCacher files = diskCache;
						if (files != null) {
							files.write(url, bytes);
							files.executeLRU(diskCacheSizeInBytes);
						}
					}
				} catch (IOException e) {
					Logger.ex("Could not download image " + url, e);
				} finally {
					try {
						stream.close();
					} catch (IOException e) {
						Logger.ex(e);
					}
				}
			}
		}
		return bitmap;
	}
}
