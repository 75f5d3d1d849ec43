/*
 * Collects page and device values for one analytics report in static maps, sends them with an
 * event code, then empties them. Callers first set page values through setAnalytics or setEvar.
 * Each send method then fills constant values through setConstants, logs a warning if a required
 * value is null, hands both maps to OmnitureTrackingHelper.sendAnalytics and sets every value back
 * to null. All state is static, so values set by any caller go into the next report sent.
 */
package com.quasatec.gametimelibrary.analytics;

import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.SamsungDetectionUtility;
import com.quasatec.gametimelibrary.util.TelephonyUtility;
import com.xtremelabs.utilities.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InteractionAnalytics {
    /**
     * Event codes passed as the first argument of OmnitureTrackingHelper.sendAnalytics; each
     * public send method uses one of these three.
     */
    public static final String clickEvent = "event1";
    public static final String widgetInstallEvent = "event2";
    public static final String leaguePassLoginEvent = "event6";

    /**
     * Its key set also acts as the list of accepted keys for setEvar: a key must be put here, even
     * with a null value, before any value for it can be stored.
     */
    private static HashMap<OmnitureTrackingHelper.eVar, String> eVarsData = new HashMap<OmnitureTrackingHelper.eVar, String>() {{
        put(OmnitureTrackingHelper.eVar.PAGENAME, null);
        put(OmnitureTrackingHelper.eVar.SECTION, null);
        put(OmnitureTrackingHelper.eVar.SERVER, null);              // SERVER
        put(OmnitureTrackingHelper.eVar.SUBSCRIPTION, null);        // SUBSCRIPTION
        put(OmnitureTrackingHelper.eVar.BUSINESS_UNIT, null);
        put(OmnitureTrackingHelper.eVar.TEMPLATE_TYPE, null);
        put(OmnitureTrackingHelper.eVar.AUTH_REQUIRED, null);
        put(OmnitureTrackingHelper.eVar.CODE_VERSION, null);
        put(OmnitureTrackingHelper.eVar.TIME_PARTING, null);
        put(OmnitureTrackingHelper.eVar.ORIENTATION, null);
        put(OmnitureTrackingHelper.eVar.AUTH_STATE, null);
        put(OmnitureTrackingHelper.eVar.CLICK_EVENT, null);
        put(OmnitureTrackingHelper.eVar.SUBSECTION, null);
        put(OmnitureTrackingHelper.eVar.TEAM_NAME, null);
        put(OmnitureTrackingHelper.eVar.GAME_ID, null);
        put(OmnitureTrackingHelper.eVar.MATCHUP, null);
        put(OmnitureTrackingHelper.eVar.SPRINT_NAI, null);
        put(OmnitureTrackingHelper.eVar.SPRINT_MDN, null);
        put(OmnitureTrackingHelper.eVar.CARRIER, null);
        put(OmnitureTrackingHelper.eVar.FEED_SOURCE, null);
    }};
    /**
     * Checked in this order by verifyAnalyticsData. Keys of eVarsData that are not listed here may
     * be sent with a null value without any warning.
     */
    private static ArrayList<OmnitureTrackingHelper.eVar> requiredEvars = new ArrayList<OmnitureTrackingHelper.eVar>() {{
        add(OmnitureTrackingHelper.eVar.PAGENAME);
        add(OmnitureTrackingHelper.eVar.SECTION);
        add(OmnitureTrackingHelper.eVar.SERVER);
        add(OmnitureTrackingHelper.eVar.SUBSCRIPTION);
        add(OmnitureTrackingHelper.eVar.BUSINESS_UNIT);
        add(OmnitureTrackingHelper.eVar.TEMPLATE_TYPE);
        add(OmnitureTrackingHelper.eVar.AUTH_REQUIRED);
        add(OmnitureTrackingHelper.eVar.CODE_VERSION);
        add(OmnitureTrackingHelper.eVar.TIME_PARTING);
        add(OmnitureTrackingHelper.eVar.ORIENTATION);
        add(OmnitureTrackingHelper.eVar.AUTH_STATE);
        add(OmnitureTrackingHelper.eVar.CLICK_EVENT);
        add(OmnitureTrackingHelper.eVar.CARRIER);
    }};

    /**
     * Plays the same role for setAnalyticsVar as eVarsData does for setEvar. HIERARCHY is not
     * required, and setAnalytics never sets it.
     */
    private static HashMap<OmnitureTrackingHelper.analyticsVar, String> analyticsVarsData = new HashMap<OmnitureTrackingHelper.analyticsVar, String>() {{
        put(OmnitureTrackingHelper.analyticsVar.HIERARCHY, null);
        put(OmnitureTrackingHelper.analyticsVar.PATH_MASTER, null);
        put(OmnitureTrackingHelper.analyticsVar.APPSTATE, null);
        put(OmnitureTrackingHelper.analyticsVar.CHANNEL, null);
    }};
    private static ArrayList<OmnitureTrackingHelper.analyticsVar> requiredAnalyticsVars = new ArrayList<OmnitureTrackingHelper.analyticsVar>() {{
        add(OmnitureTrackingHelper.analyticsVar.PATH_MASTER);
        add(OmnitureTrackingHelper.analyticsVar.APPSTATE);
        add(OmnitureTrackingHelper.analyticsVar.CHANNEL);
    }};

    /**
     * Sets values to null through the entries instead of calling Map.clear, so the keys stay and
     * later setEvar and setAnalyticsVar calls are still accepted.
     */
    private static void clear() {
        for (Map.Entry<OmnitureTrackingHelper.eVar, String> entry : eVarsData.entrySet()) {
            entry.setValue(null);
        }
        for (Map.Entry<OmnitureTrackingHelper.analyticsVar, String> entry : analyticsVarsData.entrySet()) {
            entry.setValue(null);
        }
    }

    /**
     * A value for a key absent from eVarsData is logged and dropped. The prefix is added even to
     * null, so a null pageName is stored as the non-null string "nba:null" and passes the required
     * check; "scores" is stored as "nba:scores".
     */
    public static void setEvar(OmnitureTrackingHelper.eVar field, String data) {
        if (eVarsData.containsKey(field)) {
            switch(field) {
                case PAGENAME:
                    data = "nba:" + data;
                    break;
                case CONTENT_TYPE:
                    data = "adbp:" + data;
                    break;
                default:
                    break;
            }
            eVarsData.put(field, data);
        } else {
            Logger.e("Omniture Interaction Error: Invalid eVar=%s", field);
        }
    }

    /**
     * Accepts keys the same way setEvar does and logs the rest. APPSTATE gets the "nba:" prefix
     * and HIERARCHY a fixed path prefix; any other value is stored as given.
     */
    private static void setAnalyticsVar(OmnitureTrackingHelper.analyticsVar field, String data) {
        if (analyticsVarsData.containsKey(field)) {
            switch(field) {
                case APPSTATE:
                    data = "nba:" + data;
                    break;
                case HIERARCHY:
                    data = "sports|nba|summer league|" + data;
                default:
                    break;
            }
            analyticsVarsData.put(field, data);
        } else {
            Logger.e("Omniture Interaction Error: Invalid var=%s", field);
        }
    }

    /**
     * Feeds some arguments into both maps: pageName becomes PAGENAME and APPSTATE, chapter becomes
     * SECTION and CHANNEL, and clickMap becomes CLICK_EVENT and PATH_MASTER. Call it before a send
     * method, since each send clears every value afterwards.
     */
    public static void setAnalytics(String pageName, String chapter, String contentType, String orientation, String authReq, String clickMap) {
        setEvar(OmnitureTrackingHelper.eVar.PAGENAME, pageName);
        setEvar(OmnitureTrackingHelper.eVar.SECTION, chapter);
        setEvar(OmnitureTrackingHelper.eVar.TEMPLATE_TYPE, contentType);
        setEvar(OmnitureTrackingHelper.eVar.ORIENTATION, orientation);
        setEvar(OmnitureTrackingHelper.eVar.AUTH_REQUIRED, authReq);
        setEvar(OmnitureTrackingHelper.eVar.CLICK_EVENT, clickMap);

        setAnalyticsVar(OmnitureTrackingHelper.analyticsVar.APPSTATE, pageName);
        setAnalyticsVar(OmnitureTrackingHelper.analyticsVar.PATH_MASTER, clickMap);
        setAnalyticsVar(OmnitureTrackingHelper.analyticsVar.CHANNEL, chapter);
    }

    /**
     * Runs inside each send, after any setAnalytics call, so it overwrites whatever callers stored
     * under these keys.
     */
    private static void setConstants() {
        setEvar(OmnitureTrackingHelper.eVar.SUBSCRIPTION, OmnitureTrackingHelper.getSubscription());
        setEvar(OmnitureTrackingHelper.eVar.BUSINESS_UNIT, "nba");
        setEvar(OmnitureTrackingHelper.eVar.CODE_VERSION, LibraryUtilities.getBuildVersion("2.2.51"));
        setEvar(OmnitureTrackingHelper.eVar.AUTH_STATE, OmnitureTrackingHelper.getOmnitureAuthenticationState());
        setEvar(OmnitureTrackingHelper.eVar.SERVER, "summer league");
        // An empty string rather than null, so the required TIME_PARTING check passes.
        setEvar(OmnitureTrackingHelper.eVar.TIME_PARTING, "");
        if (OmnitureTrackingHelper.getAnalyticsFavoriteTeam() != null) {
            setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME, OmnitureTrackingHelper.getAnalyticsFavoriteTeam());
        } else {
            setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME, null);
        }
        // On other carriers SPRINT_MDN keeps its current value, which is null after the previous
        // send's clear unless a caller set it since.
        if (CarrierUtility.isSprintFamily()) {
            setEvar(OmnitureTrackingHelper.eVar.SPRINT_MDN, TelephonyUtility.getMDN());
        }
        setEvar(OmnitureTrackingHelper.eVar.CARRIER, CarrierUtility.getRawNetworkOperator());

        // Comes last so it replaces the SERVER value set above and the TEMPLATE_TYPE value that
        // setAnalytics took from contentType.
        if (SamsungDetectionUtility.isSamsung()) {
            setEvar(OmnitureTrackingHelper.eVar.SERVER, "summer league samsung");
            setEvar(OmnitureTrackingHelper.eVar.TEMPLATE_TYPE, "samsung");
        }
    }

    /**
     * Order matters: constants are set before verification so they count as present, and clear
     * runs only after sending so the helper receives the filled maps.
     */
    public static void sendAnalytics() {
        setConstants();
        verifyAnalyticsData();
        OmnitureTrackingHelper.sendAnalytics(clickEvent, analyticsVarsData, eVarsData);
        clear();
    }

    /**
     * Same sequence as sendAnalytics, with the league pass login event code.
     */
    public static void sendLPLoginSuccessAnalytics() {
        setConstants();
        verifyAnalyticsData();
        OmnitureTrackingHelper.sendAnalytics(leaguePassLoginEvent, analyticsVarsData, eVarsData);
        clear();
    }

    /**
     * Same sequence as sendAnalytics, with the widget install event code.
     */
    public static void sendWidgetInstallAnalytics() {
        setConstants();
        verifyAnalyticsData();
        OmnitureTrackingHelper.sendAnalytics(widgetInstallEvent, analyticsVarsData, eVarsData);
        clear();
    }

    // Only warns about missing required values; the report is sent either way.
    private static boolean verifyAnalyticsData() {
        // Returns at the first null value, so at most one warning is logged per report, and a
        // missing eVar is reported before any missing analyticsVar.
        for (OmnitureTrackingHelper.eVar field: requiredEvars) {
            if (eVarsData.get(field) == null) {
                Logger.w("Omniture Interaction Warning: Report missing required eVar");
                return false;
            }
        }
        for (OmnitureTrackingHelper.analyticsVar field: requiredAnalyticsVars) {
            if (analyticsVarsData.get(field) == null) {
                Logger.w("Omniture Interaction Warning: Report missing required analyticsVar");
                return false;
            }
        }
        return true;
    }
}
