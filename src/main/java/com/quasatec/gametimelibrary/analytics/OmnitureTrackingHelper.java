/*
 * Sends app analytics through the ADMS_Measurement SDK and builds the values callers feed into it.
 * configureAppMeasurement binds the shared measure instance to a Context and sets its report suite
 * and tracking server. It should run before sendAnalytics so that events go through that
 * configured instance. sendAnalytics lower-cases the caller's hierarchy, app state, path, channel
 * and eVar values, maps the enum keys to variable numbers through analyticsVarsMap and eVarsMap,
 * tracks the event, then clears the variables. The other static helpers derive tagged values such
 * as subscription, auth state, favorite team, game date and orientation from preference managers
 * and the activity, and the Section enum supplies channel strings.
 */
package com.quasatec.gametimelibrary.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassSharedPreferencesManager;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.SLPurchasedCache;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.xtremelabs.utilities.Logger;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * OmnitureTrackingHelper.java
 * Helper class to call Omniture SDK
 */
public class OmnitureTrackingHelper {
    public static final String NBA_SERVER = "summer league";
    public static final String SAMSUNG_SERVER = "summer league samsung";

    public static final String SAMSUNG_TEMPLATE = "samsung";

    /**
     * Callers build page names, content types and hierarchies from these prefixes. The trailing
     * ':' and '|' separators let them append the next segment directly, e.g. hierPrefix +
     * "schedule" gives "sports|nba|summer league|schedule".
     */
    public static final String pageNamePrefix = "nba:";
    public static final String contentTypePrefix = "adbp:";
    public static final String hierPrefix = "sports|nba|summer league|";

    /**
     * These are the two values getOrientation returns. They are capitalized, so sendAnalytics
     * sends them as "landscape" or "portrait" when they are passed as an eVar.
     */
    public static final String LANDSCAPE = "Landscape";
    public static final String PORTRAIT = "Portrait";

    public static final String NBA = "nba";

    /**
     * Subscription and auth-state values. Each is already lower case, so the final toLowerCase in
     * getSubscription returns them unchanged.
     */
    private static final String NON_AUTH = "non-auth";
    private static final String FREE_PREVIEW = "free preview";
    private static final String FREE_PREVIEW_SPRINT = "free preview sprint";
    private static final String GAME_TIME = "summer league";
    private static final String GAME_TIME_PLUS = "summer league live";
    private static final String LEAGUE_PASS_MOBILE = "summer league live mobile";
    private static final String LEAGUE_PASS_SPRINT = "summer league sprint";
    private static final String SPRINT_NBA_APP = "sprint summer league";

    private static final String PROD_TRACKING_RSID = "PROD_RSID_PLACEHOLDER";
    private static final String DEV_TRACKING_RSID = "DEV_RSID_PLACEHOLDER";
    @SuppressWarnings({"UnusedDeclaration"})
    private static final String TESTING_TRACKING_RSID = "rsid";
    private static final String SPRINT_TESTING_TRACKING_RSID = "sprint_rsid";
    private static final String SPRINT_PROD_TRACKING_RSID = "SPRINT_PROD_RSID_PLACEHOLDER";
    private static final String SPRINT_DEV_TRACKING_RSID = "SPRINT_DEV_RSID_PLACEHOLDER";
    @SuppressWarnings({"UnusedDeclaration"})
    private static final String TESTING_TRACKING_SERVER = "192.168.102.189:50000";
    private static final String TRACKING_SERVER = "metrics.tracking.example";

    /**
     * Every tracking call uses this shared SDK instance. configureAppMeasurement replaces it with
     * the instance bound to a Context.
     */
    private static ADMS_Measurement measure = ADMS_Measurement.sharedInstance();

    /**
     * Slot numbers for the analyticsVar keys that sendAnalytics sends as numbered variables:
     * HIERARCHY goes to setHier and PATH_MASTER to setProp, both at slot 1. APPSTATE and CHANNEL
     * have no entry because they go through their own setters.
     */
    private static Hashtable<analyticsVar, Integer> analyticsVarsMap = new Hashtable<analyticsVar, Integer>() {{
        put(analyticsVar.HIERARCHY, 1);
        put(analyticsVar.PATH_MASTER, 1);
    }};

    /**
     * Every eVar constant has an entry here. sendAnalytics looks up each key the caller supplies,
     * so a constant added without an entry would get null as its slot number.
     */
    private static Hashtable<eVar, Integer> eVarsMap = new Hashtable<eVar, Integer>() {{
        put(eVar.PAGENAME, 26);
        put(eVar.SECTION, 27);
        put(eVar.SUBSECTION, 28);
        put(eVar.SERVER, 29);
        put(eVar.VIDEO_TYPE, 54);
        put(eVar.VIDEO_CATEGORY, 20);
        put(eVar.SUBSCRIPTION, 57);
        put(eVar.VIDEO_TITLE, 41);
        put(eVar.TEAM_NAME, 5);
        put(eVar.BUSINESS_UNIT, 30);
        put(eVar.TEMPLATE_TYPE, 32);
        put(eVar.CONTENT_TYPE, 33);
        put(eVar.AUTH_REQUIRED, 34);
        put(eVar.CODE_VERSION, 35);
        put(eVar.TIME_PARTING, 40);
        put(eVar.ORIENTATION, 56);
        put(eVar.GAME_ID, 19);
        put(eVar.MATCHUP, 61);
        put(eVar.AUTH_STATE, 62);
        put(eVar.PHOTO_GALLERY, 23);
        put(eVar.SPRINT_NAI, 60);
        put(eVar.SPRINT_MDN, 63);
        put(eVar.TOTAL_RUNTIME, 59);
        put(eVar.CLICK_EVENT, 17);
        put(eVar.CARRIER, 66);
        put(eVar.FEED_SOURCE, 64);
    }};

    /**
     * Configure the Omniture SDK as appropriate to the app requirements
     *
     * @param activity The android context the SDK instance is bound to
     */
    public static void configureAppMeasurement(Context activity) {
        // Rebinding to the Context replaces the instance created at class load, so the settings
        // below apply to the instance that sendAnalytics uses.
        measure = ADMS_Measurement.sharedInstance(activity);
        measure.setOfflineTrackingEnabled(true);
        measure.setDebugLogging(false);
        // When isSprintFamily() is true, both report suites are passed as one comma-separated list
        // so each hit reaches both of them. Otherwise only the main suite is used.
        if(CarrierUtility.isSprintFamily()) {
            measure.configureMeasurement(SPRINT_PROD_TRACKING_RSID + ","+PROD_TRACKING_RSID, TRACKING_SERVER);
        } else {
            measure.configureMeasurement(PROD_TRACKING_RSID, TRACKING_SERVER);
        }
    }

    /**
     * Send data to the Omniture SDK
     *
     * @param event           The event which is being tracked
     * @param analyticsVars      The hierarchy, app state, path and channel data
     * @param eVarsData The eVar data to send to the SDK
     */
    public static void sendAnalytics(String event, HashMap<analyticsVar, String> analyticsVars, HashMap<eVar, String> eVarsData) {
        // Both maps are dereferenced, so neither may be null. A key missing from analyticsVars
        // yields null, which toLowerCase passes unchanged to the SDK setter.
        measure.setHier(
                analyticsVarsMap.get(analyticsVar.HIERARCHY),
                toLowerCase(analyticsVars.get(analyticsVar.HIERARCHY)));

        measure.setAppState(toLowerCase(analyticsVars.get(analyticsVar.APPSTATE)));

        measure.setProp(
                analyticsVarsMap.get(analyticsVar.PATH_MASTER),
                toLowerCase(analyticsVars.get(analyticsVar.PATH_MASTER)));

        measure.setChannel(toLowerCase(analyticsVars.get(analyticsVar.CHANNEL)));

        // Each supplied eVar is lower-cased and set at the number eVarsMap gives. For example,
        // eVar.TEAM_NAME with "Home Team" sets eVar 5 to "home team".
        for (eVar key : eVarsData.keySet()) {
            String value = toLowerCase(eVarsData.get(key));

            measure.setEvar(eVarsMap.get(key), value);
        }

        Logger.d("Tracking event %s with data %s and eVars %s", event, analyticsVars, eVarsData);
        // "event1" and "event6", in any case, are sent with trackEvents. Any other event string
        // goes through track with an "events" override holding the string as given.
        if ("event1".equalsIgnoreCase(event) || "event6".equalsIgnoreCase(event)) {
            measure.trackEvents(event);
        } else {
            Hashtable<String, Object> variableOverride = new Hashtable<String, Object>();
            variableOverride.put("events", event);
            measure.track(null, variableOverride);
        }
        // Clearing after each send keeps this call's values from carrying into a later call that
        // may not set the same variables.
        measure.clearVars();
    }

    /**
     * Decides what subscription string to return based on carrier and auth state
     *
     * @return a subscription string
     */

    public static String getSubscription() {
        String subscription;
        // When isSprintFamily() is true, the result is LEAGUE_PASS_SPRINT, FREE_PREVIEW_SPRINT or
        // SPRINT_NBA_APP, and SLPurchasedCache is never consulted.
        if (CarrierUtility.isSprintFamily()) {
            // The free-preview flag outranks League Pass auth. A user who is authenticated with
            // the flag set falls to the second branch and gets the free-preview value.
            if (LeaguePassSharedPreferencesManager.isLeaguePassAuthenticated() && !LeaguePassSharedPreferencesManager.isGameTimePlusStateFromFreePreview())
                subscription = LEAGUE_PASS_SPRINT;
            else if (LeaguePassSharedPreferencesManager.isGameTimePlusStateFromFreePreview())
                subscription = FREE_PREVIEW_SPRINT;
            else
                subscription = SPRINT_NBA_APP;
        } else {
            // Here the order is League Pass auth without free preview, then free preview, then
            // SLPurchasedCache authentication. For example, not League Pass authenticated, no free
            // preview and an authenticated cache gives "summer league live".
            if (LeaguePassSharedPreferencesManager.isLeaguePassAuthenticated() && !LeaguePassSharedPreferencesManager.isGameTimePlusStateFromFreePreview())
                subscription = LEAGUE_PASS_MOBILE;
            else if (LeaguePassSharedPreferencesManager.isGameTimePlusStateFromFreePreview())
                subscription = FREE_PREVIEW;
            else if (SLPurchasedCache.getInstance().isAuthenticated())
                subscription = GAME_TIME_PLUS;
            else
                subscription = GAME_TIME;
        }
        return toLowerCase(subscription);
    }

    /**
     * Decides what Omniture authentication string to return based on Auth status
     *
     * @return an Omniture authentication string
     */

    public static final String getOmnitureAuthenticationState() {
        // Uses the same precedence as getSubscription but ignores the carrier. Authenticated
        // without free preview gives "auth: summer league live mobile", free preview gives "auth:
        // free preview", and anything else gives "non-auth".
        return LeaguePassSharedPreferencesManager.isLeaguePassAuthenticated() && !LeaguePassSharedPreferencesManager.isGameTimePlusStateFromFreePreview() ? "auth: " + LEAGUE_PASS_MOBILE : LeaguePassSharedPreferencesManager.isGameTimePlusStateFromFreePreview() ? "auth: " + FREE_PREVIEW : NON_AUTH;
    }

    /**
     * Return the data lower cased
     * @param data A string, may be null
     * @return Lowercased string, or null if data is null
     */
    private static String toLowerCase(String data){
        return (data == null ? null : data.toLowerCase());
    }

    /**
     * Returns favorite team for analytics
     *
     * @return an analytics team name, or null if none is set
     */
    public static String getAnalyticsFavoriteTeam() {
        String team = null;
        String abbreviation = SharedPreferencesManager.getFavouriteTeam();
        // Only three-character abbreviations are looked up. Null, empty or other lengths return
        // null.
        if (abbreviation != null && abbreviation.length() == 3) {
            // The map key is read again from preferences rather than taken from abbreviation. A
            // team missing from the resource map leaves team null.
            TeamInfo teamInfo = LibraryUtilities.getTeamResources().get(SharedPreferencesManager.getFavouriteTeam());
            if (teamInfo != null) {
                team = teamInfo.getAnalyticsTeamName();
            }
        }
        return team;
    }

    /**
     * Returns string in format needed for analytics gamedate
     *
     * @param gameDate (Ex: 02/01/2014)
     * @return 2014/02/01
     */
    public static String gameDateToStringHelper(String gameDate) {
        // Assumes a fixed-width MM/DD/YYYY string: substring(6) takes "2014" from "02/01/2014" and
        // substring(0, 5) takes "02/01". A string shorter than six characters throws
        // StringIndexOutOfBoundsException, and null throws NullPointerException.
        String year = gameDate.substring(6);
        String monthDay = gameDate.substring(0, 5);
        return year + "/" + monthDay;
    }

    /**
     * Returns the value that should be tagged; anything other than landscape is tagged as portrait
     * @param activity an activity
     * @return {@link OmnitureTrackingHelper#LANDSCAPE} or {@link OmnitureTrackingHelper#PORTRAIT}
     */
    public static String getOrientation(Activity activity) {
        String orientation;
        //if the activity is gone or finishing
        if (activity == null || activity.isFinishing()) {
            //default to portrait
            orientation = PORTRAIT;
        } else {
            //inspect the orientation of the current screen
            int screenOrientation = activity.getResources().getConfiguration().orientation;

            if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                orientation = LANDSCAPE;
            } else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                orientation = PORTRAIT;
            } else {
                // Any other value, such as Configuration.ORIENTATION_UNDEFINED, is also tagged as
                // portrait.
                orientation = PORTRAIT;
            }
        }

        return orientation;
    }

    /**
     * Omniture SDK Channels
     */
    public enum Section {
        /**
         * Each constant overrides toString to give its tracked string, which can differ from its
         * name: GAMEDETAILS gives "game center" and LEADERS gives "summer league:leaders".
         */
        HOME {
            @Override
            public String toString() {
                return "home";
            }

        },
        SCHEDULE {
            @Override
            public String toString() {
                return "schedule";
            }

        },
        VIDEO {
            @Override
            public String toString() {
                return "video";
            }

        },
        STANDINGS {
            @Override
            public String toString() {
                return "standings";
            }

        },
        NEWS {
            @Override
            public String toString() {
                return "news";
            }

        },
        LEADERS {
            @Override
            public String toString() {
                return "summer league:leaders";
            }

        },
        TEAMS {
            @Override
            public String toString() {
                return "teams";
            }

        },
        PLAYERS {
            @Override
            public String toString() {
                return "players";
            }

        },
        SETTINGS {
            @Override
            public String toString() {
                return "settings";
            }

        },
        GAMEDETAILS {
            @Override
            public String toString() {
              return "game center";
            }
        },
        FREE_PREVIEW {
            @Override
            public String toString() {
                return "free preview";
            }

        },

        WIDGET {
            @Override
            public String toString() {
                return "widget";
            }
        },
        ALL_STAR {
            @Override
            public String toString() {
                return "allstar2014";
            }
        },
        PLAYOFFS {
            @Override
            public String toString() {
                return "playoff 2014";
            }
        },
        SUMMER_LEAGUE_BRACKET {
            @Override
            public String toString() {
                return "bracket";
            }
        },
        GAME_PULSE {
            @Override
            public String toString() {
                return "pulse";
            }
        },
        PUSH_IO {
            @Override
            public String toString() {
                // This is the only mixed-case value. If it passes through sendAnalytics, it
                // reaches the SDK as "pushio".
                return "pushIO";
            }
        },
        SAMSUNG {
            @Override
            public String toString() {
                return "samsung";
            }
        }
    }

    // Tracking data keys; eVarsMap maps each to its eVar number
    public enum eVar {
        PAGENAME,
        SECTION,
        SERVER,
        SUBSCRIPTION,
        BUSINESS_UNIT,
        TEMPLATE_TYPE,
        CONTENT_TYPE,
        CODE_VERSION,
        TIME_PARTING,
        ORIENTATION,
        AUTH_STATE,
        SUBSECTION,
        TEAM_NAME,
        GAME_ID,
        MATCHUP,
        PHOTO_GALLERY,
        SPRINT_NAI,
        SPRINT_MDN,
        VIDEO_TYPE,
        VIDEO_TITLE,
        VIDEO_CATEGORY,
        TOTAL_RUNTIME,
        CLICK_EVENT,
        AUTH_REQUIRED,
        CARRIER,
        FEED_SOURCE
    }

    // Keys for hierarchy, app state, path and channel data; analyticsVarsMap maps some to their variable number
    public enum analyticsVar {
        APPSTATE,
        CHANNEL,
        HIERARCHY,
        PATH_MASTER
    }
}
