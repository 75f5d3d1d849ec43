package com.quasatec.gametimelibrary.leaguepass;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.baseactivity.CommonApplication;
import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfig;
import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfigHolder;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassGeoLocation;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.xtremelabs.utilities.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Blackout state is kept in static fields for the whole process. Data is refreshed from the
 * geolocation server at most every 30 minutes.
 */
public class BlackoutManager {

    public static final String ALL_MARKETS_BLACKED_OUT = "all markets blacked out";
    // 30 minute TTL for geoLocation data
    private static final long NO_AUTH_TIMEOUT = 30 * 60 * 1000;

    /**
     * -1 makes the TTL check in refreshBlackoutData see the data as stale.
     */
    private static long noAuthUpdateTime = -1;
    private static List<String> blackedOutTeams = null;
    private static List<String> blackedOutMarketCodes = null;

    /**
     * Set when a refresh starts and cleared only in updateBlackoutsByGeoLocation. While it is set,
     * callers are told "complete" without waiting.
     */
    private static boolean refreshLock = false; //prevent multiple calls to refresh behavior.
    private static ArrayList<BlackoutStatusListener> listeners = new ArrayList<>();

    public static void updateBlackoutsByGeoLocation(LeaguePassGeoLocation geoLocation,
                                                    boolean userIsAuthenticated) {
        Logger.d("BLACKOUT_LOGGER parsing sgValue into market codes");
        // Stamped when the response is parsed, which starts the next 30-minute window.
        noAuthUpdateTime = System.currentTimeMillis();
        String sgValue = geoLocation.getSg();
        blackedOutTeams = StringUtilities.parseBlackedOutTeamsFromLocation(sgValue);
        blackedOutMarketCodes = StringUtilities.parseBlackedOutCodesFromLocation(sgValue);

        // Project N builds keep the parsed lists in memory only. Push categories and
        // SharedPreferences are left as they were.
        if (Library.isProjectNBuild()) {
        } else {
            // Must run after parsing, because these methods iterate the new lists.
            updatePushIOBlackoutCategories();
            saveBlackedOutTeamsToSharedPreferences();
            saveFullBlackedOutRegionsToSharedPreferences();
        }
        refreshLock=false;
        Logger.d("BLACKOUT_LOGGER refreshLock release");
    }

    private static void updatePushIOBlackoutCategories () {
        Logger.d("BLACKOUT_LOGGER updating PushIO blackout categories");
        // All market categories are dropped before registering, so codes from a previous location
        // do not stay subscribed.
        PushNotificationSubscriber.unregisterAllMarketCodeCategories(CommonApplication.getApp().getApplicationContext());
        List<String> categoriesToRegister = new ArrayList<>();
        for (String marketCode : blackedOutMarketCodes) {
            Logger.d("BLACKOUT_LOGGER blackOutMarketCodes=%s", marketCode);
            // Example: market code "ABC" becomes category "LPMarketCode_ABC".
            categoriesToRegister.add("LPMarketCode_" + marketCode);
        }
        PushNotificationSubscriber.registerMarketCodeCategories(CommonApplication.getApp().getApplicationContext(), categoriesToRegister);
    }

    public static boolean isBlackedOutForRegion(List<String> blackOutRegions) {
        return false;
    }

    public static boolean isBlackedOutForFullRegion(String full4LetterBlackoutRegions) {
        return false;
    }

    /**
     * Synchronized on the class. The logged TTL is the seconds left and goes negative once the
     * data is stale.
     */
    public static synchronized void refreshBlackoutData(BlackoutStatusListener listener) {
        Logger.d("BLACKOUT_LOGGER refreshBlackoutData; refreshLock = %s, TTL = %ss", refreshLock,  ((noAuthUpdateTime + NO_AUTH_TIMEOUT) - System.currentTimeMillis()) / 1000);

        // Reloads the persisted lists unless a refresh is in flight, so data survives a restart. A
        // null or empty stored string leaves the in-memory list unchanged.
        if (!refreshLock) {

            getBlackedOutTeamsFromSharedPreferences();

            getFullBlackedOutRegionsFromSharedPreferences();
        }

        // A fetch starts only when no refresh is pending and the data is older than the TTL.
        // Otherwise the listener is answered true at once.
        if (!refreshLock && (noAuthUpdateTime + NO_AUTH_TIMEOUT) < System.currentTimeMillis()) {//if true then this is first refresh to be called.
            // The lists loaded from preferences just above are discarded here.
            blackedOutTeams = null;
            blackedOutMarketCodes = null;
            refreshLock = true;
            Logger.d("BLACKOUT_LOGGER refreshing ...");
            Logger.d("BLACKOUT_LOGGER refreshLock set ...");
        } else {
            //return eventing to caller method
            listener.onComplete(true);
            return;
        }

        if (blackedOutTeams == null) {// Then try to call setup
            boolean shouldUpdate=false;
            // Only the first queued listener starts the fetch. Later ones wait for
            // callbackToAllListeners.
            synchronized (listeners) {
                listeners.add(listener);
                shouldUpdate = listeners.size() == 1;
            }
            if (shouldUpdate) {
                getLeaguePassConfigForGeoLocation();
            }
        } else {
            listener.onComplete(true);
        }

    }

    public static void forceRefreshBlackoutData() {
        // Forces the next refresh to treat the data as stale. refreshLock is not cleared, so a
        // refresh already in flight still blocks.
        noAuthUpdateTime = -1;
    }

    /**
     * Returns false if the listener was never queued or has already been called back.
     */
    public static boolean unregisterListener(BlackoutStatusListener listener) {
        synchronized (listeners) {
         return listeners.remove(listener);
        }
    }

    /**
     * Example: [AAA, BBB] is stored as "AAA,BBB". An empty list stores "".
     */
    private static void saveBlackedOutTeamsToSharedPreferences() {
        StringBuilder commaSeparatedMarkets = new StringBuilder();
        boolean firstMarket = true;
        for (String userMarket : blackedOutTeams) {
            if (firstMarket) {
                firstMarket = false;
            } else {
                commaSeparatedMarkets.append(',');
            }
            commaSeparatedMarkets.append(userMarket);
        }
        Logger.d("BLACKOUT_LOGGER updating SharedPreferences");
        LeaguePassSharedPreferencesManager.setUserMarkets(commaSeparatedMarkets.toString());
    }

    private static void saveFullBlackedOutRegionsToSharedPreferences() {
        StringBuilder commaSeparatedRegions = new StringBuilder();
        boolean firstMarket = true;
        for (String userRegion : blackedOutMarketCodes) {
            if (firstMarket) {
                firstMarket = false;
            } else {
                commaSeparatedRegions.append(',');
            }
            commaSeparatedRegions.append(userRegion);
        }
        Logger.d("BLACKOUT_LOGGER updating SharedPreferences for full blacked out teams");
        LeaguePassSharedPreferencesManager.setUserFullRegions(commaSeparatedRegions.toString());
    }

    /**
     * After each comma, i jumps ahead by 2 on the assumption of 3-character codes. Inner entries
     * of any other length are dropped, but the last entry is kept regardless. Example:
     * "AAA,BBB,CCC" has commas at 3 and 7, giving AAA, BBB, then CCC.
     */
    private static void getBlackedOutTeamsFromSharedPreferences() {
        String commaSeparatedMarkets = LeaguePassSharedPreferencesManager.getUserMarkets();
        if (commaSeparatedMarkets != null && commaSeparatedMarkets.length() != 0) {
            int cslLength = commaSeparatedMarkets.length();
            blackedOutTeams = new ArrayList<String>();
            int i = 0, markStart = 0;
            for (; i < cslLength; ++i) {
                if (commaSeparatedMarkets.charAt(i) == ',') {
                    String sub = commaSeparatedMarkets.substring(markStart, i);
                    if (sub.length() == 3) {
                        blackedOutTeams.add(sub);
                    }
                    markStart = i + 1;
                    i += 2;
                }
            }
            if (i >= cslLength && markStart < cslLength) {
                blackedOutTeams.add(commaSeparatedMarkets.substring(markStart, cslLength));
            }
        }
    }

    /**
     * Same parsing rules as getBlackedOutTeamsFromSharedPreferences, applied to market codes.
     */
    private static void getFullBlackedOutRegionsFromSharedPreferences() {
        String commaSeparatedRegions = LeaguePassSharedPreferencesManager.getUserFullRegions();
        if (commaSeparatedRegions != null && commaSeparatedRegions.length() != 0) {
            int cslLength = commaSeparatedRegions.length();
            blackedOutMarketCodes = new ArrayList<String>();
            int i = 0, markStart = 0;
            for (; i < cslLength; ++i) {
                if (commaSeparatedRegions.charAt(i) == ',') {
                    String sub = commaSeparatedRegions.substring(markStart, i);
                    if (sub.length() == 3) {
                        blackedOutMarketCodes.add(sub);
                    }
                    markStart = i + 1;
                    i += 2;
                }
            }
            if (i >= cslLength && markStart < cslLength) {
                blackedOutMarketCodes.add(commaSeparatedRegions.substring(markStart, cslLength));
            }
        }
    }


    private static void getLeaguePassConfigForGeoLocation() {
        LeaguePassConfigHolder.getLeaguePassConfig(new LeaguePassConfigHolder.OnLeaguePassConfigAvailable() {
            @Override
            public void onLeaguePassConfigAvailable(LeaguePassConfig config) {
                // A null config fails every queued listener. refreshLock is not released on this
                // path.
                if (config == null) {
                    callbackToAllListeners(false);
                } else {
                    getBlackedOutMarketsFromGeoLocation(config);
                }
            }
        });
    }

    private static void getBlackedOutMarketsFromGeoLocation(LeaguePassConfig config) {
        String tid = null;
        String authz = null;
        // Credentials are chosen in order: League Pass login, then free preview, then in-app. With
        // none of them, tid and authz stay null.
        if (LeaguePassSharedPreferencesManager.getLeaguePassAuthorization() != null) {
            Logger.d("BLACKOUT_LOGGER using lp login auth");
            tid = LeaguePassSharedPreferencesManager.getLeaguePassAuthentication().getTid();
            authz = LeaguePassSharedPreferencesManager.getLeaguePassAuthorization().getAuthz();
        } else if (LeaguePassSharedPreferencesManager.getFreePreviewAuth() != null){
            Logger.d("BLACKOUT_LOGGER using free preview auth");
            tid = LeaguePassSharedPreferencesManager.getFreePreviewAuth().getTid();
            authz = LeaguePassSharedPreferencesManager.getFreePreviewAuth().getAuthz();
        } else if (LeaguePassSharedPreferencesManager.getInAppAuth() != null) {
            Logger.d("BLACKOUT_LOGGER using in app auth");
            tid = LeaguePassSharedPreferencesManager.getInAppAuth().getTid();
            authz = LeaguePassSharedPreferencesManager.getInAppAuth().getAuthz();
        }
        GeoLocationControl geoLocationControl = new GeoLocationControl(tid, authz, config, new GeoLocationControl.GeoLocationListener() {
            @Override
            public void onSuccess(LeaguePassGeoLocation geoLocation) {
                // GeoLocationControl has already called updateBlackoutsByGeoLocation by this
                // point, so the lists are fresh when the listeners run.
                callbackToAllListeners(true);
            }

            @Override
            public void onError(String errorMessage, LeaguePassConstants.GeoLocationErrorState geoLocationErrorState) {
                callbackToAllListeners(false);
            }
        });
        geoLocationControl.getGeoLocation();
    }
    /**
     * Each queued listener is called once, then the queue is emptied so the next refresh starts a
     * new fetch.
     */
    private static void callbackToAllListeners(boolean status) {
        synchronized (listeners) {
        for (BlackoutStatusListener listener : listeners) {
            listener.onComplete(status);
        }
        listeners.clear();
        }
    }

    public interface BlackoutStatusListener {

         /**
          * The flag is true on success or when cached data is used, and false on failure.
          */
         public void onComplete(boolean removeSubscriber);
    }
}
