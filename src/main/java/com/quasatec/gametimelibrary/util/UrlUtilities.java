package com.quasatec.gametimelibrary.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import java.util.Map;
import java.util.TreeMap;

/**
 * Builds feed and image URLs.
 */
public class UrlUtilities {
    private static final String LOW_RES = "_ldpi";
    private static final String MED_RES = "_mdpi";
    private static final String HIGH_RES = "_hdpi";
    private static final String XHIGH_RES = "_xhdpi";
    private static final String XXHIGH_RES = "_xxhdpi";

    /**
     * Replaces every occurrence of the label, e.g. "{{gameId}}"; a null value removes it. A null
     * URL stays null.
     */
    public static String replaceLabelInUrl(String url, String label, String value) {
        return url == null ? null : url.replace(label, value == null ? "" : value);
    }

    /**
     * "bos_icon_menu.png" with "_hd" gives "bos_icon_menu_hd.png". Without a dot the string is
     * appended.
     */
    public static String insertStringBeforeLastDot(String url, String insert) {
        if (url == null) {
            return null;
        }
        int lastDot = url.lastIndexOf('.');
        int lastSlash = url.lastIndexOf('/');
        return lastDot > lastSlash ? url.substring(0, lastDot) + insert + url.substring(lastDot) : url + insert;
    }

    /**
     * Same feed: equal ignoring case and the query string. Two nulls are equivalent.
     */
    public static boolean isURLEquivalent(String url, String otherUrl) {
        if (url == null || otherUrl == null) {
            return url == otherUrl;
        }
        return stripQuery(url).equalsIgnoreCase(stripQuery(otherUrl));
    }

    private static String stripQuery(String url) {
        int query = url.indexOf('?');
        return query < 0 ? url : url.substring(0, query);
    }

    /**
     * The largest image of a width-keyed map; null when there is none.
     */
    public static String getBestFitImageURLFromTreeMap(TreeMap<Integer, String> images) {
        return getBestFitImageURLFromTreeMap(images, 0);
    }

    /**
     * The smallest image at least as wide as the view, else the largest. A width of 0 (a view
     * not laid out yet) gets the largest.
     */
    public static String getBestFitImageURLFromTreeMap(TreeMap<Integer, String> images, int width) {
        if (images == null || images.isEmpty()) {
            return null;
        }
        Map.Entry<Integer, String> fit = width > 0 ? images.ceilingEntry(width) : null;
        return fit != null ? fit.getValue() : images.lastEntry().getValue();
    }

    /**
     * Picks the density version of a hero image that covers the given width in pixels.
     */
    public static String getHeroQualityImageUrl(String url, int largestPossibleWidth) {
        String quality;
        if (largestPossibleWidth <= 320) {
            quality = LOW_RES;
        } else if (largestPossibleWidth <= 480) {
            quality = MED_RES;
        } else if (largestPossibleWidth <= 720) {
            quality = HIGH_RES;
        } else if (largestPossibleWidth <= 1080) {
            quality = XHIGH_RES;
        } else {
            quality = XXHIGH_RES;
        }
        return insertStringBeforeLastDot(url, quality);
    }

    public static String setSponsorImageSizeUrl(String url) {
        return insertStringBeforeLastDot(url, getDensitySuffix(getMetrics().densityDpi));
    }

    public static String setCloseGameSponsorImageSizeUrl(Context context, String url) {
        return insertStringBeforeLastDot(url, getDensitySuffix(context.getResources().getDisplayMetrics().densityDpi));
    }

    private static String getDensitySuffix(int densityDpi) {
        String suffix;
        if (densityDpi <= DisplayMetrics.DENSITY_LOW) {
            suffix = LOW_RES;
        } else if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            suffix = MED_RES;
        } else if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            suffix = HIGH_RES;
        } else if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            suffix = XHIGH_RES;
        } else {
            suffix = XXHIGH_RES;
        }
        return suffix;
    }

    /**
     * Adds the density suffix for the device: a phone gets one step below its density, a large
     * tablet _mdpi or _hdpi and an xlarge tablet _hdpi or _xhdpi.
     */
    public static String getFileNameAppendedWithQuality(Context context, String url) {
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        boolean highDensity = densityDpi >= DisplayMetrics.DENSITY_XHIGH;
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        String quality;
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            quality = highDensity ? XHIGH_RES : HIGH_RES;
        } else if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            quality = highDensity ? HIGH_RES : MED_RES;
        } else {
            quality = highDensity ? HIGH_RES : (densityDpi == DisplayMetrics.DENSITY_HIGH ? MED_RES : LOW_RES);
        }
        return insertStringBeforeLastDot(url, quality);
    }

    /**
     * The display metrics of the application context.
     */
    public static DisplayMetrics getMetrics() {
        return LibraryUtilities.getApplicationContext().getResources().getDisplayMetrics();
    }
}
