package com.quasatec.gametimebig.dashcontrols;

import android.util.DisplayMetrics;

import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimelibrary.util.UrlUtilities;
import com.xtremelabs.utilities.cache.ImageCache;
import com.xtremelabs.utilities.cache.ThreadPool;

/**
 * The phone's hero page factory, which can also fetch a hero image into the cache before its page
 * is built.
 */
public class HeroViewPagerViewFactory extends com.quasatec.gametime.dashcontrols.HeroViewPagerViewFactory {

    private final BaseImageLoadingActivity activity;

    public HeroViewPagerViewFactory(BaseImageLoadingActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Downloads the image in the size getHeroPage asks for, so the page shows it at once. A null
     * url does nothing.
     */
    public void preloadImageToDisk(String imageUrl) {
        if (imageUrl != null) {
            final DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            final String url = UrlUtilities.getHeroQualityImageUrl(imageUrl,
                    Math.max(metrics.widthPixels, metrics.heightPixels));
            ThreadPool.getInstance().getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    ImageCache.getBitmap(url);
                }
            });
        }
    }
}
