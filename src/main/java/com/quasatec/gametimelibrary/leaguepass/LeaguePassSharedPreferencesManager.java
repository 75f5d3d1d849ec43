/*
 * Persists League Pass sign-in state in one private SharedPreferences file, reached through the
 * library's application context. Strings and booleans are stored directly. The authentication,
 * authorization, geolocation and in-app or free-preview auth objects are turned into JSON with
 * Gson, stored under their own keys and parsed back on read. Every write uses a fresh editor
 * committed synchronously, and every read reopens the preferences, so calls share no in-memory
 * state. Login, in-app purchase and free-preview results sit under separate key pairs, so each
 * flow can be read back on its own.
 */
package com.quasatec.gametimelibrary.leaguepass;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthentication;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthorization;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassGeoLocation;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.xtremelabs.utilities.Logger;

public class LeaguePassSharedPreferencesManager {

    /**
     * Name of the preferences file; changing it leaves everything stored under the old name
     * unread.
     */
    private static final String LEAGUE_PASS_PREFERENCES_NAME = "NBASummerLeague_LeaguePassPreferences";

    /**
     * Keys within that file; each getter and setter pair must use the same key, and renaming one
     * makes earlier stored values unreadable.
     */
    private static final String LEAGUE_PASS_USERNAME = "slp_username";
    private static final String LEAGUE_PASS_PASSWORD = "slp_password";
    private static final String SUMMER_LEAGUE_PASS_FLAG = "summer_league_pass_flag";
    private static final String FREE_PREVIEW_FLAG = "free_preview_flag";
    private static final String IN_APP_PURCHASE_AUTH = "in_app_purchase_auth";
    private static final String LEAGUE_PASS_AUTHENTICATION = "slp_authentication_login";
    private static final String LEAGUE_PASS_AUTHORIZATION = "slp_authorization_login";
    private static final String LEAGUE_PASS_GEO_LOCATION = "slp_geo_location_login";
    private static final String LEAGUE_PASS_INAPP_AUTH = "slp_in_app_purchase_auth";
    private static final String LEAGUE_PASS_INAPP_GEO_LOCATION = "slp_in_app_geo_location";
    private static final String LEAGUE_PASS_FREE_PREVIEW_AUTH = "slp_free_preview_auth";
    private static final String LEAGUE_PASS_FREE_PREVIEW_GEO_LOCATION = "slp_free_preview_geo_location";
    private static final String USER_MARKETS = "user_markets";
    private static final String FULL_REGIONS = "full_regions";

    /**
     * Resolves the preferences file on every call, and returns null after logging an error when
     * LibraryUtilities has no application context.
     */
    public static SharedPreferences getPreferences() {
        SharedPreferences leaguePassPreferences = null;
        Context context = LibraryUtilities.getApplicationContext();
        if (context == null) {
            Logger.e("No application context for league pass shared preferences!");
        } else {
            leaguePassPreferences = context
                    .getSharedPreferences(LEAGUE_PASS_PREFERENCES_NAME, Context.MODE_PRIVATE);
        }

        return leaguePassPreferences;
    }

    /**
     * Writes both values in one commit. Passing null removes a key, as Editor.putString treats
     * null like remove, so both getters then fall back to null.
     */
    public static void setLeaguePassCredentials(String username, String password) {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(LEAGUE_PASS_USERNAME, username);
        edit.putString(LEAGUE_PASS_PASSWORD, password);
        edit.commit();
    }

    /**
     * Null when no username has been stored or it was cleared.
     */
    public static String getLeaguePassUsername() {
        return getPreferences().getString(LEAGUE_PASS_USERNAME, null);
    }

    public static String getLeaguePassPassword() {
        return getPreferences().getString(LEAGUE_PASS_PASSWORD, null);
    }

    /**
     * Both flags default to false until setGametimePlusAuthentication has written them.
     */
    public static boolean isGameTimePlusStateFromFreePreview() {
        return getPreferences().getBoolean(FREE_PREVIEW_FLAG, false);
    }

    public static boolean isLeaguePassAuthenticated() {
        return getPreferences().getBoolean(SUMMER_LEAGUE_PASS_FLAG, false);
    }

    /**
     * Writes the free-preview and league-pass flags in a single commit; these are the values
     * isGameTimePlusStateFromFreePreview and isLeaguePassAuthenticated read back.
     */
    public static void setGametimePlusAuthentication(boolean isAuthenticated,
            boolean isFromFreePreview, boolean isFromLeaguePass) {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(FREE_PREVIEW_FLAG, isFromFreePreview);
        edit.putBoolean(SUMMER_LEAGUE_PASS_FLAG, isFromLeaguePass);
        edit.commit();
    }

    /**
     * Raw string form of the in-app purchase auth; the JSON overload below uses a different key,
     * so the two never overwrite each other.
     */
    public static void setInAppPurchaseAuth(String inAppPurchaseAuth) {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(IN_APP_PURCHASE_AUTH, inAppPurchaseAuth);
        edit.commit();
    }

    public static String getInAppPurchaseAuth() {
        return getPreferences().getString(IN_APP_PURCHASE_AUTH, null);
    }

    /**
     * Serializes the three login objects with Gson under separate keys. A null argument is written
     * as the JSON text "null", which the matching getter parses back to null. Each key is
     * committed on its own, so a read between the commits can see a mix of new and old objects.
     */
    public static void saveLoginAuth(LeaguePassAuthentication auth, LeaguePassAuthorization author, LeaguePassGeoLocation geoLocation) {
        String json = null;

        Gson gson = new Gson();
        json = gson.toJson(auth, LeaguePassAuthentication.class);
        saveString(LEAGUE_PASS_AUTHENTICATION, json);

        json = gson.toJson(author, LeaguePassAuthorization.class);
        saveString(LEAGUE_PASS_AUTHORIZATION, json);

        json = gson.toJson(geoLocation, LeaguePassGeoLocation.class);
        saveString(LEAGUE_PASS_GEO_LOCATION, json);
    }

    /**
     * Single-key write shared by the JSON savers and the market and region setters; commit()
     * writes synchronously and its boolean result is not checked here.
     */
    private static void saveString(String prefString, String value) {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(prefString, value);
        edit.commit();
    }

    /**
     * Returns null when nothing is stored, since Gson maps a null string to null. It also returns
     * null when the stored text is not valid JSON for this type, in which case the parse error is
     * logged.
     */
    public static LeaguePassAuthentication getLeaguePassAuthentication() {
        String auth = getPreferences().getString(LEAGUE_PASS_AUTHENTICATION, null);
        LeaguePassAuthentication authentication = null;

        try {
            Gson gson = new Gson();
            authentication = gson.fromJson(auth, LeaguePassAuthentication.class);
        } catch (JsonSyntaxException e) {
            Logger.ex(e);
        }
        return authentication;
    }

    /**
     * Same null-on-missing and null-on-malformed behavior as getLeaguePassAuthentication, for the
     * authorization key.
     */
    public static LeaguePassAuthorization getLeaguePassAuthorization() {
        String auth = getPreferences().getString(LEAGUE_PASS_AUTHORIZATION, null);
        LeaguePassAuthorization authorization = null;

        try {
            Gson gson = new Gson();
            authorization = gson.fromJson(auth, LeaguePassAuthorization.class);
        } catch (JsonSyntaxException e) {
            Logger.ex(e);
        }
        return authorization;
    }

    /**
     * Reads the geolocation saved by saveLoginAuth; the in-app and free-preview geolocations live
     * under their own keys.
     */
    public static LeaguePassGeoLocation getLeaguePassGeoLocation() {
        String auth = getPreferences().getString(LEAGUE_PASS_GEO_LOCATION, null);
        LeaguePassGeoLocation geoLocation = null;

        try {
            Gson gson = new Gson();
            geoLocation = gson.fromJson(auth, LeaguePassGeoLocation.class);
        } catch (JsonSyntaxException e) {
            Logger.ex(e);
        }

        return geoLocation;
    }

    /**
     * Overload that stores an InAppPurchaseAuth object as JSON, separate from the raw-string
     * setter above. Any exception is caught and logged; if serializing the auth throws, the
     * geolocation step is skipped and its stored value stays as it was.
     */
    public static void setInAppPurchaseAuth(InAppPurchaseAuth auth,
            LeaguePassGeoLocation geoLocation) {
        String json = null;

        Gson gson = new Gson();

        try {
            json = gson.toJson(auth, InAppPurchaseAuth.class);
            saveString(LEAGUE_PASS_INAPP_AUTH, json);

            json = gson.toJson(geoLocation, LeaguePassGeoLocation.class);
            saveString(LEAGUE_PASS_INAPP_GEO_LOCATION, json);
        } catch (Exception e) {
            Logger.ex(e);
        }
    }

    /**
     * Only JsonSyntaxException is caught while parsing here, whereas the geolocation getter below
     * catches any exception.
     */
    public static InAppPurchaseAuth getInAppAuth() {
        String inAppAuth = getPreferences().getString(LEAGUE_PASS_INAPP_AUTH, null);
        InAppPurchaseAuth auth = null;

        try {
            Gson gson = new Gson();
            auth = gson.fromJson(inAppAuth, InAppPurchaseAuth.class);
        } catch (JsonSyntaxException e) {
            Logger.ex(e);
        }

        return auth;
    }

    public static LeaguePassGeoLocation getInAppGeoLocation() {
        String auth = getPreferences().getString(LEAGUE_PASS_INAPP_GEO_LOCATION, null);
        LeaguePassGeoLocation geoLocation = null;

        try {
            Gson gson = new Gson();
            geoLocation = gson.fromJson(auth, LeaguePassGeoLocation.class);
        } catch (Exception e) {
            Logger.ex(e);
        }

        return geoLocation;
    }

    /**
     * Same two-step save as the in-app overload, but under the free-preview keys, so a
     * free-preview grant and a purchase are stored side by side.
     */
    public static void setFreePreviewPurchaseAuth(InAppPurchaseAuth auth,
            LeaguePassGeoLocation geoLocation) {
        String json = null;

        Gson gson = new Gson();

        try {
            json = gson.toJson(auth, InAppPurchaseAuth.class);
            saveString(LEAGUE_PASS_FREE_PREVIEW_AUTH, json);

            json = gson.toJson(geoLocation, LeaguePassGeoLocation.class);
            saveString(LEAGUE_PASS_FREE_PREVIEW_GEO_LOCATION, json);
        } catch (Exception e) {
            Logger.ex(e);
        }
    }

    /**
     * Null when nothing was saved or when parsing fails; any exception during parsing is logged
     * and not rethrown.
     */
    public static InAppPurchaseAuth getFreePreviewAuth() {
        String inAppAuth = getPreferences().getString(LEAGUE_PASS_FREE_PREVIEW_AUTH, null);
        InAppPurchaseAuth auth = null;

        try {
            Gson gson = new Gson();
            auth = gson.fromJson(inAppAuth, InAppPurchaseAuth.class);
        } catch (Exception e) {
            Logger.ex(e);
        }

        return auth;
    }

    public static LeaguePassGeoLocation getFreePreviewGeoLocation() {
        String auth = getPreferences().getString(LEAGUE_PASS_FREE_PREVIEW_GEO_LOCATION, null);
        LeaguePassGeoLocation geoLocation = null;

        try {
            Gson gson = new Gson();
            geoLocation = gson.fromJson(auth, LeaguePassGeoLocation.class);
        } catch (Exception e) {
            Logger.ex(e);
        }

        return geoLocation;
    }

    /**
     * Stored as given, without parsing; a null argument removes the key.
     */
    public static void setUserMarkets(String markets) {
        saveString(USER_MARKETS, markets);
    }

    /**
     * Defaults to an empty string rather than null, so callers get "" before any markets were
     * saved.
     */
    public static String getUserMarkets() {
        return getPreferences().getString(USER_MARKETS, "");
    }


    public static void setUserFullRegions(String userFullRegions) {
        saveString(FULL_REGIONS, userFullRegions);
    }

    /**
     * Like getUserMarkets, falls back to "" when no value is stored.
     */
    public static String getUserFullRegions() {
        return getPreferences().getString(FULL_REGIONS, "");
    }
}
