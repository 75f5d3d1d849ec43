package com.quasatec.gametimelibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen density and orientation helpers.
 */
public class ScreenUtilities {

    /**
     * In increasing density, so compareTo orders them.
     */
    public enum ScreenDensity {
        LDPI(DisplayMetrics.DENSITY_LOW),
        MDPI(DisplayMetrics.DENSITY_MEDIUM),
        HDPI(DisplayMetrics.DENSITY_HIGH),
        XHDPI(DisplayMetrics.DENSITY_XHIGH),
        XXHDPI(DisplayMetrics.DENSITY_XXHIGH),
        XXXHDPI(DisplayMetrics.DENSITY_XXXHIGH);

        private final int densityDpi;

        ScreenDensity(int densityDpi) {
            this.densityDpi = densityDpi;
        }
    }

    public static float getPixelsFromDP(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The density bucket of the screen, or the given default when the screen's density is not
     * one of the buckets.
     */
    public static ScreenDensity getScreenDensity(Context context, ScreenDensity defaultDensity) {
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        for (ScreenDensity density : ScreenDensity.values()) {
            if (density.densityDpi == densityDpi) {
                return density;
            }
        }
        return defaultDensity;
    }

    /**
     * The density's name in lower case, e.g. "hdpi"; null when unknown and no default is given.
     */
    public static String getQualityStringFromScreenDensity(Context context, ScreenDensity defaultDensity) {
        ScreenDensity density = getScreenDensity(context, defaultDensity);
        return density == null ? null : density.toString().toLowerCase();
    }

    /**
     * As getQualityStringFromScreenDensity, capped at the given density.
     */
    public static String getQualityStringFromScreenDensityWithThreshold(Activity activity, ScreenDensity defaultDensity,
                                                                        ScreenDensity threshold) {
        ScreenDensity density = getScreenDensity(activity, defaultDensity);
        if (density != null && density.compareTo(threshold) > 0) {
            density = threshold;
        }
        return density == null ? null : density.toString().toLowerCase();
    }

    public static boolean isPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
