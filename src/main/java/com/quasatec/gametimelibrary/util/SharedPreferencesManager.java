package com.quasatec.gametimelibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.parsers.TeamsParser;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.cache.ImageCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONException;

/**
 * The app's settings, and the saved master config and teams feed that are restored on start.
 * Expiry times are epoch milliseconds.
 */
public class SharedPreferencesManager {

    private static final String PREFERENCES_NAME = "NBASummerLeague_Preferences";

    private static final String MASTER_CONFIG_JSON = "master_config_json";
    private static final String MASTER_CONFIG_EXPIRY_TIME = "master_config_expiry_time";
    private static final String CURRENT_LP_CONFIG_URL = "current_lp_config_url";
    private static final String TEAM_JSON = "team_json";
    private static final String TEAMS_JSON_EXPIRY_TIME = "teams_json_expiry_time";
    private static final String FAVOURITE_TEAM = "favourite_team";
    private static final String HIDE_SCORES = "hide_scores";
    private static final String NOTIFY_SCORES_ARE_HIDDEN_ON_BRACKET = "notify_scores_are_hidden_on_bracket";
    private static final String LOCAL_TIME = "local_time";
    private static final String FIRST_BOOT = "first_boot";
    private static final String LAST_INTERSTITIAL_ID = "last_interstitial_id";
    private static final String LATEST_VERSION_CODE = "latest_version_code";
    private static final String SETTING_ENABLED_PREFIX = "setting_enabled_";
    private static final String DRAWER_OPENED_ON_FIRST_LOAD = "drawer_opened_on_first_load";
    private static final String NATURAL_OPPOSITE_ROTATION = "natural_opposite_rotation";
    private static final String ESPN_MCD_URL = "espn_mcd_url";
    private static final String ESPN_URL = "espn_url";
    private static final String ESPN_URL_EXPIRY_TIME = "espn_url_expiry_time";

    /**
     * Needs only the application context, so it works before loadSharedPreferences has run.
     */
    public static SharedPreferences getPreferences() {
        SharedPreferences preferences = null;
        Context context = LibraryUtilities.getApplicationContext();
        if (context == null) {
            Logger.e("No application context for shared preferences!");
        } else {
            preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * Sets up the image cache and puts the saved master config and teams back in memory. On a first
     * run, or when the saved config does not parse, the default config shipped with the app is
     * used; it is not saved, so its expiry stays passed and the next check fetches a fresh one.
     */
    public static void loadSharedPreferences(int imageCacheFileCount, int imageCacheSizeInKb) {
        ImageCache.init(LibraryUtilities.getApplicationContext(), imageCacheFileCount, imageCacheSizeInKb);

        String savedConfig = getPreferences().getString(MASTER_CONFIG_JSON, null);
        boolean configLoaded = false;
        if (savedConfig != null) {
            try {
                MasterConfig.setMasterConfig(savedConfig);
                configLoaded = true;
            } catch (JSONException e) {
                Logger.ex("Saved master config does not parse", e);
            }
        }
        if (!configLoaded) {
            try {
                MasterConfig.setMasterConfig(readDefaultMasterConfig());
            } catch (JSONException e) {
                Logger.ex("Default master config does not parse", e);
            }
        }

        String savedTeams = getPreferences().getString(TEAM_JSON, null);
        if (savedTeams != null) {
            try {
                TeamsParser.setTeams(savedTeams);
            } catch (JSONException e) {
                Logger.ex("Saved teams do not parse", e);
            }
        }
    }

    private static String readDefaultMasterConfig() {
        String json = "";
        InputStream stream = LibraryUtilities.getApplicationContext().getResources()
                .openRawResource(R.raw.master_config_default);
        try {
            Scanner scanner = new Scanner(stream, "UTF-8").useDelimiter("\\A");
            json = scanner.hasNext() ? scanner.next() : "";
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                Logger.ex(e);
            }
        }
        return json;
    }

    public static void saveMasterConfigJson(String json) {
        long expiryTime = System.currentTimeMillis() + MasterConfig.getInstance().getRefreshInterval() * 1000L;
        getPreferences().edit().putString(MASTER_CONFIG_JSON, json)
                .putLong(MASTER_CONFIG_EXPIRY_TIME, expiryTime).commit();
    }

    public static long getMasterConfigExpiryTime() {
        return getPreferences().getLong(MASTER_CONFIG_EXPIRY_TIME, 0);
    }

    public static String getCurrentLPConfigUrl() {
        return getPreferences().getString(CURRENT_LP_CONFIG_URL, null);
    }

    public static void saveCurrentLPConfigUrl(String url) {
        getPreferences().edit().putString(CURRENT_LP_CONFIG_URL, url).commit();
    }

    /**
     * Null clears the saved teams and their expiry, so they are fetched again.
     */
    public static void saveTeamJson(String json) {
        long expiryTime = 0;
        if (json != null) {
            expiryTime = System.currentTimeMillis() + MasterConfig.getInstance().getTeamsRefreshInterval() * 1000L;
        }
        getPreferences().edit().putString(TEAM_JSON, json).putLong(TEAMS_JSON_EXPIRY_TIME, expiryTime).commit();
    }

    public static long getTeamsJsonExpiryTime() {
        return getPreferences().getLong(TEAMS_JSON_EXPIRY_TIME, 0);
    }

    /**
     * The favourite team's abbreviation, or null when none is chosen.
     */
    public static String getFavouriteTeam() {
        return getPreferences().getString(FAVOURITE_TEAM, null);
    }

    public static void setFavouriteTeam(String teamAbbr) {
        getPreferences().edit().putString(FAVOURITE_TEAM, teamAbbr).commit();
    }

    /**
     * Earlier versions registered team notification categories under the full team name
     * ("Boston Celtics_gamestart"); they are registered again under the team's abbreviation
     * ("BOS_gamestart").
     */
    public static void abbreviateNotificationTeams() {
        Map<String, TeamInfo> teamsByName = LibraryUtilities.getTeamInfoByName();
        if (teamsByName.isEmpty()) {
            // No teams loaded to rename to: push is left alone.
            return;
        }
        Context context = LibraryUtilities.getApplicationContext();
        List<String> categories = PushNotificationSubscriber.getAllRegisteredCategories(context);
        if (categories != null) {
            for (String category : new ArrayList<String>(categories)) {
                int underscore = category.indexOf('_');
                TeamInfo team = underscore > 0 ? teamsByName.get(category.substring(0, underscore)) : null;
                if (team != null) {
                    PushNotificationSubscriber.unregisterNotification(context, category);
                    PushNotificationSubscriber.registerNotification(context, team.getKey() + category.substring(underscore));
                }
            }
        }
    }

    public static boolean getHideScoresFlag() {
        return getPreferences().getBoolean(HIDE_SCORES, false);
    }

    public static void setHideScoresFlag(boolean hideScores) {
        getPreferences().edit().putBoolean(HIDE_SCORES, hideScores).commit();
    }

    public static void setNotifyScoresAreHiddenOnBracket(boolean notify) {
        getPreferences().edit().putBoolean(NOTIFY_SCORES_ARE_HIDDEN_ON_BRACKET, notify).commit();
    }

    /**
     * True shows times in the device's time zone instead of US Eastern.
     */
    public static boolean getLocalTimeFlag() {
        return getPreferences().getBoolean(LOCAL_TIME, false);
    }

    public static void setLocalTimeFlag(boolean localTime) {
        getPreferences().edit().putBoolean(LOCAL_TIME, localTime).commit();
    }

    public static boolean isFirstBoot() {
        return getPreferences().getBoolean(FIRST_BOOT, true);
    }

    public static void onFirstBootComplete() {
        getPreferences().edit().putBoolean(FIRST_BOOT, false).commit();
    }

    public static int getLastInterstitialIdReceieved() {
        return getPreferences().getInt(LAST_INTERSTITIAL_ID, 0);
    }

    public static void setLastInterstitialIdReceieved(int id) {
        getPreferences().edit().putInt(LAST_INTERSTITIAL_ID, id).commit();
    }

    /**
     * The latest version the user has been told about.
     */
    public static int getLatestVersionCode() {
        return getPreferences().getInt(LATEST_VERSION_CODE, 0);
    }

    public static void saveLatestVersionCode() {
        getPreferences().edit().putInt(LATEST_VERSION_CODE, MasterConfig.getInstance().getLatestVersion()).commit();
    }

    public static boolean getSettingEnabledFor(String setting, boolean defaultValue) {
        return getPreferences().getBoolean(SETTING_ENABLED_PREFIX + setting, defaultValue);
    }

    public static void setSettingEnabledFor(String setting, boolean enabled) {
        getPreferences().edit().putBoolean(SETTING_ENABLED_PREFIX + setting, enabled).commit();
    }

    public static boolean getHasDrawerOpenedOnFirstLoad() {
        return getPreferences().getBoolean(DRAWER_OPENED_ON_FIRST_LOAD, false);
    }

    public static void setHasDrawerOpenedOnFirstLoad(boolean opened) {
        getPreferences().edit().putBoolean(DRAWER_OPENED_ON_FIRST_LOAD, opened).commit();
    }

    /**
     * A Surface rotation constant, 1 (90 degrees) or 3 (270 degrees).
     */
    public static int getNaturalOppositeRotation() {
        return getPreferences().getInt(NATURAL_OPPOSITE_ROTATION, 1);
    }

    public static void saveNaturalOppositeRotation(int rotation) {
        getPreferences().edit().putInt(NATURAL_OPPOSITE_ROTATION, rotation).commit();
    }

    public static String getEspnMcdUrl() {
        return getPreferences().getString(ESPN_MCD_URL, null);
    }

    /**
     * The saved ESPN stream URL, or null when none is saved or it has expired.
     */
    public static String getEspnUrl() {
        SharedPreferences preferences = getPreferences();
        return System.currentTimeMillis() < preferences.getLong(ESPN_URL_EXPIRY_TIME, 0)
                ? preferences.getString(ESPN_URL, null) : null;
    }

    public static void saveEspnUrl(String url) {
        getPreferences().edit().putString(ESPN_URL, url).commit();
    }

    public static void saveESPNUrlExpiryTime(int seconds) {
        getPreferences().edit().putLong(ESPN_URL_EXPIRY_TIME, System.currentTimeMillis() + seconds * 1000L).commit();
    }
}
