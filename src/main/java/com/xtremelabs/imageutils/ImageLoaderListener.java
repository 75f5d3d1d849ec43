package com.xtremelabs.imageutils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Told, on the main thread, how an image load ended.
 */
public interface ImageLoaderListener {
	public void onImageAvailable(ImageView imageView, Bitmap bitmap);

	public void onImageLoadError(String url);
}
