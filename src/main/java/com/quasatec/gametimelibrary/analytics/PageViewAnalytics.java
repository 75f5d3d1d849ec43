package com.quasatec.gametimelibrary.analytics;

import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper.eVar;
import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.SamsungDetectionUtility;
import com.quasatec.gametimelibrary.util.TelephonyUtility;
import com.xtremelabs.utilities.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * All page view data sits in static maps shared by every caller, so a page view is built by the
 * setters and then sent and cleared by sendAnalytics.
 */
public class PageViewAnalytics
{
	/**
	 * Omniture event name sent with every page view
	 */
	private static final String pageViewEvent = "event26";

	/**
	 * The keys pre-loaded here are the only analytics vars setAnalyticsVar accepts. Values start
	 * as null and are reset to null after each send.
	 */
	private static HashMap<OmnitureTrackingHelper.analyticsVar, String> analyticsVarsData = new HashMap<OmnitureTrackingHelper.analyticsVar,String>(){{
		put(OmnitureTrackingHelper.analyticsVar.HIERARCHY, null);
		put(OmnitureTrackingHelper.analyticsVar.PATH_MASTER, null);
		put(OmnitureTrackingHelper.analyticsVar.APPSTATE, null);
		put(OmnitureTrackingHelper.analyticsVar.CHANNEL, null);
	}};

	private static ArrayList<OmnitureTrackingHelper.analyticsVar> requiredAnalyticsVars =
			new ArrayList<OmnitureTrackingHelper.analyticsVar>(){{
		add(OmnitureTrackingHelper.analyticsVar.HIERARCHY);
		add(OmnitureTrackingHelper.analyticsVar.PATH_MASTER);
		add(OmnitureTrackingHelper.analyticsVar.APPSTATE);
		add(OmnitureTrackingHelper.analyticsVar.CHANNEL);
	}};

	/**
	 * Only eVars listed here as keys can be set. Any other eVar is logged as an error and dropped.
	 */
	private static HashMap<OmnitureTrackingHelper.eVar, String> eVarsData = new HashMap<OmnitureTrackingHelper.eVar, String>(){{
		put(eVar.PAGENAME, null);
		put(eVar.SECTION, null);
		put(eVar.SERVER, null);
		put(eVar.SUBSCRIPTION, null);
		put(eVar.BUSINESS_UNIT, null);
		put(eVar.TEMPLATE_TYPE, null);
		put(eVar.CONTENT_TYPE, null);
		put(eVar.AUTH_REQUIRED, null);
		put(eVar.CODE_VERSION, null);
		put(eVar.TIME_PARTING, null);
		put(eVar.ORIENTATION, null);
		put(eVar.AUTH_STATE, null);
		put(eVar.SUBSECTION, null);
		put(eVar.TEAM_NAME, null);
		put(eVar.GAME_ID, null);
		put(eVar.MATCHUP, null);
		put(eVar.SPRINT_NAI, null);
		put(eVar.SPRINT_MDN, null);
		put(eVar.CARRIER, null);
	}};

	/**
	 * These are checked for null before sending. TEAM_NAME, SUBSECTION, GAME_ID, MATCHUP and the
	 * Sprint eVars are optional.
	 */
	private static ArrayList<OmnitureTrackingHelper.eVar> requiredEvars =
			new ArrayList<OmnitureTrackingHelper.eVar>(){{
		add(OmnitureTrackingHelper.eVar.PAGENAME);
		add(OmnitureTrackingHelper.eVar.SECTION);
		add(OmnitureTrackingHelper.eVar.SERVER);
		add(OmnitureTrackingHelper.eVar.SUBSCRIPTION);
		add(OmnitureTrackingHelper.eVar.BUSINESS_UNIT);
		add(OmnitureTrackingHelper.eVar.TEMPLATE_TYPE);
		add(OmnitureTrackingHelper.eVar.CONTENT_TYPE);
		add(OmnitureTrackingHelper.eVar.AUTH_REQUIRED);
		add(OmnitureTrackingHelper.eVar.CODE_VERSION);
		add(OmnitureTrackingHelper.eVar.TIME_PARTING);
		add(OmnitureTrackingHelper.eVar.ORIENTATION);
		add(OmnitureTrackingHelper.eVar.AUTH_STATE);
		add(OmnitureTrackingHelper.eVar.CARRIER);
	}};

	/**
	 * Allows public access to page view event name for use in setting vars
	 */
	public static String getPageViewEvent()
	{
		return pageViewEvent;
	}

	/**
	 * Clear all data fields after a report has been sent
	 */
	private static void clear()
	{
		// Values are nulled rather than removed, so the keys stay and containsKey keeps accepting
		// them on the next page view.
		for (Map.Entry<OmnitureTrackingHelper.eVar, String> entry : eVarsData.entrySet())
		{
			entry.setValue(null);
		}
		for (Map.Entry<OmnitureTrackingHelper.analyticsVar, String> entry : analyticsVarsData.entrySet())
		{
			entry.setValue(null);
		}
	}

	/**
	 * Allows setting of all eVars whenever necessary
	 * @param field eVar that is to be set
	 * @param value String value
	 * @param ignorePageNamePrefix if true, "nba:" is not added as a pagename prefix
	 */
	public static void setEvar(OmnitureTrackingHelper.eVar field, String value, boolean ignorePageNamePrefix)
	{
		// containsKey is true even while the stored value is null, because every key is
		// pre-loaded.
		if (eVarsData.containsKey(field))
		{
			switch (field)
			{
				case PAGENAME:
					if(!ignorePageNamePrefix)
					{
						// A null value becomes "nba:null" here, which verifyAnalyticsData then
						// treats as present.
						value = "nba:" + value;
					}
					break;
				case CONTENT_TYPE:
					// CONTENT_TYPE is always prefixed. For example, "none" is stored as
					// "adbp:none".
					value = "adbp:" + value;
					break;
				default:
					break;
			}

			eVarsData.put(field, value);
		}
		else
		{
			Logger.e("Omniture PageView Error: Invalid eVar=%s", field);
		}
	}

	public static void setEvar(OmnitureTrackingHelper.eVar field, String value)
	{
		setEvar(field, value, false);
	}

	/**
	 * Sets an analytics var, adding the prefix that var requires
	 */
	private static void setAnalyticsVar(OmnitureTrackingHelper.analyticsVar field, String value)
	{
		if (analyticsVarsData.containsKey(field))
		{
			switch (field)
			{
				case HIERARCHY:
					// For example, "home" becomes "sports|nba|summer league|home".
					value = "sports|nba|summer league|" + value;
					break;
				case PATH_MASTER:
				case APPSTATE:
					// These two are always prefixed, even when the PAGENAME prefix is skipped.
					value = "nba:" + value;
					break;
				default:
					break;
			}

			analyticsVarsData.put(field, value);
		}
		else
		{
			Logger.e("Omniture PageView Error: Invalid var=%s", field);
		}
	}

	/**
	 * Set first level of analytics data
	 *
	 * @param pageName Name should reflect the screen name you're tracking (e.g. "Standings") or the
	 *                 title of a team or player
	 *
	 * @param section This field should reflect the tab the user is currently in: "Home", "Standings",
	 *                "On Sale Now", etc.
	 *
	 * @param templateType TRC, adBP, scoreboard, article, Gallery, Games, Team Landing,
	 *                     Player Landing, settings, videoList, photo pager
	 *
	 * @param contentType not used; the content type is always reported as "none"
	 *
	 * @param hierarchy hierarchy path. Options:
	 * 					home, teams(team section path), players(player title), games(game id)
	 *
	 * @param orientation screen orientation. Options:
	 * 					portrait, landscape
	 *
	 * @param authRequired whether the content requires authentication. Options:
	 * 					required, not required
	 *
	 * @param ignoreAddPrefixToPageName if true, do not add prefix to the pagename
	 */
	public static void setAnalytics(String pageName, String section, String templateType, String
			contentType, String hierarchy, String orientation, String authRequired, boolean ignoreAddPrefixToPageName)
	{
		setEvar(OmnitureTrackingHelper.eVar.PAGENAME, pageName, ignoreAddPrefixToPageName);
		setEvar(OmnitureTrackingHelper.eVar.SECTION, section);
		setEvar(OmnitureTrackingHelper.eVar.TEMPLATE_TYPE, templateType);
		// The contentType argument is ignored, so this is always reported as "adbp:none".
		setEvar(OmnitureTrackingHelper.eVar.CONTENT_TYPE, "none");
		setEvar(OmnitureTrackingHelper.eVar.ORIENTATION, orientation);
		setEvar(OmnitureTrackingHelper.eVar.AUTH_REQUIRED, authRequired);
		setAnalyticsVar(OmnitureTrackingHelper.analyticsVar.HIERARCHY, hierarchy);
		// pageName also feeds APPSTATE and PATH_MASTER. "Standings" gives "nba:Standings" for
		// both.
		setAnalyticsVar(OmnitureTrackingHelper.analyticsVar.APPSTATE, pageName);
		setAnalyticsVar(OmnitureTrackingHelper.analyticsVar.PATH_MASTER, pageName);
		setAnalyticsVar(OmnitureTrackingHelper.analyticsVar.CHANNEL, section);
	}

	/**
	 * Same as parent method, except prefix is added to pageName by default.
	 */
	public static void setAnalytics(String pageName, String section, String templateType, String
			contentType, String hierarchy, String orientation, String authRequired)
	{
		setAnalytics(pageName, section, templateType, contentType, hierarchy, orientation, authRequired, false);
	}

	/**
	 * Sets all eVars that don't change
	 */
	private static void setConstants()
	{
		setEvar(eVar.SUBSCRIPTION, OmnitureTrackingHelper.getSubscription());
		setEvar(eVar.BUSINESS_UNIT, "nba");
		setEvar(eVar.CODE_VERSION, LibraryUtilities.getBuildVersion("2.2.51"));
		setEvar(eVar.AUTH_STATE, OmnitureTrackingHelper.getOmnitureAuthenticationState());
		setEvar(eVar.SERVER, "summer league");

		// An empty string is non-null, so it passes the required check.
		setEvar(eVar.TIME_PARTING, "");

		if (OmnitureTrackingHelper.getAnalyticsFavoriteTeam() != null)
		{
			setEvar(eVar.TEAM_NAME, OmnitureTrackingHelper.getAnalyticsFavoriteTeam());
		}
		else
		{
			setEvar(eVar.TEAM_NAME, null);
		}

		// For other carriers SPRINT_MDN stays null, because clear() reset it after the last send.
		if(CarrierUtility.isSprintFamily())
		{
			setEvar(eVar.SPRINT_MDN, TelephonyUtility.getMDN());
		}

		setEvar(eVar.CARRIER, CarrierUtility.getRawNetworkOperator());

		// Samsung specific
		if (SamsungDetectionUtility.isSamsung())
		{
			// This must run after the SERVER line above to override it. Because sendAnalytics
			// calls this after setAnalytics, it also replaces the caller's TEMPLATE_TYPE.
			setEvar(OmnitureTrackingHelper.eVar.SERVER, "summer league samsung");
			setEvar(OmnitureTrackingHelper.eVar.TEMPLATE_TYPE, "samsung");
		}
	}

	/**
	 * Sends the page view event and clears the collected data
	 */
	public static void sendAnalytics()
	{
		// Constants are set on every send because clear() wipes them after each report.
		setConstants();
		// The result only drives log warnings. The report is sent even when required vars are
		// missing.
		verifyAnalyticsData(); //Verification messaging
		OmnitureTrackingHelper.sendAnalytics(pageViewEvent, analyticsVarsData, eVarsData);
		// This keeps the next page view from carrying over this page's values.
		clear();
	}

	/**
	 * Logs a warning at the first missing required var and returns false; true if all are set
	 */
	private static boolean verifyAnalyticsData()
	{
		for (OmnitureTrackingHelper.eVar requiredEvar : requiredEvars)
		{
			// Only the first missing var is reported, and the message does not name it.
			if (eVarsData.get(requiredEvar) == null)
			{
				Logger.w("Omniture PageView Warning: Report missing required eVar");
				return false;
			}
		}

		for (OmnitureTrackingHelper.analyticsVar requiredVar : requiredAnalyticsVars)
		{
			if (analyticsVarsData.get(requiredVar) == null)
			{
				Logger.w("Omniture PageView Warning: Report missing required analyticsVar");
				return false;
			}
		}

		return true;
	}
}
