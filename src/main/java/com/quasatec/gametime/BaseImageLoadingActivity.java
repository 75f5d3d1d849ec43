/*
 * Wraps an image loader owned by the activity so subclasses can load remote images into views with
 * a few preset option sets. The loader is created in onCreate and destroyed in onDestroy, so every
 * load or stop call must fall between those two lifecycle points. Each public helper builds an
 * Options object, or passes none, and hands it to the same loader.
 */
package com.quasatec.gametime;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.xtremelabs.imageutils.ImageLoader;
import com.xtremelabs.imageutils.ImageLoaderListener;

public class BaseImageLoadingActivity extends BaseSherlockAdActivity {

    /**
     * Null until onCreate runs; calling any load method earlier would throw.
     */
    private ImageLoader imageLoader;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = new ImageLoader(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the loader after the superclass teardown; the field is not cleared, so later
        // calls still reach a destroyed loader.
        imageLoader.destroy();
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void loadImage(final ImageView imageView, final String url) {
        loadImageWithOptions(imageView, url, null);
    }

    public void loadImageHighQuality(final ImageView imageView, final String url) {
        final ImageLoader.Options options = new ImageLoader.Options();
        // Requests full 32-bit colour per pixel instead of the loader's default configuration.
        options.preferedConfig = Bitmap.Config.ARGB_8888;

        loadImageWithOptions(imageView, url, options);
    }

    public void loadImage(final ImageView imageView, final String url, final int placeholderImageResourceId) {
        final ImageLoader.Options options = new ImageLoader.Options();
        options.placeholderImageResourceId = placeholderImageResourceId;

        loadImageWithOptions(imageView, url, options);
    }

    public void loadImageWithFallback(final ImageView imageView, final String url, final int fallback) {
        final ImageLoader.Options options = new ImageLoader.Options();
        // The fallback resource is shown when the download or decode fails, unlike the
        // placeholder, which is shown while loading.
        options.unsuccessfulLoadResourceId = fallback;

        imageLoader.loadImage(imageView, url, options);
    }

    public void loadImageOverOldImage(final ImageView imageView, final String url) {
        final ImageLoader.Options options = new ImageLoader.Options();
        // Keeps the view's current image in place during the preload instead of clearing it first.
        options.wipeOldImageOnPreload = false;
        loadImageWithOptions(imageView, url, options);
    }

    private void loadImageWithOptions(final ImageView imageView, final String url, final ImageLoader.Options options) {
        imageLoader.loadImage(imageView, url, options);
    }

    public void loadImage(final ImageView imageView, final String url, ImageLoaderListener listener) {
        // Passes null options, so the loader's defaults apply; the listener receives the load
        // result.
        imageLoader.loadImage(imageView, url, null, listener);
    }

    public void stopImageLoad(final ImageView imageView) {
        imageLoader.stopLoadingImage(imageView);
    }
}
