/*
 * Base for dashboard image-ad controls. Subclasses display an ad from its AdConfig, while this
 * class supplies density-specific image URLs and click analytics. setDpi reads the current display
 * density, and getDpiUrl maps it to a resource suffix that is inserted into the image URL. The
 * static reportAdClickAnalytic picks a page name, a section and a click label from the all-star
 * flag or the ad type. It sets those values, adds a click-event evar with a carrier-dependent
 * prefix, then sends.
 */
package com.quasatec.gametime.dashcontrols;

import android.os.Bundle;
import android.util.DisplayMetrics;

import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.baseactivity.CommonActivity;
import com.quasatec.gametimelibrary.dashcontrols.DashViewControl;
import com.quasatec.gametimelibrary.parsers.AdConfig;
import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.UrlUtilities;

public abstract class ImageAdControl extends DashViewControl {

    protected static final String SPRINT_CLICK = "sprint_click";
    protected static final String VANILLA_CLICK = "click";

    /**
     * Each value selects its own branch of page name, section and click label in
     * reportAdClickAnalytic.
     */
    public enum ImageAdType {
        PENCIL, FREE_TRIAL, SERIES_HUB, AUDIO, SAMSUNG, SAMSUNG_EXPERIENCE_PENCIL;
    }

    /**
     * Suffixes named after the Android density buckets; getDpiUrl chooses exactly one of them for
     * each URL.
     */
    protected static final String LOW_RES = "_ldpi";
    protected static final String MED_RES = "_mdpi";
    protected static final String HIGH_RES = "_hdpi";
    protected static final String XHIGH_RES = "_xhdpi";
    protected static final String XXHIGH_RES = "_xxhdpi";

    /**
     * Subclasses decide how an ad described by the given config is actually shown.
     */
    protected abstract void showImageAd(AdConfig config);

    public ImageAdControl(final CommonActivity activity) {
        super(activity);
    }

    /**
     * Returns a new URL and stores nothing. It needs the control's activity to have a window
     * manager with a default display.
     */
    public String setDpi(final String url) {
        final DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        return getDpiUrl(url, metrics.densityDpi);
    }

    public static String getDpiUrl(final String baseUrl, final int metrics) {
        String density;
        // Matches Android's standard densityDpi values: 120 low, 160 medium, 320 extra high, 480
        // extra-extra high. Every other value, including 240 and in-between densities such as 213
        // or 400, falls to the default "_hdpi".
        switch (metrics) {
            case 120:
                density = LOW_RES;
                break;
            case 160:
                density = MED_RES;
                break;
            case 320:
                density = XHIGH_RES;
                break;
            case 480:
                density = XXHIGH_RES;
                break;
            default:
                density = HIGH_RES;
        }

        // The chosen suffix is handed to UrlUtilities together with the base URL; for a density of
        // 320 the suffix passed is "_xhdpi".
        return UrlUtilities.insertStringBeforeLastDot(baseUrl, density);
    }

    /**
     * Intentionally empty: image ads ignore league-view and time-bundle refreshes.
     */
    @Override
    public void refreshView(boolean isLeagueView, Bundle timeBundle) {
    }

    public static void reportAdClickAnalytic(
            final ImageAdControl.ImageAdType imageAdType, final String clickLocation,
            final boolean isAllStar) {

        // Each branch assigns pageName and reads it only inside itself. eVarType starts empty, so
        // an unmatched ad type with no all-star flag still sends a click event with an empty label
        // between the colons.
        final String pageName;
        String eVarType = "";
        // The all-star flag is checked first, so it overrides whatever ad type is passed.
        if (isAllStar) {
            pageName = "allstar2014:main";
            InteractionAnalytics.setAnalytics(
                    pageName, OmnitureTrackingHelper.Section.ALL_STAR.toString(), "allstar2014",
                    "Portrait", "false", "main:allstar2014:pencilad");
            eVarType = "allstar2014pencil";
        } else if (imageAdType == ImageAdControl.ImageAdType.PENCIL) {
            pageName = "Pencil Ad";
            InteractionAnalytics.setAnalytics(
                    pageName, OmnitureTrackingHelper.Section.HOME.toString(), "Pencil ad", "Portrait",
                    "false", "home:pencil click");
            eVarType = "pencil";
        } else if (imageAdType == ImageAdControl.ImageAdType.FREE_TRIAL) {
            pageName = "Free Trial Banner";
            InteractionAnalytics.setAnalytics(
                    pageName, OmnitureTrackingHelper.Section.HOME.toString(), "Free Trial Banner",
                    "Portrait", "false", "home:free trial click");
            eVarType = "free trial";
        } else if (imageAdType == ImageAdControl.ImageAdType.SERIES_HUB) {
            pageName = "Series Hub Banner";
            InteractionAnalytics.setAnalytics(
                    pageName, OmnitureTrackingHelper.Section.HOME.toString(), "Series Hub Banner",
                    "Portrait", "false", "home:series hub click");
            eVarType = "series hub";
        } else if (imageAdType == ImageAdControl.ImageAdType.AUDIO) {
            pageName = "Sprint Radio Banner";
            InteractionAnalytics.setAnalytics(
                    pageName, OmnitureTrackingHelper.Section.HOME.toString(), "Sprint Radio Banner",
                    "Portrait", "false", "home:sprint radio click");
            eVarType = "sprint radio";
        } else if (imageAdType == ImageAdType.SAMSUNG) {
            pageName = "Samsung Banner";
            InteractionAnalytics.setAnalytics(
                    pageName, OmnitureTrackingHelper.Section.HOME.toString(),
                    "Samsung Pencil Banner", "Portrait", "false", "home:samsung pencil click");
            eVarType = "samsung pencil";
        } else if (imageAdType == ImageAdType.SAMSUNG_EXPERIENCE_PENCIL) {
            // The only branch that puts clickLocation into the interaction name and also sets the
            // subsection evar to the page name.
            pageName = "samsung:flyout";
            InteractionAnalytics.setAnalytics(
                    pageName, OmnitureTrackingHelper.Section.SAMSUNG.toString(), "samsung",
                    "Portrait", "false", "interaction:samsung:" + clickLocation);
            InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, pageName);
            eVarType = "interaction:samsung";
       }

        // The click evar is built as prefix, label, then location. For example, PENCIL clicked at
        // "top" when the carrier check is false gives "vanilla:pencil:top".
        if (CarrierUtility.isSprintFamily()) {
            InteractionAnalytics.setEvar(
                    OmnitureTrackingHelper.eVar.CLICK_EVENT,
                    "sprint:" + eVarType + ":" + clickLocation);
        } else {
            InteractionAnalytics.setEvar(
                    OmnitureTrackingHelper.eVar.CLICK_EVENT,
                    "vanilla:" + eVarType + ":" + clickLocation);
        }
        // Called last, after the page values and the click evar for this click have been set.
        InteractionAnalytics.sendAnalytics();
    }
}
