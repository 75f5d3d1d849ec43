/*
 * Gathers radio playback tracking values into two static maps keyed by OmnitureTrackingHelper
 * enums and passes both maps to that helper when a radio start is reported. Callers fill the
 * page-specific values through setAnalytics or setEvar and then call sendAnalytics. sendAnalytics
 * adds the fixed and device-derived values, checks the required fields, reports, and then nulls
 * every value. All state is static and shared, so values set by one caller stay visible to any
 * other until the next send, and setAnalytics must be called again before each report.
 */
package com.quasatec.gametimelibrary.analytics;

import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper.analyticsVar;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper.eVar;
import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.SamsungDetectionUtility;
import com.quasatec.gametimelibrary.util.TelephonyUtility;
import com.xtremelabs.utilities.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper.analyticsVar.*;
import static com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper.eVar.*;

public class RadioAnalytics {

    public enum RadioInteractionType {
        START, STOP, VOLUME
    }

    private static final String radioStartEvent = "event11";
    /**
     * The key set is fixed here and acts as the whitelist for setAnalyticsVar. clear only nulls
     * the values, so the keys survive and later containsKey checks still pass.
     */
    private static HashMap<analyticsVar, String> analyticsVarsData = new HashMap<analyticsVar, String>() {{
        put(HIERARCHY, null);
        put(PATH_MASTER, null);
        put(APPSTATE, null);
        put(CHANNEL, null);
    }};
    /**
     * HIERARCHY is accepted but not listed as required, so it may be null when sent.
     */
    private static ArrayList<analyticsVar> requiredAnalyticsVars = new ArrayList<analyticsVar>() {{
        add(PATH_MASTER);
        add(APPSTATE);
        add(CHANNEL);
    }};

    /**
     * This key set is the whitelist for setEvar. SUBSECTION, GAME_ID, MATCHUP and both SPRINT keys
     * are accepted here but are not in requiredEvars.
     */
    private static HashMap<eVar, String> eVarsData = new HashMap<eVar, String>() {{
        put(PAGENAME, null);
        put(SECTION, null);
        put(SERVER, null);
        put(VIDEO_TYPE, null);
        put(SUBSCRIPTION, null);
        put(VIDEO_TITLE, null);
        put(BUSINESS_UNIT, null);
        put(TEMPLATE_TYPE, null);
        put(CONTENT_TYPE, null);
        put(AUTH_REQUIRED, null);
        put(CODE_VERSION, null);
        put(TIME_PARTING, null);
        put(ORIENTATION, null);
        put(AUTH_STATE, null);
        put(SUBSECTION, null);
        put(GAME_ID, null);
        put(MATCHUP, null);
        put(SPRINT_NAI, null);
        put(SPRINT_MDN, null);
        put(CARRIER, null);
    }};
    private static ArrayList<eVar> requiredEvars = new ArrayList<eVar>() {{
        add(PAGENAME);
        add(SECTION);
        add(SERVER);
        add(VIDEO_TYPE);
        add(SUBSCRIPTION);
        add(VIDEO_TITLE);
        add(BUSINESS_UNIT);
        add(TEMPLATE_TYPE);
        add(CONTENT_TYPE);
        add(AUTH_REQUIRED);
        add(CODE_VERSION);
        add(TIME_PARTING);
        add(ORIENTATION);
        add(AUTH_STATE);
        add(CARRIER);
    }};

    /**
     * Entries are nulled in place rather than removed, which keeps both whitelists intact.
     */
    private static void clear() {
        for(Map.Entry<eVar, String> entry : eVarsData.entrySet()) {
            entry.setValue(null);
        }
        for(Map.Entry<analyticsVar, String> entry : analyticsVarsData.entrySet()) {
            entry.setValue(null);
        }
    }

    /**
     * Add string to eVarsData based on the enum for it.
     * We also prepend 'nba:' to PAGENAME and 'adbp:' to CONTENT_TYPE.
     */
    public static void setEvar(eVar field, String value) {
        if(eVarsData.containsKey(field)) {
            switch (field) {
                case PAGENAME:
                    // String concatenation turns a null value into the non-null text "nba:null",
                    // which the required-field check then counts as present.
                    value = "nba:" + value;
                    break;
                case CONTENT_TYPE:
                    value = "adbp:" + value;
                    break;
                default: break;
            }
            eVarsData.put(field, value);
        }
        else {
            // An unknown key is logged and dropped, and the map is left unchanged.
            Logger.e("Omniture Radio Error: Invalid eVar=%s", field);
        }
    }

    /**
     * Add string to analyticsVarsData based on the enum for it.
     * We also prepend 'nba:' to APPSTATE and PATH_MASTER.
     */
    private static void setAnalyticsVar(analyticsVar field, String value) {
        if(analyticsVarsData.containsKey(field)) {
            switch (field) {
                case APPSTATE:
                case PATH_MASTER:
                    value = "nba:" + value;
                    break;
                case HIERARCHY:
                    // For example, "game 5" is stored as "sports|nba|summer league|game 5".
                    value = "sports|nba|summer league|" + value;
                    break;
                default: break;
            }
            analyticsVarsData.put(field, value);
        }
        else {
            Logger.e("Omniture Radio Error: Invalid var=%s", field);
        }
    }
    
    /**
     * Each argument may feed two fields. With pageName "radio", PAGENAME and APPSTATE both become
     * "nba:radio". radioTitle fills VIDEO_TITLE and a prefixed PATH_MASTER, and section fills
     * SECTION and CHANNEL without a prefix.
     */
    public static void setAnalytics(String pageName, String section, String radioType,
                                    String radioTitle, String templateType, String contentType,
                                    String orientation, String authRequired) {
        setEvar(PAGENAME, pageName);
        setEvar(SECTION, section);
        setEvar(VIDEO_TYPE, radioType);
        setEvar(VIDEO_TITLE, radioTitle);
        setEvar(TEMPLATE_TYPE, templateType);
        setEvar(CONTENT_TYPE, contentType);
        setEvar(ORIENTATION, orientation);
        setEvar(AUTH_REQUIRED, authRequired);
        setAnalyticsVar(APPSTATE, pageName);
        setAnalyticsVar(PATH_MASTER, radioTitle);
        setAnalyticsVar(CHANNEL, section);
    }
    
    /**
     * This runs after the caller's values are set, so on Samsung devices it overwrites
     * TEMPLATE_TYPE from setAnalytics. SERVER is written twice, and the later Samsung value wins.
     * The empty TIME_PARTING is non-null, so it passes the required check.
     */
    private static void setConstants() {
        setEvar(SUBSCRIPTION, OmnitureTrackingHelper.getSubscription());
        setEvar(BUSINESS_UNIT, "nba");
        setEvar(CODE_VERSION, LibraryUtilities.getBuildVersion("2.2.51"));
        setEvar(AUTH_STATE, OmnitureTrackingHelper.getOmnitureAuthenticationState());
        setEvar(SERVER, "summer league");
        setEvar(TIME_PARTING, "");
        if (CarrierUtility.isSprintFamily()) {
            // SPRINT_MDN is only filled on Sprint-family carriers and is not required.
            setEvar(OmnitureTrackingHelper.eVar.SPRINT_MDN, TelephonyUtility.getMDN());
        }
        setEvar(CARRIER, CarrierUtility.getRawNetworkOperator());
        if (SamsungDetectionUtility.isSamsung()) {
            setEvar(SERVER, "summer league samsung");
            setEvar(TEMPLATE_TYPE, "samsung");
        }
    }

    public static void sendAnalytics(RadioInteractionType callType) {
        // The constants must be set before verification, because several required eVars are only
        // filled here.
        setConstants();
        // The boolean result is not consulted, so a missing field only produces a warning and the
        // report is still sent.
        verifyAnalyticsData();
        // Only START is reported; STOP and VOLUME send nothing
        if (callType == RadioInteractionType.START) {
            OmnitureTrackingHelper.sendAnalytics(radioStartEvent, analyticsVarsData, eVarsData);
        }
        clear(); // Reset all current values after each report
    }

    /**
     * Verify that each of the required eVars in requiredEvars and required
     * analytics var in requiredAnalyticsVars exists in eVarsData and analyticsVarsData respectively.
     */
    private static boolean verifyAnalyticsData() {
        for (eVar currentEvar : requiredEvars) {
            // The loop returns at the first missing field, so at most one warning is logged per
            // check, and the eVars are checked before the analytics vars.
            if (eVarsData.get(currentEvar) == null) {
                Logger.w("Omniture Radio Warning: Report missing required eVar");
                return false;
            }
        }

        for (analyticsVar currentAnalyticsVar : requiredAnalyticsVars) {
            if (analyticsVarsData.get(currentAnalyticsVar) == null) {
                Logger.w("Omniture Radio Warning: Report missing required analyticsVar");
                return false;
            }
        }
        
        return true;
    }
}
