/*
 * Collects video-tracking values into two static maps, one keyed by eVar and one by analytics var,
 * and hands both to OmnitureTrackingHelper with a start, heartbeat or complete event. Callers fill
 * the per-video values with setAnalytics or setEvar. Then they call sendAnalytics, which adds
 * values read from device, carrier and account helpers, checks the required keys, sends for the
 * matching call type and then nulls every value. All state is static and shared, so values set for
 * one video are lost after the next sendAnalytics and must be set again before each send.
 */
package com.quasatec.gametimelibrary.analytics;

import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.SamsungDetectionUtility;
import com.quasatec.gametimelibrary.util.TelephonyUtility;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Configured to send NBA Video Analytics
 *
 */
public class VideoAnalytics {

    private static final String videoStartEvent = "event32";
    private static final String videoCompleteEvent = "event33";
    private static final String videoHeartbeatEvent = "event36";

    /**
     * The key set fixes which analytics vars can be stored: setAnalyticsVar rejects any other key,
     * and clear nulls values without removing keys, so the set never changes after class load.
     */
    private static HashMap<OmnitureTrackingHelper.analyticsVar, String> analyticsVarsData = new HashMap<OmnitureTrackingHelper.analyticsVar, String>() {{
        put(OmnitureTrackingHelper.analyticsVar.HIERARCHY, null);
        put(OmnitureTrackingHelper.analyticsVar.PATH_MASTER, null);
        put(OmnitureTrackingHelper.analyticsVar.APPSTATE, null);
        put(OmnitureTrackingHelper.analyticsVar.CHANNEL, null);
    }};
    /**
     * Keys that verifyAnalyticsData expects to be non-null before a send; a missing one only logs
     * a warning.
     */
    private static ArrayList<OmnitureTrackingHelper.analyticsVar> requiredAnalyticsVars = new ArrayList<OmnitureTrackingHelper.analyticsVar>() {{
        add(OmnitureTrackingHelper.analyticsVar.APPSTATE);
        add(OmnitureTrackingHelper.analyticsVar.CHANNEL);
    }};

    /**
     * The key set fixes which eVars setEvar accepts. Keys outside it, such as any eVar not listed
     * here, are logged as errors and dropped.
     */
    private static HashMap<OmnitureTrackingHelper.eVar, String> eVarsData = new HashMap<OmnitureTrackingHelper.eVar, String>() {{
        put(OmnitureTrackingHelper.eVar.PAGENAME, null);
        put(OmnitureTrackingHelper.eVar.SECTION, null);
        put(OmnitureTrackingHelper.eVar.SERVER, null);
        put(OmnitureTrackingHelper.eVar.VIDEO_TYPE, null);
        put(OmnitureTrackingHelper.eVar.SUBSCRIPTION, null);
        put(OmnitureTrackingHelper.eVar.VIDEO_TITLE, null);
        put(OmnitureTrackingHelper.eVar.BUSINESS_UNIT, null);
        put(OmnitureTrackingHelper.eVar.TEMPLATE_TYPE, null);
        put(OmnitureTrackingHelper.eVar.AUTH_REQUIRED, null);
        put(OmnitureTrackingHelper.eVar.CODE_VERSION, null);
        put(OmnitureTrackingHelper.eVar.CONTENT_TYPE, null);
        put(OmnitureTrackingHelper.eVar.TIME_PARTING, null);
        put(OmnitureTrackingHelper.eVar.ORIENTATION, null);
        put(OmnitureTrackingHelper.eVar.AUTH_STATE, null);
        put(OmnitureTrackingHelper.eVar.TOTAL_RUNTIME, null);
        put(OmnitureTrackingHelper.eVar.VIDEO_CATEGORY, null);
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
     * Checked in this order by verifyAnalyticsData. TIME_PARTING passes because setConstants
     * stores an empty string, which is not null; CONTENT_TYPE, VIDEO_CATEGORY and the team or game
     * keys are optional.
     */
    private static ArrayList<OmnitureTrackingHelper.eVar> requiredEvars = new ArrayList<OmnitureTrackingHelper.eVar>() {{
        add(OmnitureTrackingHelper.eVar.PAGENAME);
        add(OmnitureTrackingHelper.eVar.SECTION);
        add(OmnitureTrackingHelper.eVar.SERVER);
        add(OmnitureTrackingHelper.eVar.VIDEO_TYPE);
        add(OmnitureTrackingHelper.eVar.SUBSCRIPTION);
        add(OmnitureTrackingHelper.eVar.VIDEO_TITLE);
        add(OmnitureTrackingHelper.eVar.BUSINESS_UNIT);
        add(OmnitureTrackingHelper.eVar.TEMPLATE_TYPE);
        add(OmnitureTrackingHelper.eVar.AUTH_REQUIRED);
        add(OmnitureTrackingHelper.eVar.CODE_VERSION);
        add(OmnitureTrackingHelper.eVar.TIME_PARTING);
        add(OmnitureTrackingHelper.eVar.ORIENTATION);
        add(OmnitureTrackingHelper.eVar.AUTH_STATE);
        add(OmnitureTrackingHelper.eVar.TOTAL_RUNTIME);
        add(OmnitureTrackingHelper.eVar.CARRIER);
    }};

    /**
     * Values are nulled in place through Map.Entry.setValue rather than by removing entries,
     * because the containsKey checks in setEvar and setAnalyticsVar depend on every key staying
     * present.
     */
    private static void clear() {
        Iterator it = eVarsData.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<OmnitureTrackingHelper.eVar, String> eVarsKeyValue = (Map.Entry) it.next();
            eVarsKeyValue.setValue(null);
        }

        Iterator it2 = analyticsVarsData.entrySet().iterator();
        while (it2.hasNext()) {
            Map.Entry<OmnitureTrackingHelper.analyticsVar, String> eVarsKeyValue = (Map.Entry) it2.next();
            eVarsKeyValue.setValue(null);
        }
    }

    /**
     * Appends proper prefixes depending on analytics type
     *
     * @param var_name  the analytics variable name
     * @param var_value the analytics variable value
     */
    public static void setEvar(OmnitureTrackingHelper.eVar var_name, String var_value) {
        // Only keys already in eVarsData are accepted. A null or empty value is stored unchanged,
        // with no prefix. An empty string still counts as present in the required check, while
        // null counts as missing.
        if (eVarsData.containsKey(var_name)) {
            if (!StringUtil.isEmpty(var_value)) {
                // Example: setEvar(PAGENAME, "home") stores the page-name prefix followed by
                // "home", and CONTENT_TYPE gets its own prefix. Every other key is stored as
                // given.
                switch (var_name) {
                    case PAGENAME:
                        var_value = "nba:" + var_value;
                        break;
                    case CONTENT_TYPE:
                        var_value = "adbp:" + var_value;
                    default:
                        break;
                }
            }
            // Overwrites any earlier value for the key, so the last call before a send wins.
            eVarsData.put(var_name, var_value);
        } else {
            Logger.e("Omniture Video Error: Invalid eVar=%s", var_name);
        }
    }

    /**
     * Unlike setEvar there is no empty check, so the prefix is added to whatever value arrives.
     * APPSTATE and HIERARCHY get fixed prefixes; CHANNEL and PATH_MASTER are stored unchanged.
     */
    private static void setAnalyticsVar(OmnitureTrackingHelper.analyticsVar var_name, String var_value) {
        if (analyticsVarsData.containsKey(var_name)) {
            switch (var_name) {
                case APPSTATE:
                    var_value = "nba:" + var_value;
                    break;
                case HIERARCHY:
                    var_value = "sports|nba|summer league|" + var_value;
                    break;
                default:
                    break;
            }
            analyticsVarsData.put(var_name, var_value);
        } else {
            Logger.e("Omniture Video Error: Invalid var=%s", var_name);
        }
    }

    /**
     * Sets the per-video values. page_name feeds both PAGENAME and APPSTATE, and channel_name
     * feeds both SECTION and CHANNEL, each getting its own prefix. It has to be called before
     * every sendAnalytics, because each send clears them.
     */
    public static void setAnalytics(String page_name, String channel_name, String video_type,
                                    String video_title, String total_run_time, String template_type,
                                    String orientation, String auth_required) {
        setEvar(OmnitureTrackingHelper.eVar.PAGENAME, page_name);
        setEvar(OmnitureTrackingHelper.eVar.SECTION, channel_name);
        setEvar(OmnitureTrackingHelper.eVar.VIDEO_TYPE, video_type);
        setEvar(OmnitureTrackingHelper.eVar.VIDEO_TITLE, video_title);
        setEvar(OmnitureTrackingHelper.eVar.TOTAL_RUNTIME, total_run_time);
        setEvar(OmnitureTrackingHelper.eVar.TEMPLATE_TYPE, template_type);
        setEvar(OmnitureTrackingHelper.eVar.ORIENTATION, orientation);
        setEvar(OmnitureTrackingHelper.eVar.AUTH_REQUIRED, auth_required);

        setAnalyticsVar(OmnitureTrackingHelper.analyticsVar.APPSTATE, page_name);
        setAnalyticsVar(OmnitureTrackingHelper.analyticsVar.CHANNEL, channel_name);
    }

    /**
     * Runs inside every sendAnalytics after the caller's values are set, so its writes replace any
     * value the caller gave for the same keys.
     */
    private static void setConstants() {
        setEvar(OmnitureTrackingHelper.eVar.SUBSCRIPTION, OmnitureTrackingHelper.getSubscription());
        setEvar(OmnitureTrackingHelper.eVar.BUSINESS_UNIT, "nba");
        setEvar(OmnitureTrackingHelper.eVar.CODE_VERSION, LibraryUtilities.getBuildVersion("2.2.51"));
        setEvar(OmnitureTrackingHelper.eVar.AUTH_STATE, OmnitureTrackingHelper.getOmnitureAuthenticationState());
        setEvar(OmnitureTrackingHelper.eVar.SERVER, "summer league");
        // An empty string rather than null, so this required key passes verifyAnalyticsData.
        setEvar(OmnitureTrackingHelper.eVar.TIME_PARTING, "");
        // With no favorite team the key is set to null on purpose, so it is left out rather than
        // keeping a stale value.
        if (OmnitureTrackingHelper.getAnalyticsFavoriteTeam() != null)
            setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME, OmnitureTrackingHelper.getAnalyticsFavoriteTeam());
        else
            setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME, null);
        // SPRINT_MDN is written only for this carrier family; on other devices it stays null after
        // the last clear.
        if (CarrierUtility.isSprintFamily())
            setEvar(OmnitureTrackingHelper.eVar.SPRINT_MDN, TelephonyUtility.getMDN());
        setEvar(OmnitureTrackingHelper.eVar.CARRIER, CarrierUtility.getRawNetworkOperator());

        // Must stay after the earlier SERVER write and after setAnalytics. On a matching device
        // these two writes replace the general server value and the caller's template_type.
        if (SamsungDetectionUtility.isSamsung()) {
            setEvar(OmnitureTrackingHelper.eVar.SERVER, "summer league samsung");
            setEvar(OmnitureTrackingHelper.eVar.TEMPLATE_TYPE, "samsung");
        }
    }

    /**
     * Only Play, Heartbeat and Complete send anything. Other call types still rebuild the
     * constants and then clear all data. callType is matched by content, so callers must pass
     * one of these exact strings.
     */
    public static void sendAnalytics(String callType) {
        // Constants are rebuilt for every call type, even those that send nothing.
        setConstants();
        // PATH_MASTER is copied from the unprefixed video title only for Play. Other call types
        // leave it null.
        if ("Play".equals(callType)) {
            setAnalyticsVar(OmnitureTrackingHelper.analyticsVar.PATH_MASTER,
                            eVarsData.get(OmnitureTrackingHelper.eVar.VIDEO_TITLE));
        }
        // The result is ignored: a missing required value logs a warning, but the send below still
        // goes ahead.
        verifyAnalyticsData();
        // Play, Heartbeat and Complete map to the start, heartbeat and complete event strings.
        // Each send passes the same two shared maps.
        if ("Play".equals(callType))
            OmnitureTrackingHelper.sendAnalytics(videoStartEvent, analyticsVarsData, eVarsData);
        else if ("Heartbeat".equals(callType))
            OmnitureTrackingHelper.sendAnalytics(videoHeartbeatEvent, analyticsVarsData, eVarsData);
        else if (callType == "Stop") {
        } else if (callType == "Stop During Play") {
        } else if (callType == "Pause") {
        } else if (callType == "Resume") {
        } else if ("Complete".equals(callType))
            OmnitureTrackingHelper.sendAnalytics(videoCompleteEvent, analyticsVarsData, eVarsData);
        // Runs for every call type, so the next send needs setAnalytics called again.
        clear();
    }

    /**
     * Checks that all required eVars and analytics vars have a value, logging a warning otherwise.
     */
    private static boolean verifyAnalyticsData() {
        // Stops at the first missing key, so at most one warning is logged per call, and eVars are
        // checked before analytics vars.
        boolean ret = true;
        Iterator required_eVar_it = requiredEvars.iterator();
        while (required_eVar_it.hasNext()) {
            OmnitureTrackingHelper.eVar required_eVar = (OmnitureTrackingHelper.eVar) required_eVar_it.next();
            if (eVarsData.get(required_eVar) == null) {
                ret = false;
                Logger.w("Omniture Video Warning: Report missing required eVar");
                return ret;
            }
        }
        Iterator required_analyticsVar_it = requiredAnalyticsVars.iterator();
        while (required_analyticsVar_it.hasNext()) {
            OmnitureTrackingHelper.analyticsVar required_analyticsVar = (OmnitureTrackingHelper.analyticsVar) required_analyticsVar_it.next();
            if (analyticsVarsData.get(required_analyticsVar) == null) {
                ret = false;
                Logger.w("Omniture Video Warning: Report missing required analyticsVar");
                return ret;
            }
        }
        return ret;
    }
}
