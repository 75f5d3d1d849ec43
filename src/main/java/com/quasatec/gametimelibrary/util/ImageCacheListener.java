package com.quasatec.gametimelibrary.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.xtremelabs.utilities.cache.ImageCache;
import com.xtremelabs.utilities.cache.ThreadPool;

/**
 * Gets one image into the image cache and shows it in a view when it arrives; the library's
 * default logo is shown when it cannot be had. A null view only fills the cache.
 */
public class ImageCacheListener {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String url;
    private final ImageView imageView;
    private final boolean tagImageView;
    private volatile boolean cancelled = false;

    /**
     * @param tagImageView when true, the view is tagged with the URL and only takes the image
     *                     while the tag still matches, as a reused list view may have moved on.
     */
    public ImageCacheListener(String url, ImageView imageView, boolean tagImageView) {
        this.url = url;
        this.imageView = imageView;
        this.tagImageView = tagImageView;
        if (imageView != null && tagImageView) {
            imageView.setTag(url);
        }
        ThreadPool.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = ImageCache.getBitmap(ImageCacheListener.this.url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onImageReceived(bitmap);
                    }
                });
            }
        });
    }

    private void onImageReceived(Bitmap bitmap) {
        if (cancelled || imageView == null || (tagImageView && !url.equals(imageView.getTag()))) {
            return;
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else if (LibraryUtilities.getDefaultLogoId() != 0) {
            imageView.setImageResource(LibraryUtilities.getDefaultLogoId());
        }
    }

    /**
     * The image is still cached when it arrives, but no longer shown.
     */
    public void cancel() {
        cancelled = true;
    }
}
