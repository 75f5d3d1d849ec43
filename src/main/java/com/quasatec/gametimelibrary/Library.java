package com.quasatec.gametimelibrary;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

/**
 * A library to provide a centralized accessor to properties associated with the gametime library,
 * including whether the current project is in developer mode or not.
 * Therefore, in order for a project to use the library,
 * it needs to call one of the setupLibrary(...) methods, ideally in the
 * onCreate() method of the application.
 */
public final class Library {
    public enum AppType {
        REGULAR_SEASON,
        SUMMER_LEAGUE
    }

    public enum ClientType {
        ANDROID,
        ANDROID_TABLET,
        GOOGLETV,
        PROJECT_N
    }

    /**
     * Coordinates here are "latitude,longitude" strings.
     */
    public static final String FAKE_LOCATION = Locations.MIDDLE_OF_NOWHERE;
    private static final String ANDROID_CLIENT_TYPE = "android";
    private static final String ANDROID_TABLET_CLIENT_TYPE = "androidtablet";
    private static final String ANDROID_AMAZON_CLIENT_TYPE = "amazon";
    private static final String ANDROID_KEY = "ANDROID_KEY_PLACEHOLDER";
    private static final String ANDROID_TABLET_KEY = "ANDROID_TABLET_KEY_PLACEHOLDER";
    private static final String AMAZON = "Amazon";
    private static Class<? extends Activity> sVideoPlayerActivityClass;
    private static boolean sIsDeveloperMode = false;
    /**
     * Null until setupLibrary runs; getClientType, getEncryptionKey and getConfigUrl switch on it
     * and throw NullPointerException before setup.
     */
    private static ClientType sClientType;
    /**
     * Both flags stay false until AdConfigAccessor applies an ad config.
     */
    private static boolean sFreePreviewEnabledForPhone = false;
    private static boolean sFreePreviewEnabledForTablet = false;
    /**
     * Defaults to REGULAR_SEASON if setup is never called.
     */
    private static AppType sAppType = AppType.REGULAR_SEASON;

    private class Locations {
        public static final String TORONTO = "43.689722,-79.399567";
        public static final String ATLANTA = "33.747751,-84.388733";
        public static final String WASHINGTON_DC = "38.890498,-77.029266";
        public static final String OAKLAND = "37.804444,-122.270833";
        public static final String CLEVELAND = "41.498485,-81.694937";
        public static final String BOSTON = "42.358544,-71.061287";
        public static final String NEW_YORK = "40.750333,-73.993322";
        public static final String DETROIT = "42.341798,-83.052109";
        public static final String CHICAGO = "41.884387,-87.63176";
        public static final String LOS_ANGELES = "34.051522,-118.271942";
        public static final String FRESNO = "36.75,-119.766667";
        public static final String MIDDLE_OF_NOWHERE = "38.644763,-90.303497";
    }

    /**
     * This method sets up the library by setting up the properties. This method needs to be called
     * in order for the gametimelibrary to work. Ideally, call this in the application's
     * onCreate() method.
     *
     * @param context             A context to be used to initialize certain android
     *                            objects.
     * @param clientType          The client type of the project, such as phone or tablet
     * @param isDeveloperMode     Whether or not to be in developer mode.
     *                            In developer mode, the library reports that it is faking location.
     * @param videoPlayerActivity Video Player Activity class. We will launch this code to play the
     *                            videos.
     */
    public static void setupLibrary(final Context context, final ClientType clientType, final boolean isDeveloperMode,
                                    final Class<? extends Activity> videoPlayerActivity) {
        // This overload always uses AppType.REGULAR_SEASON.
        setupLibrary(context, AppType.REGULAR_SEASON, clientType, isDeveloperMode, videoPlayerActivity);
    }

    /**
     * This method sets up the library by setting up the properties. This method needs to be called
     * in order for the gametimelibrary to work. Ideally, call this in the application's
     * onCreate() method.
     *
     * @param context             A context to be used to initialize certain android
     *                            objects.
     * @param appType             The app type for the calling application, for example reg season
     *                            or summer league app.
     * @param clientType          The client type of the project, such as phone or tablet
     * @param videoPlayerActivity Video Player Activity class. We will launch this code to play the
     *                            videos.
     * @param isDeveloperMode     Whether or not to be in developer mode.
     *                            In developer mode, the library reports that it is faking location.
     */
    public static void setupLibrary(final Context context, final AppType appType, final ClientType clientType,
                                    final boolean isDeveloperMode,
                                    final Class<? extends Activity> videoPlayerActivity) {
        // Every call overwrites all settings; the last call wins.
        LibraryUtilities.setApplicationContext(context);
        sAppType = appType;
        sIsDeveloperMode = isDeveloperMode;
        sClientType = clientType;
        sVideoPlayerActivityClass = videoPlayerActivity;
    }

    /**
     * Retrieve the Video Player Activity class.
     */
    public static Class<? extends Activity> getVideoPlayerActivityClass() {
        return sVideoPlayerActivityClass;
    }

    /**
     * Retrieve whether or not a project using the library is currently in developer mode.
     */
    public static boolean isDeveloperMode() {
        return sIsDeveloperMode;
    }

    /**
     * Same flag as developer mode; there is no separate switch for location.
     */
    public static boolean isFakingLocation() {
        return sIsDeveloperMode;
    }

    /**
     * Only ANDROID_TABLET reports "androidtablet"; ANDROID, GOOGLETV and PROJECT_N all report
     * "android".
     */
    public static String getClientType() {
        String clientType;
        switch (sClientType) {
            case ANDROID_TABLET:
                clientType = ANDROID_TABLET_CLIENT_TYPE;
                break;

            default:
                clientType = ANDROID_CLIENT_TYPE;
                break;
        }

        return clientType;
    }

    public static boolean isKindle() {
        // Depends only on the device maker, compared case-insensitively, not on the client type.
        return Build.MANUFACTURER.equalsIgnoreCase(AMAZON);
    }

    public static boolean isTabletBuild() {
        return sClientType == ClientType.ANDROID_TABLET;
    }

    public static boolean isGoogleTvBuild() {
        return sClientType == ClientType.GOOGLETV;
    }

    public static boolean isPhoneBuild() {
        return sClientType == ClientType.ANDROID;
    }

    public static boolean isProjectNBuild() {
        return sClientType == ClientType.PROJECT_N;
    }

    /**
     * GOOGLETV and PROJECT_N share the tablet key; ANDROID uses the phone key.
     */
    public static String getEncryptionKey() {
        String encryptionKey;
        switch (sClientType) {
            case GOOGLETV:
            case ANDROID_TABLET:
            case PROJECT_N:
                encryptionKey = ANDROID_TABLET_KEY;
                break;

            default:
                encryptionKey = ANDROID_KEY;
                break;
        }
        return encryptionKey;
    }

    /**
     * Returns the summer league config URL for every app type, regular season included.
     */
    public static String getConfigUrl() {
        return getSummerLeagueAppConfigUrl();
    }

    /**
     * Summer League apps url for League pass config
     */
    private static String getSummerLeagueAppConfigUrl() {
        String configUrl;
        switch (sClientType) {
            case ANDROID_TABLET:
                configUrl = MasterConfig.getInstance().getLeaguePassConfig(ANDROID_TABLET_CLIENT_TYPE);
                break;

            default:
                configUrl = MasterConfig.getInstance().getLeaguePassConfig(ANDROID_CLIENT_TYPE);
                break;
        }
        return configUrl;
    }

    public static final boolean isFreePreviewEnabled() {
        // GOOGLETV and PROJECT_N builds read the phone flag.
        return isTabletBuild() ? sFreePreviewEnabledForTablet : sFreePreviewEnabledForPhone;
    }

    public static final void setFreePreviewEnabledForPhone(boolean freePreviewEnabled) {
        sFreePreviewEnabledForPhone = freePreviewEnabled;
    }

    public static final void setFreePreviewEnabledForTablet(boolean freePreviewEnabled) {
        sFreePreviewEnabledForTablet = freePreviewEnabled;
    }

    public static boolean isForSeasonApp() {
        return sAppType == AppType.REGULAR_SEASON;
    }

    public static boolean isForSummerLeagueApp() {
        return sAppType == AppType.SUMMER_LEAGUE;
    }
}
