/*
 * Downloads the app's JSON configuration, keeps one parsed copy for the whole process, and turns
 * its entries into feed URLs, feature flags and date strings. fetchMasterConfig requests the
 * document. On success, setMasterConfig parses it with MasterConfigParser and copies the result
 * into the shared instance. It then stores the league-pass config URL and refreshes teams data
 * when the stored copy has expired. Getters read the parsed root map `mode`: endpoint entries are
 * either plain URL strings or maps holding a url and a refresh interval, and their {{...}} labels
 * are filled through UrlUtilities.replaceLabelInUrl. The nested App keeps version and refresh
 * metadata, which callers can read only after a config or App has been set.
 */
package com.quasatec.gametimelibrary.parsers;

import android.content.Context;
import android.text.format.DateFormat;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfig;
import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfigHolder;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.quasatec.gametimelibrary.util.UrlUtilities;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.StringUtil;
import com.xtremelabs.utilities.network.ApiException;
import com.xtremelabs.utilities.network.ApiListener;
import com.xtremelabs.utilities.network.RequestException;
import com.xtremelabs.utilities.network.requesthandlers.StringApiRequestHandler;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;

public final class MasterConfig {
    private static final String DOWNLOAD_LINK = "downloadLink";
    private static final String SUMMER_LEAGUE = "summerLeague";
    private static final String DRAFT = "draft";
    private static final String MASTER_CONFIG_JSON_STAGING_URL = "http://192.168.100.26:8082/mobile/apps/config/LeagueConfig-android.json";
    private static final String MASTER_CONFIG_JSON_PRODUCTION_URL = "https://www.league.example/mobile/apps/config/LeagueConfig-android.json";
    private static final String SUMMER_LEAGUE_APP_MASTER_CONFIG_JSON_PRODUCTION_URL = "https://www.league.example/mobile/apps/2014/config/SLConfig-android.json";
    /**
     * Library.isForSummerLeagueApp() is evaluated once, when the class initialises, so the
     * download URL stays fixed for the life of the process even if that flag could later change.
     */
    private static final String MASTER_CONFIG_JSON_URL = Library.isForSummerLeagueApp() ? SUMMER_LEAGUE_APP_MASTER_CONFIG_JSON_PRODUCTION_URL : MASTER_CONFIG_JSON_PRODUCTION_URL;
    private static final String SERIES = "series";
    private static final String BRACKET = "bracket";
    private static final String SERIES_LEADERS = "seriesLeaders";
    /**
     * Constants wrapped in double braces are labels inside endpoint URL templates that the getters
     * replace with real values; the other constants are JSON keys looked up in the parsed maps.
     */
    private static final String SERIES_ID = "{{seriesId}}";
    private static final String SERIES_LEADERS_LABEL = "seriesLeadersLabel";
    private static final String HISTORICAL_TEAM_SUBSTITUTIONS_ENABLED = "historicalTeamSubstitutionEnabled";
    private static final String FEATURES = "features";
    private static final String ENABLED = "enabled";
    private static final String LIVE_RADIO = "liveradio";
    private static final String LIVE_VIDEO = "livevideo";
    private static final String SALES_SHEET = "salesSheet";
    private static final String ESPN_VIDEO = "espnVideo";
    private static final String GAME_DETAILS = "gameDetails";
    private static final String GAME_TIME_PLUS_PAYWALL_ENABLED = "gameTimePlusPaywallEnabled";
    private static final String FREEWHEEL_ADS_ENABLED = "freewheelAdsEnabled";
    private static final String GAME_PULSE = "gamePulse";
    private static final String DESCRIPTION = "description";
    private static final String ENABLE_BEFORE = "enableBefore";
    private static final String DISABLE_AFTER = "disableAfter";
    private static final String ANALYTICS = "analytics";
    private static final String VIDEO_HEARTBEAT_PERIOD = "videoHeartbeatPeriod";
    private static final String START_DATE = "startDate";
    private static final String END_DATE = "endDate";
    private static final String END_OR_REGULAR_SEASON_DATE = "endOfRegularSeasonDate";
    /**
     * Returned by getRefreshInterval(Object) when an endpoint is a bare URL string and so carries
     * no interval; callers must treat -1 as "not configured" rather than as a period.
     */
    public static final int NOT_DEFINED_INT = -1;
    private static final String ENDPOINTS = "endpoints";
    private static final String URL = "url";
    private static final String REFRESH_INTERVAL = "refreshInterval";
    private static final String DASHBOARD_TEAM = "dashboardTeam";
    private static final String ID = "{{id}}";
    private static final String TEAM_ABBR = "{{teamAbbr}}";
    private static final String DASHBOARD_LEAGUE = "dashboardLeague";
    private static final String ROSTER = "roster";
    private static final String TEAM_SHORTNAME = "{{teamShortName}}";
    private static final String TEAM_SCORES = "teamScores";
    private static final String TEAM_STATS = "teamStats";
    private static final String TEAM_LEADERS = "teamLeaders";
    private static final String TEAM_LEADERS_BY_STAT = "teamLeadersByStat";
    private static final String LEADER_DETAILS = "leaderDetails";
    private static final String CATEGORY = "{{category}}";
    private static final String LEADERS = "leaders";
    private static final String PLAYERS = "players";
    private static final String PLAYER_CARD = "playerCard";
    private static final String PLAYER_ID = "{{playerId}}";
    private static final String PLAYER_HEADSHOT = "playerHeadshot";
    private static final String PLAYER_HEADSHOT_LARGE = "playerHeadshotLarge";
    private static final String PLAYER_HEADSHOT_FILENAME = "{{playerHeadshotFilename}}";
    private static final String DAILY_SCORES = "dailyScores";
    private static final String DAILY_SCORES_DATE_FORMAT = "yyyyMMdd"; 		// ex: 20120526 -- Used for DateFormat.format("yyyyMMdd", calendar)
    /**
     * The label in the daily-scores template that receives the date formatted with
     * DAILY_SCORES_DATE_FORMAT.
     */
    private static final String URL_DATE_FORMAT = "{{yyyyMMdd}}";
    private static final String STANDINGS = "standings";
    private static final String CONFERENCE_STANDINGS = "conferenceStandings";
    private static final String DIVISION_STANDINGS = "divisionStandings";
    private static final String SUMMER_STANDINGS = "summerStandings";
    private static final String GAME_ID = "{{gameId}}";
    private static final String PLAY_BY_PLAY = "playByPlay";
    private static final String TERMS_AND_CONDITIONS = "termsAndConditions";
    private static final String VIDEOS_FOR_GAME = "videosForGame";
    private static final String QUALITY = "{{quality}}";
    private static final String VIDEO_ON_DEMAND = "videoOnDemand";
    private static final String GAME_PREVIEW = "gamePreview";
    private static final String GAME_RECAP = "gameRecap";
    private static final String TEAMS = "teams";
    private static final String AD_CONFIGURATION = "adConfiguration";
    private static final String FAQ = "faq";
    private static final String NBA_TICKETS = "nbaTickets";
    private static final String NBA_STORE = "nbaStore";
    private static final String ARENA = "arena";
    private static final String ABOUT_GAME_TIME = "aboutGameTime";
    private static final String ABOUT_BLACKOUTS = "aboutBlackouts";
    private static final String LEAGUE_NEWS = "leagueNews";
    private static final String PAGE_NUMBER = "{{page}}";
    private static final String TEAM_NEWS = "teamNews";
    private static final String STANDINGS_PLAYOFFS_START_DATE = "standingsPlayoffsStartDate";
    private static final String STANDINGS_PLAYOFFS_END_DATE = "standingsPlayoffsEndDate";
    private static final String BUY_LP_BUTTON_ENABLED = "buyLPButtonEnabled";
    private static final String PREDICTIVE_GAMING = "nbaChallenge";
    private static final String PLAYER_TRACKING = "playerTracking";
    private static final String PLAYER_TRACKING_DETAILS = "playerTrackingDetails";
    private static final String CATEGORY_JSON = "{{categoryJson}}";
    private static final String PLAYER_TRACKING_ACTION_HEADSHOT_IMAGE_URL = "playerTrackingActionHeadshot";
    private static final String CLASSIC_GAMES_URL = "classicGames";
    /**
     * Only this plain space character is stripped by toLowerCaseRemoveBlanks; tabs or other
     * whitespace stay in the result.
     */
    private static final String BLANK = " ";
    private static final String LEAGUE_PASS_GAMES = "leaguePassGames";
    private static final String TEAM_LOGOS = "teamLogo";
    private static final String TEAM_LOGOS_HISTORICAL = "historicalTeamLogo";
    private static final String FILE_NAME = "{{filename}}";
    private static final String TEAM_LOGO_FILE_NAME = "{{teamLogoFilename}}";
    private static final String BRACKETS_TUNE_IN = "bracketsTuneIn";
    private static final String BRACKETS_TUNE_IN_FILE_NAME_PORTRAIT = "bracketsTuneInFileNamePortrait";
    private static final String BRACKETS_TUNE_IN_FILE_NAME_LANDSCAPE = "bracketsTuneInFileNameLandscape";
    private static final String PLAYOFFS_WINNER = "playoffWinner";
    private static final String BLACKOUT_APP_LINKS = "blackoutAppLinks";
    private static final String LEAGUE_PASS_CONFIG = "leaguePassConfig";
    private static final String MOBILE_DEVICE = "{{mobileDevice}}";
    private static final String ALL_STAR = "allStar";
    private static final String EVENT_START_DATE = "eventStartDate";
    private static final String EVENT_END_DATE = "eventEndDate";
    private static final String RISING_STAR_GAME_ID = "risingStarGameId";
    private static final String DASHBOARD_COUNTDOWN_CLOCK_START_DATE = "dashboardCountdownClockStartDate";
    private static final String COUNT_DOWN_CLOCK_ZERO_DATE = "countdownClockZeroDate";
    private static final String ALL_STAR_SATURDAY_INIT_CACHE_FOLDER = "allStarSaturdayinitCacheFolder";
    private static final String ALL_STAR_SATURDAY_SCORES = "allStarSaturdayScores";
    private static final String CACHE_FOLDER = "{{cacheFolder}}";
    private static final String ALL_STAR_GAME_PULSE = "allStarGamePulse";
    private static final String NUM_VIDEOS_TO_DISPLAY_PROJECT_N_CAROUSEL = "numVideosDisplayedForProjectNCarousel";
    private static final String BREAKING_NEWS = "breakingNews";
    private static final String BREAKING_NEWS_ARTICLE = "article";
    private static final String BREAKING_NEWS_LIVE_PRESS = "liveVideo";
    private static final String BREAKING_NEWS_VOD = "vod";
    private static final String BREAKING_NEWS_NO_ACTION = "noAction";
    private static final String PLAYOFFS_BROADCASTER_IMAGE = "playoffsBroadcaster";
    private static final String PLAYOFFS_SERIES_HUB = "playoffsSeriesHubDashboard";
    private static final String PLAYOFFS_SERIES_NEWS = "playoffsSeriesNews";
    private static final String PLAYOFFS_SERIES_VOD = "playoffsSeriesVod";
    private static final String BROADCASTER = "{{broadcaster}}";
    private static final String TEAM_LOGOS_V2 = "teamLogo_v2";
    private static final String TEAMS_V2 = "teams_v2";
    private static final String ALL_STAR_GAME_ID = "allStarGameId";
    private static final String ALL_STAR_EVENTS = "allStarEvents";
    private static final String DASHBOARD_ALL_STAR = "allStarDashboard";
    private static final String DRAFTBOARD = "draftboard";
    private static final String DRAFT_CUSTOM_TILE = "draftCustomTile";
    private static final String IMAGE = "image";
    private static final String ALL_STAR_VOD_URL = "allStarVod";
    private static final String ALL_STAR_MAPS_URL = "allStarMaps";
    /**
     * Compared case-insensitively against App.mode in isGTPPaywallEnabled, so "SummerLeague" and
     * "summerleague" both match.
     */
    private static final String SUMMER_LEAGUE_MASTER_CONFIG_MODE_CONSTANT = "summerLeague";
    private static final String SAMSUNG = "samsung";
    private static final String SAMSUNG_DEVICE_LIST = "samsungDeviceList";
    private static final String SAMSUNG_DEVICE_LIST_REFRESH = "deviceListRefreshInterval";
    private static final String SAMSUNG_EXPERIENCE_CONFIG = "samsungExperience";
    private static final String SAMSUNG_ASSETS_VERSION = "samsungAssetsVersion";
    private static final String SAMSUNG_BASE_URL = "samsungBaseUrl";
    private static final String SAMSUNG_CONFIG_URL = "samsungConfigUrl";
    private static final String SAMSUNG_SPORTSLOCK_DEFAULT_PLAYOFF_TEAMS = "sportslockDefaultPlayoffTeams";
    private static final String SAMSUNG_SPORTSLOCK_FORCE_PLAYOFFS_ONLY = "sportslockForcePlayoffsOnlyEnabled";
    private static final String SAMSUNG_VOD = "samsungVOD";
    /**
     * Created eagerly and never reassigned: setMasterConfig copies new data into this object
     * through set(), so references obtained from getInstance() before a refresh see the new values
     * afterwards.
     */
    private static MasterConfig masterConfig = new MasterConfig();
    /**
     * Null until setMasterConfig or setApp supplies one; the version and interval getters
     * dereference it directly.
     */
    private App app;
    /**
     * Root of the parsed config. Nested sections are HashMaps, and leaf values must be Strings,
     * Integers or Booleans to satisfy the casts in the getters. It starts empty, so top-level
     * lookups return null before any config is loaded.
     */
    private HashMap<String, Object> mode = new HashMap<String, Object>();


    public static MasterConfig getInstance() {
        return masterConfig;
    }

    /**
     * Same download as the overload below, with no callback to run after the config is applied.
     */
    public static void fetchMasterConfig() {
        Logger.d("BILLING_LOGGER *^*^* FETCHING MASTER CONFIG!");
        fetchMasterConfig(null);
    }

    /**
     * Asynchronous: the method returns immediately and all work happens in the listener. On
     * success the config is parsed, applied, persisted, the optional callback is run, and the
     * league-pass config is refetched if its URL changed. On either failure type only a teams
     * fetch is started and the current config is left untouched.
     */
    public static void fetchMasterConfig(final Runnable onConfigLoaded) {
        Logger.d("BILLING_LOGGER *^*^* FETCHING MASTER CONFIG + RUNNABLE!");
        String jsonURL = MASTER_CONFIG_JSON_URL;

        final Context appContext = LibraryUtilities.getApplicationContext();
        final StringApiRequestHandler requestHandler = new StringApiRequestHandler(jsonURL);
        requestHandler.executeRequest(appContext, new ApiListener<String>() {
            @Override
            public void onSuccess(String json) {
                try {
                    // Must be read before setMasterConfig, because setMasterConfig overwrites this
                    // saved value with the URL from the new config; reading it afterwards would
                    // always match and the refetch below would never happen.
                    final String currentLpConfigUrl = SharedPreferencesManager.getCurrentLPConfigUrl();


                    Logger.d("BILLING_LOGGER *^*^* Retrieved master config from server. Current LP CONFIG URL=%s", currentLpConfigUrl);
                    Logger.d("BILLING_LOGGER *^*^* Retrieved master config from server now SAVING");

                    Logger.d("Retrieved master config from server %s", json);
                    // If parsing throws JSONException, control jumps to the catch below. Nothing
                    // is persisted, the callback is not run, and the previously loaded config
                    // stays in place.
                    setMasterConfig(json);
                    // Saved only after setMasterConfig returned without an exception, so the
                    // stored JSON is always text this parser has accepted once.
                    SharedPreferencesManager.saveMasterConfigJson(json);


                    // Runs after the new config is in place, so the callback can read the fresh
                    // values, and before the league-pass comparison below.
                    if (onConfigLoaded != null) {
                        onConfigLoaded.run();
                    }
                    final String fetchedLpConfigUrl = MasterConfig.getInstance().getLeaguePassConfig(Library.getClientType());

                    Logger.d("BILLING_LOGGER *^*^* Retrieved master config from server. FETCHED LP CONFIG URL=%s", fetchedLpConfigUrl);

                    // Comparison ignores case. When nothing was stored before, currentLpConfigUrl
                    // is null and equalsIgnoreCase(null) is false, so the first successful
                    // download also triggers the refetch.
                    if (!fetchedLpConfigUrl.equalsIgnoreCase(currentLpConfigUrl)) {
                        Logger.d("BILLING_LOGGER *^*^* Retrieved master config from server - LP CONFIG URL CHANGED! REFETCH LP CONFIG!");

                        // Bypasses any cached league-pass config so the URL from the new master
                        // config is the one fetched; the result is only logged here.
                        LeaguePassConfigHolder.getLeaguePassConfigForceNoCache(new LeaguePassConfigHolder.OnLeaguePassConfigAvailable() {
                            @Override
                            public void onLeaguePassConfigAvailable(LeaguePassConfig leaguePassConfig) {
                                if(leaguePassConfig != null) {
                                    Logger.d("BILLING_LOGGER *^*^* Retrieved master config from server - LP CONFIG URL CHANGED! REFETCH LP CONFIG! - SUCCESS! AUTH IAP URL = %s, FP URL=%s", leaguePassConfig.getInAppPurchaseUrl(), leaguePassConfig.getFreePreviewUrl());
                                } else
                                {
                                    Logger.d("BILLING_LOGGER *^*^* Retrieved master config from server - LP CONFIG URL CHANGED! REFETCH LP CONFIG! - FAIL!");
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Only logged: there is no retry, and the in-memory config is whatever it was
                    // before this download.
                    Logger.ex(e);
                }
            }

            @Override
            public void onFailure(RequestException e) {
                // Teams data is still requested when the config download fails; it then relies on
                // whatever endpoints the current config holds.
                TeamsParser.fetchTeams();
            }

            @Override
            public void onFailure(ApiException e) {
                // Same fallback for the API-level failure as for the request-level one above.
                TeamsParser.fetchTeams();
            }

            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public boolean isCachedOnFileSystem() {
                return false;
            }
        });
    }

    /**
     * Parses and applies raw config JSON, also used by fetchMasterConfig. Steps in order: parse
     * into a temporary MasterConfig, copy it into the singleton, save the league-pass URL derived
     * from it, then fetch teams if the saved teams expiry time has passed. A JSONException from
     * parsing propagates before anything is changed.
     */
    public static void setMasterConfig(String data) throws JSONException {
        // Locks the singleton itself; set() below locks the same object again, which Java monitors
        // allow, so the copy and the follow-up steps happen as one block for other code that also
        // locks it.
        synchronized (masterConfig) {
            masterConfig.set( MasterConfigParser.parse( data ) );
            // Uses the just-applied config and the current client type, so the stored URL always
            // reflects the latest successful parse.
            SharedPreferencesManager.saveCurrentLPConfigUrl(masterConfig.getLeaguePassConfig(Library.getClientType()));

            Date now = new Date();
            long nowTime = now.getTime();
            long teamsExpiration = SharedPreferencesManager.getTeamsJsonExpiryTime();
            // Both values are milliseconds since the epoch; the fetch happens only when now is
            // strictly past the expiry, so equality does not refresh.
            if ( nowTime > teamsExpiration ) {
                TeamsParser.fetchTeams();
            }
        }
    }

    /**
     * Copies the two references, not their contents: afterwards this object and `that` share the
     * same App and mode map.
     */
    public void set( MasterConfig that ) {
        synchronized (this) {
            this.app = that.app;
            this.mode = that.mode;
        }

    }

    public App getApp() {
        return app;
    }

    public void setApp(App app) {
        this.app = app;
    }

    /**
     * This getter and the four below read fields of App and need getApp() to be non-null.
     */
    public int getLatestVersion() {
        return app.latestVersion;
    }

    public int getMinimumVersion() {
        return app.minimumVersion;
    }

    public String getMode() {
        return app.mode;
    }

    public int getRefreshInterval() {
        return app.refreshInterval;
    }

    public int getSerial() {
        return app.serial;
    }

    public boolean getLiveRadio() {
        // In the summer-league app this always returns false without reading the config; otherwise
        // the value comes from the features section.
        return (Library.isForSummerLeagueApp()) ? false : (Boolean) getFeatures().get( LIVE_RADIO );
    }

    private HashMap<?, ?> getFeatures() {
        return getHashMap( mode, FEATURES );
    }

    /**
     * Returns the child map stored under name, or null when the key is absent; parent itself must
     * be non-null.
     */
    private HashMap<?, ?> getHashMap( HashMap<?, ?> parent, String name ) {
        return (HashMap<?, ?>) parent.get( name );
    }

    public boolean getLiveVideo() {
        return (Boolean) getFeatures().get( LIVE_VIDEO );
    }

    public boolean getSalesSheet() {
        return (Boolean) getFeatures().get( SALES_SHEET );
    }

    public boolean getEspnVideo() {
        return (Boolean)getFeatures().get( ESPN_VIDEO );
    }

    /**
     * Uses the features flag when it exists. If the flag or the features section is missing, the
     * fallback uses the app mode. For example, mode "summerLeague" leaves the paywall off, while
     * mode "regular" or a null mode turns it on.
     */
    public boolean isGTPPaywallEnabled() {
        boolean GTPPayWallEnabled = false;
        if (getFeatures() != null && getFeatures().get(GAME_TIME_PLUS_PAYWALL_ENABLED) != null) {
            GTPPayWallEnabled = (Boolean) getFeatures().get(GAME_TIME_PLUS_PAYWALL_ENABLED);
        }
        else {
            Logger.e("Master Config - GTPPayWallEnabled variable is null, not good! Entering fallback");
            //Fail condition
            if (getMode() != null && SUMMER_LEAGUE_MASTER_CONFIG_MODE_CONSTANT.toLowerCase().equals(getMode().toLowerCase())) {
                //Summer Time: paywall stays disabled
            }
            else {
                //NOT summer time
                GTPPayWallEnabled = true;
            }
        }
        return GTPPayWallEnabled;
    }

    public boolean isFreeWheelAdsEnabled() {
        // Defaults to true, so a missing features section or flag leaves ads on; only an explicit
        // false turns them off.
        boolean freeWheelAdsEnabled = true;
        if(getFeatures() != null && getFeatures().get(FREEWHEEL_ADS_ENABLED) != null)
        {
            freeWheelAdsEnabled = (Boolean) getFeatures().get(FREEWHEEL_ADS_ENABLED);
        }
        else
        {
            Logger.e("Master Config - FreeWheelAdsEnabled variable is null, not good! Entering fallback");
            //Fail condition
        }
        return freeWheelAdsEnabled;
    }

    public String getGamePulseDescription() {
        // Reads the gamePulse section nested inside features; the two getters below read the same
        // section.
        return (String) getHashMap(getFeatures(), GAME_PULSE).get(DESCRIPTION);
    }

    public int getGamePulseEnableBefore() {
        return (Integer) getHashMap(getFeatures(), GAME_PULSE).get(ENABLE_BEFORE);
    }

    public int getGamePulseDisableAfter() {
        return (Integer) getHashMap(getFeatures(), GAME_PULSE).get(DISABLE_AFTER);
    }

    public int getVideoHearbeatPeriod() {
        // Reads from the top-level analytics section, not from features.
        return (Integer) getAnalytics().get(VIDEO_HEARTBEAT_PERIOD);
    }

    /**
     * Top-level flag of the root map, separate from the enabled flags inside the draft and
     * summerLeague sections.
     */
    public boolean isEnabled() {
        return (Boolean)mode.get( ENABLED );
    }

    public String getStartDate() {
        return (String)mode.get( START_DATE );
    }

    public String getEndDate() {
        return (String)mode.get( END_DATE );
    }

    public String getEndOfRegularSeasonDate() {
        return (String) mode.get(END_OR_REGULAR_SEASON_DATE);
    }

    /**
     * Lowercases and strips spaces, so "Field Goal Pct" becomes "fieldgoalpct"; used to turn a
     * display category into a URL segment.
     */
    private String toLowerCaseRemoveBlanks( String s ) {
        return s.toLowerCase().replace( BLANK, "" );
    }

    private HashMap<?, ?> getEndpoints() {
        return getHashMap( mode, ENDPOINTS );
    }

    private HashMap<?, ?> getAnalytics() {
        return getHashMap( mode, ANALYTICS );
    }

    /**
     * Static helper shared by every URL getter: a String entry is the URL itself, a map entry
     * supplies its "url" value, and anything else (including null for a missing key) yields "". A
     * missing endpoint therefore yields "", not null.
     */
    private static String getUrl( Object endpoint ) {
        String url = "";
        if (endpoint instanceof String)
            url = (String) endpoint;
        else if ( endpoint instanceof HashMap )
            url = (String)((HashMap<?, ?>)endpoint).get( URL );
        return url;
    }

    /**
     * A map entry must hold an Integer under refreshInterval; a string entry or a missing key
     * (null is not a HashMap) gives NOT_DEFINED_INT.
     */
    private int getRefreshInterval( Object endpoint ) {
        return ( endpoint instanceof HashMap ) ? (Integer)((HashMap<?, ?>)endpoint).get( REFRESH_INTERVAL ) : NOT_DEFINED_INT;
    }

    /** Playoffs URLs **/

    public String getPlayoffsBracketUrl() {
        return getUrl( getEndpoints().get( BRACKET ) );
    }

    public String getDailyScoresUrl(Calendar calendar) {
        // The calendar is formatted as eight digits of year, month and day and replaces
        // URL_DATE_FORMAT; DateFormat.format returns a CharSequence, hence the cast.
        return UrlUtilities.replaceLabelInUrl(getUrl(getEndpoints().get(DAILY_SCORES)), URL_DATE_FORMAT, (String) DateFormat.format(DAILY_SCORES_DATE_FORMAT, calendar));
    }

    public String getHomeScreenTeamContentUrl( String teamAbrv ) {
        return UrlUtilities.replaceLabelInUrl( getUrl( getEndpoints().get( DASHBOARD_TEAM ) ), TEAM_ABBR, teamAbrv );
    }

    /**
     * A null gameId short-circuits to null instead of filling the template; getGameRecapUrl below
     * follows the same rule.
     */
    public String getGameDetailsUrl(String gameId) {
        String gameDetailsString;
        if (gameId == null) {
            gameDetailsString = null;
        } else {
            gameDetailsString = UrlUtilities.replaceLabelInUrl(getUrl(getEndpoints().get(GAME_DETAILS)), GAME_ID, gameId);
        }

        return gameDetailsString;
    }

    public String getGamePreviewUrl(String gameId) {
        return UrlUtilities.replaceLabelInUrl(getUrl(getEndpoints().get(GAME_PREVIEW)), GAME_ID, gameId);
    }

    public String getGameRecapUrl(String gameId) {
        String gameRecapString;
        if (gameId == null) {
            gameRecapString = null;
        } else {
            gameRecapString = UrlUtilities.replaceLabelInUrl(getUrl(getEndpoints().get(GAME_RECAP)), GAME_ID, gameId);
        }

        return gameRecapString;
    }

    public String getLeadersUrl() {
        return getUrl( getEndpoints().get( LEADERS ) );
    }

    /**
     * Grabs a String containing the URL for a given series's leaders feed
     * @param seriesId The ID of the series to be searched
     * @return A String containing the URL for the series leaders feed for the given ID
     */
    public String getSeriesLeadersUrl(final String seriesId){
        return UrlUtilities.replaceLabelInUrl(getUrl(getEndpoints().get(SERIES_LEADERS)), SERIES_ID, seriesId);
    }

    public String getSeriesLeadersLabel() {
        // Reads from the top-level playoffs section, not from endpoints.
        return (String) getPlayoffs().get(SERIES_LEADERS_LABEL);
    }

    /**
     * shortname is a key into the team resources map, and its TeamInfo supplies the URL name. The
     * id is normalised with toLowerCaseRemoveBlanks before it fills the category label, so
     * "Rebounds Per Game" becomes "reboundspergame".
     */
    public String getTeamLeaderDetailUrl( String shortname, String id ) {
        // The URL needs the team's URL name, not its abbreviation
        shortname = LibraryUtilities.getTeamResources().get( shortname ).getUrlName();
        String teamLeadersUrl = getUrl( getEndpoints().get( TEAM_LEADERS_BY_STAT ) );
        teamLeadersUrl = UrlUtilities.replaceLabelInUrl( teamLeadersUrl, TEAM_SHORTNAME, shortname );
        teamLeadersUrl = UrlUtilities.replaceLabelInUrl( teamLeadersUrl, CATEGORY, toLowerCaseRemoveBlanks( id ) );
        return teamLeadersUrl;
    }

    /**
     * typeId fills the category label after lowercasing and space removal, while id is inserted
     * unchanged into the id label.
     */
    public String getLeaderDetailUrl( String typeId, String id ) {
        String leaderDetailUrl = getUrl( getEndpoints().get( LEADER_DETAILS ) );
        leaderDetailUrl = UrlUtilities.replaceLabelInUrl( leaderDetailUrl, CATEGORY, toLowerCaseRemoveBlanks( typeId ) );
        leaderDetailUrl = UrlUtilities.replaceLabelInUrl( leaderDetailUrl, ID, id );
        return leaderDetailUrl;
    }

    public String getLeaguePassGamesFeedUrl() {
        return getUrl(getEndpoints().get(LEAGUE_PASS_GAMES));
    }

    public String getPlayerCard( String id ) {
        return UrlUtilities.replaceLabelInUrl( getUrl( getEndpoints().get( PLAYER_CARD ) ), PLAYER_ID, id );
    }

    public String getHeadShotUrl( String id ) {
        return UrlUtilities.replaceLabelInUrl( getUrl( getEndpoints().get( PLAYER_HEADSHOT ) ), PLAYER_HEADSHOT_FILENAME, id );
    }

    public String getLargeHeadShotUrl( String id ) {
        return UrlUtilities.replaceLabelInUrl( getUrl( getEndpoints().get( PLAYER_HEADSHOT_LARGE ) ), PLAYER_HEADSHOT_FILENAME, id );
    }

    public String getPlayerSearchUrl() {
        return getUrl( getEndpoints().get( PLAYERS ) );
    }

    public String getHomeScreenLeagueContentUrl() {
        return getUrl( getEndpoints().get( DASHBOARD_LEAGUE ) );
    }

    public String getRosterTableUrl( TeamInfo team ) {
        // Fills the team label with the team's URL name, the same form getTeamGamesUrl(TeamInfo)
        // uses.
        return UrlUtilities.replaceLabelInUrl( getUrl( getEndpoints().get( ROSTER ) ), TEAM_SHORTNAME, team.getUrlName() );
    }

    public String getSeriesFeedUrl(String seriesId) {
        final String NBA_URL_WITH_ID = UrlUtilities.replaceLabelInUrl(getUrl(getEndpoints().get(SERIES)), SERIES_ID, seriesId);
        return NBA_URL_WITH_ID;
    }

    public String getStandingsUrl() {
        return getUrl(getEndpoints().get(STANDINGS));
    }

    public String getTeamGamesUrl(TeamInfo team) {
        return UrlUtilities.replaceLabelInUrl(getUrl(getEndpoints().get(TEAM_SCORES)), TEAM_SHORTNAME, team.getUrlName());
    }

    public String getTeamGamesUrl(String teamUrlName) {
        // Overload for callers that already hold the URL name; it fills the same label as the
        // TeamInfo version.
        return UrlUtilities.replaceLabelInUrl(getUrl(getEndpoints().get(TEAM_SCORES)), TEAM_SHORTNAME, teamUrlName);
    }

    public String getTeamStatisticsUrl( String shortname ) {
        return UrlUtilities.replaceLabelInUrl( getUrl( getEndpoints().get( TEAM_STATS ) ), TEAM_SHORTNAME, shortname );
    }

    public String getTeamLeadersUrl( String teamNbaPersonId ) {
        // The argument is a key into the team resources map, and the found team's URL name fills
        // the template.
        TeamInfo team = LibraryUtilities.getTeamResources().get( teamNbaPersonId );
        return UrlUtilities.replaceLabelInUrl( getUrl( getEndpoints().get( TEAM_LEADERS ) ), TEAM_SHORTNAME, team.getUrlName() );
    }

    public String getTwitterGamePulseTeamUrl(String team) {
        return UrlUtilities.replaceLabelInUrl(getUrl(getEndpoints().get(GAME_PULSE)), TEAM_SHORTNAME, team);
    }

    public String getVideosForGameUrl( String gameId, String quality ) {
        String url = UrlUtilities.replaceLabelInUrl( getUrl( getEndpoints().get( VIDEOS_FOR_GAME ) ), GAME_ID, gameId );
        url = UrlUtilities.replaceLabelInUrl( url, QUALITY, quality );
        return url;
    }

    public String getVideoOnDemandUrl() {
        return getUrl( getEndpoints().get( VIDEO_ON_DEMAND ) );
    }

    public String getPlayByPlayUrl( Game game ) {
        // The game id is read from the Game's "i" value.
        return UrlUtilities.replaceLabelInUrl( getUrl( getEndpoints().get( PLAY_BY_PLAY ) ), GAME_ID, game.getString( "i" ));
    }

    public String getTeamsJsonUrl() {
        // The summer-league app reads the teams entry; the other app reads teams_v2.
        return Library.isForSummerLeagueApp() ? getUrl(getEndpoints().get(TEAMS)) : getUrl(getEndpoints().get(TEAMS_V2));
    }

    public long getTeamsRefreshInterval() {
        // Reads the interval from the teams entry whichever app is running. The int result,
        // including -1 for a plain string entry, is widened to long.
        return getRefreshInterval(getEndpoints().get(TEAMS));
    }

    public String getAdConfigUrl(){
        return getUrl(getEndpoints().get(AD_CONFIGURATION));
    }

    public int getAdConfigRefreshInterval(){
        // Gives the ad configuration interval, or NOT_DEFINED_INT when that entry is a plain URL.
        Object adConfigurationEndpoint = getEndpoints().get(AD_CONFIGURATION);
        return getRefreshInterval(adConfigurationEndpoint);
    }

    /**
     * Replaces the root map directly, without the lock that set() takes.
     */
    public void setHashMap(HashMap<String, Object> modeHashMap) {
        mode = modeHashMap;
    }

    /** In Season  URLs**/

    public String getConferenceStandingsUrl() {
        return getUrl( getEndpoints().get( CONFERENCE_STANDINGS ) );
    }

    public String getDivisionStandingsUrl() {
        return getUrl( getEndpoints().get( DIVISION_STANDINGS ) );
    }

    /** Summer League URLs **/

    public String getSummerStandingsUrl() {
        // Reads the same standings entry as getStandingsUrl.
        return getUrl(getEndpoints().get( STANDINGS ));
    }

    /** Misc URLs **/

    public String getArenaUrl() {
        return getUrl( getEndpoints().get( ARENA ) );
    }

    public String getAboutGameTimeUrl() {
        return getUrl( getEndpoints().get( ABOUT_GAME_TIME ) );
    }

    public String getBlackoutInfoUrl() {
        return getUrl( getEndpoints().get( ABOUT_BLACKOUTS ) );
    }

    public String getTicketsUrl() {
        return getUrl( getEndpoints().get( NBA_TICKETS ) );
    }

    public String getStoreUrl() {
        return getUrl( getEndpoints().get( NBA_STORE ) );
    }

    public String getTermsAndConditionsUrl() {
        return getUrl( getEndpoints().get( TERMS_AND_CONDITIONS ) );
    }

    public String getFaqUrl() {
        return getUrl( getEndpoints().get( FAQ ) );
    }

    public String getLeagueNewsUrl( String page ) {
        String url = getUrl( getEndpoints().get( LEAGUE_NEWS ) );
        // Fills the page label; getTeamNewsUrl below also fills the team-abbreviation label with
        // the given shortname.
        url = UrlUtilities.replaceLabelInUrl( url, PAGE_NUMBER, page );
        return url;
    }

    public String getTeamNewsUrl( String shortname, String page ) {
        String url = getUrl( getEndpoints().get( TEAM_NEWS ) );
        url = UrlUtilities.replaceLabelInUrl( url, PAGE_NUMBER, page );
        url = UrlUtilities.replaceLabelInUrl( url, TEAM_ABBR, shortname );
        return url;
    }

    public String getStandingsPlayoffsStartDate() {
        // Dates are returned as the raw strings from the config, with no parsing; the end-date
        // getter below behaves the same way.
        return (String) mode.get(STANDINGS_PLAYOFFS_START_DATE);
    }

    public String getStandingsPlayoffsEndDate() {
        return (String) mode.get(STANDINGS_PLAYOFFS_END_DATE);
    }

    /**
     * Tri-state: TRUE or FALSE for a matching string, null when the root map or the key is
     * missing. The value must be stored as a String, not a JSON boolean.
     */
    public Boolean getIsLPBuyButtonEnabled() {
        if (mode != null) {
            final String buyLpEnabled = (String) mode.get(BUY_LP_BUTTON_ENABLED);
            if (buyLpEnabled != null) {
                // Surrounding whitespace and case are ignored, so " True " gives true. Any other
                // text, such as "yes", falls through to null without logging.
                if (buyLpEnabled.trim().equalsIgnoreCase("true")) {
                    return true;
                }
                else if (buyLpEnabled.trim().equalsIgnoreCase("false")) {
                    return false;
                }

            } else {
                Logger.e("buyLPButtonEnabled returning null! - buyLPButtonEnabled field does not exist!");
            }
        } else {
            Logger.e("buyLPButtonEnabled returning null! - mode null!");
        }
        return null;
    }

    public String getPredictiveGaming(final String gameId) {
        // The game id fills the gameId label of the prediction-game endpoint.
        String url = getUrl( getEndpoints().get( PREDICTIVE_GAMING ) );
        return UrlUtilities.replaceLabelInUrl(url, GAME_ID, gameId);
    }

    public String getPlayerTrackingUrl() {
        return getUrl( getEndpoints().get( PLAYER_TRACKING ) );
    }

    public String getPlayerTrackingDetailUrl( String categoryJson ) {
        String url = getUrl( getEndpoints().get( PLAYER_TRACKING_DETAILS ) );
        // The caller's category string is inserted as given into the categoryJson label.
        url = UrlUtilities.replaceLabelInUrl( url, CATEGORY_JSON, categoryJson );
        return url;
    }

    public String getPlayerTrackingActionHeadshotUrl( String id ) {
        String url = getUrl( getEndpoints().get( PLAYER_TRACKING_ACTION_HEADSHOT_IMAGE_URL ) );
        url = UrlUtilities.replaceLabelInUrl( url, PLAYER_ID, id );
        return url;
    }

    public String getClassicGamesUrl() {
        return getUrl( getEndpoints().get( CLASSIC_GAMES_URL ) );
    }

    public String getBlackoutAppLinks() {
        return getUrl( getEndpoints().get( BLACKOUT_APP_LINKS ) );
    }

    public boolean isHistoricalTeamSubstitutionsEnabled(){
        // Always off, regardless of the config value
        return false;
    }

    public String getLogosUrl() {
        // Falls back to a built-in base when there is no endpoints section. Otherwise the
        // summer-league app uses teamLogo and the other app uses teamLogo_v2, with the file-name
        // label replaced by "" so only the base path remains for callers to append a file name.
        return getEndpoints() != null ? ( Library.isForSummerLeagueApp() ?
                                            UrlUtilities.replaceLabelInUrl( getUrl( getEndpoints().get( TEAM_LOGOS ) ), TEAM_LOGO_FILE_NAME, "" ) :
                                            UrlUtilities.replaceLabelInUrl( getUrl( getEndpoints().get( TEAM_LOGOS_V2 ) ), TEAM_LOGO_FILE_NAME, "" ))
                                        : "http://cdn.media.example/league/league/.element/img/2.0/products/noseason/android/v2.0/logos/";
    }

    public String getHistoricalLogosUrl() {
        // Same pattern as getLogosUrl for historical team logos, with a built-in default when
        // endpoints is missing.
        return getEndpoints() != null ? UrlUtilities.replaceLabelInUrl( getUrl( getEndpoints().get( TEAM_LOGOS_HISTORICAL ) ), TEAM_LOGO_FILE_NAME, "" ) : "http://cdn.media.example/league/league/.element/img/2.0/products/noseason/android/v2.0/logos/historicalTeams/";
    }

    private HashMap<?,?> getBreakingNews(){
        return getHashMap( mode, BREAKING_NEWS );
    }

    /**
     * This getter and the three below return "" when the breakingNews section is missing, but null
     * when the section exists without the requested key.
     */
    public String getBreakingNewsLivePressCategory(){
        String defaultChannelCategoryKey = "";
        return getBreakingNews() != null ? (String) getBreakingNews().get( BREAKING_NEWS_LIVE_PRESS ) : defaultChannelCategoryKey;
    }

    public String getBreakingNewsVODCategory(){
        String defaultChannelCategoryKey = "";
        return getBreakingNews() != null ? (String) getBreakingNews().get( BREAKING_NEWS_VOD ) : defaultChannelCategoryKey;
    }

    public String getBreakingNewsArticleCategory(){
        String defaultChannelCategoryKey = "";
        return getBreakingNews() != null ? (String) getBreakingNews().get( BREAKING_NEWS_ARTICLE ) : defaultChannelCategoryKey;
    }

    public String getBreakingNewsNoActionCategory(){
        String defaultChannelCategoryKey = "";
        return getBreakingNews() != null ? (String) getBreakingNews().get( BREAKING_NEWS_NO_ACTION ) : defaultChannelCategoryKey;
    }

    public String getLeaguePassConfig(String curMobileDevice){
        // The client type fills the mobileDevice label. If the result is empty, a built-in
        // per-device URL is used, so callers such as fetchMasterConfig get a non-empty value even
        // without a leaguePassConfig endpoint.
        String lpConfigUrl =  UrlUtilities.replaceLabelInUrl( getUrl( getEndpoints().get( LEAGUE_PASS_CONFIG ) ), MOBILE_DEVICE, curMobileDevice );
        if(StringUtil.isEmpty(lpConfigUrl))
        {
            //Whoa, we have a problem where we'd need to resort to a fallback! This would be bad!
            Logger.e("LEAGUE PASS CONFIG EMPTY FROM MASTER CONFIG! RESORTING TO FALLBACK! BAD!");

            // Only the exact type "androidtablet" (case-insensitive) gets the tablet fallback;
            // every other value gets the phone one.
            if("androidtablet".equalsIgnoreCase(curMobileDevice))
            {
                lpConfigUrl = "https://data.league.example/data/10s/json/connected/androidtablet/1.1/noseason/cfg/slConfig.json";
            }
            else {
                lpConfigUrl = "https://data.league.example/data/10s/json/connected/android/1.1/noseason/cfg/slConfig.json";
            }

        }
        return lpConfigUrl;
    }

    private HashMap<?,?> getAllStar(){
        return getHashMap( mode, ALL_STAR );
    }

    public String getAllStarEventStartDate() {
        // The all-star getters return null when the allStar section is missing, and also when the
        // key is missing from it.
        return (getAllStar() != null) ? (String) getAllStar().get( EVENT_START_DATE ) : null;
    }

    public String getAllStarEventEndDate() {
        return (getAllStar() != null) ? (String) getAllStar().get( EVENT_END_DATE ) : null;
    }

    public String getAllStarSaturdayInitCacheFolder() {
        return (getAllStar() != null) ? (String) getAllStar().get( ALL_STAR_SATURDAY_INIT_CACHE_FOLDER ) : null;
    }

    public String getAllStarGameID() {
        return (getAllStar() != null) ? (String) getAllStar().get( ALL_STAR_GAME_ID ) : null;
    }

    public String getRisingStarGameID() {
        return (getAllStar() != null) ? (String) getAllStar().get( RISING_STAR_GAME_ID ) : null;
    }

    public String getAllStarGamePulseUrl() {
        return getUrl( getEndpoints().get( ALL_STAR_GAME_PULSE ) );
    }

    public String getAllStarSaturdayScoresUrl( String cacheFolder ) {
        // The caller's folder name fills the cacheFolder label of the all-star Saturday scores
        // template.
        String allStarSaturdayScoresUrl = getUrl( getEndpoints().get( ALL_STAR_SATURDAY_SCORES ) );
        return UrlUtilities.replaceLabelInUrl( allStarSaturdayScoresUrl, CACHE_FOLDER, cacheFolder );
    }

    public String getAllStarEventsUrl() {
        return getUrl( getEndpoints().get( ALL_STAR_EVENTS ) );
    }

    public String getAllStarDashboardUrl() {
        return getUrl( getEndpoints().get( DASHBOARD_ALL_STAR ) );
    }

    public String getAllStarVOD(){
        return getUrl( getEndpoints().get( ALL_STAR_VOD_URL ) );
    }

    public String getAllStarMapsUrl() {
        return getUrl( getEndpoints().get( ALL_STAR_MAPS_URL ) );
    }

    private HashMap<?,?> getPlayoffs(){
        // The key is a literal "playoffs"; the getters below return null when that section is
        // absent.
        return getHashMap( mode, "playoffs" );
    }

    public String getCountdownClockZeroDate() {
        return (getPlayoffs() != null) ? (String) getPlayoffs().get( COUNT_DOWN_CLOCK_ZERO_DATE ) : null;
    }

    public String getDashboardCountdownClockStartDate() {
        return (getPlayoffs() != null) ? (String) getPlayoffs().get( DASHBOARD_COUNTDOWN_CLOCK_START_DATE ) : null;
    }

    public String getPlayoffsEventStartDate() {
        return (getPlayoffs() != null) ? (String) getPlayoffs().get( EVENT_START_DATE ) : null;
    }

    public String getPlayoffsEventEndDate() {
        return (getPlayoffs() != null) ? (String) getPlayoffs().get( EVENT_END_DATE ) : null;
    }

    public String getBracketsTuneInFileNamePortrait() {
        return (getPlayoffs() != null) ? (String) getPlayoffs().get( BRACKETS_TUNE_IN_FILE_NAME_PORTRAIT ) : null;
    }

    public String getBracketsTuneInFileNameLandscape() {
        return (getPlayoffs() != null) ? (String) getPlayoffs().get( BRACKETS_TUNE_IN_FILE_NAME_LANDSCAPE ) : null;
    }

    public String getBracketsTuneInImageUrl(String quality, String tuneInImageFileName){
        // The file name and quality labels are filled in turn; getBracketsTuneInFileNamePortrait
        // and getBracketsTuneInFileNameLandscape supply file names from the playoffs section.
        String url = getUrl( getEndpoints().get( BRACKETS_TUNE_IN ) );
        url = UrlUtilities.replaceLabelInUrl( url, FILE_NAME, tuneInImageFileName );
        url = UrlUtilities.replaceLabelInUrl( url, QUALITY, quality );
        return url;
    }


    public String getPlayoffsBracketWinnerImageUrl(String quality, String winnerTriCode){
        String url = getUrl( getEndpoints().get( PLAYOFFS_WINNER ) );
        // The tri-code is lowercased before it fills the team label, so "BOS" becomes "bos".
        url = UrlUtilities.replaceLabelInUrl( url, TEAM_ABBR, winnerTriCode.toLowerCase() );
        url = UrlUtilities.replaceLabelInUrl( url, QUALITY, quality );
        return url;
    }

    public String getPlayoffsSeriesHubUrl( String seriesId ) {
        return UrlUtilities.replaceLabelInUrl( getUrl( getEndpoints().get( PLAYOFFS_SERIES_HUB ) ), SERIES_ID, seriesId );
    }

    public String getPlayoffsSeriesNewsUrl( String seriesId, String page ) {
        String url = getUrl( getEndpoints().get( PLAYOFFS_SERIES_NEWS ) );
        url = UrlUtilities.replaceLabelInUrl( url, PAGE_NUMBER, page );
        // Fills the page label first, then the series label, in the playoffs series news template.
        url = UrlUtilities.replaceLabelInUrl( url, SERIES_ID, seriesId );
        return url;
    }

    public String getPlayoffSeriesVod( String seriesId ) {
        return UrlUtilities.replaceLabelInUrl(getUrl( getEndpoints().get( PLAYOFFS_SERIES_VOD ) ), SERIES_ID, seriesId);
    }

    public String getBroadcasterURL(String conference, String size) {
        // An empty conference returns "" without touching the endpoints. Otherwise size fills the
        // quality label and the lowercased conference fills the broadcaster label.
        if (StringUtilities.nonEmptyString(conference)) {
            String url = getUrl( getEndpoints().get( PLAYOFFS_BROADCASTER_IMAGE ) );
            url = UrlUtilities.replaceLabelInUrl( url, QUALITY, size );
            url = UrlUtilities.replaceLabelInUrl(url, BROADCASTER, conference.toLowerCase());
            return url;
        } else {
            return "";
        }
    }

    public String getConferenceImage(String conference, String size) {
        // Returns exactly the broadcaster image URL for the same conference and size.
        return getBroadcasterURL(conference, size);
    }

    private HashMap<?,?> getDraft(){
        return getHashMap( mode, DRAFT );
    }

    public boolean getDraftEnabled() {
        // False when the draft section is missing; otherwise the section's Boolean enabled value.
        // The date getters below return null in the same case.
        return (getDraft() != null) ? (Boolean) getDraft().get( ENABLED ) : false;
    }

    public String getDraftStartDate() {
        return (getDraft() != null) ? (String) getDraft().get( START_DATE ) : null;
    }

    public String getDraftEndDate() {
        return (getDraft() != null) ? (String) getDraft().get( END_DATE ) : null;
    }

    public String getDraftEventStartDate() {
        return (getDraft() != null) ? (String) getDraft().get( EVENT_START_DATE ) : null;
    }

    public String getDraftEventEndDate() {
        return (getDraft() != null) ? (String) getDraft().get( EVENT_END_DATE ) : null;
    }

    public String getDraftboardUrl() {
        return getUrl( getEndpoints().get( DRAFTBOARD ) );
    }

    public String getDraftCustomTileUrl() {
        return getUrl( getEndpoints().get( DRAFT_CUSTOM_TILE ) );
    }

    private HashMap<?,?> getSummerLeague(){
        return getHashMap( mode, SUMMER_LEAGUE );
    }

    public boolean getSummerLeagueEnabled() {
        // Summer-league section reads follow the draft pattern: false or null when the section is
        // absent.
        return (getSummerLeague() != null) ? (Boolean) getSummerLeague().get( ENABLED ) : false;
    }

    public String getSummerLeagueStartDate() {
        return (getSummerLeague() != null) ? (String) getSummerLeague().get( START_DATE ) : null;
    }

    public String getSummerLeagueEndDate() {
        return (getSummerLeague() != null) ? (String) getSummerLeague().get( END_DATE ) : null;
    }

    public String getSummerLeagueMarketUrl() {
        // Returns the summerLeague section's downloadLink value.
        return (getSummerLeague() != null) ? (String) getSummerLeague().get( DOWNLOAD_LINK ) : null;
    }

    public String getSummerLeagueImageUrl() {
        return (getSummerLeague() != null) ? (String) getSummerLeague().get( IMAGE ) : null;
    }

    private HashMap<?,?> getSamsung(){
        return getHashMap( mode, SAMSUNG );
    }

    public String getSamsungDeviceListUrl() {
        // Reads from the vendor section named by the SAMSUNG key; null when that section is
        // missing.
        return (getSamsung() != null) ? (String) getSamsung().get( SAMSUNG_DEVICE_LIST ) : null;
    }

    public String getSamsungConfigUrl() {
        return (getSamsung() != null) ? (String) getSamsung().get( SAMSUNG_EXPERIENCE_CONFIG ) : null;
    }

    public int getSamsungDeviceListRefreshInterval() {
        // Returns 0, not NOT_DEFINED_INT, when the vendor section is missing.
        return (getSamsung() != null) ? (Integer) getSamsung().get( SAMSUNG_DEVICE_LIST_REFRESH ) : 0;
    }

    public String getSamsungVodUrl() {
        return (String) getSamsung().get( SAMSUNG_VOD );
    }

    public int getSportslockAssetsVersion() {
        // Reads a "sportslock" map nested inside the vendor section. The default is 0 when the
        // vendor section is missing, and the string getters below return "" in that case.
        return ((getSamsung() != null) ? (Integer) getHashMap( getSamsung(), "sportslock" ).get( SAMSUNG_ASSETS_VERSION ) : 0);
    }

    public String getSportslockBaseUrl() {
        return ((getSamsung() != null) ? (String) getHashMap( getSamsung(), "sportslock" ).get( SAMSUNG_BASE_URL ) : "");
    }

    public String getSportslockConfigUrl() {
        return ((getSamsung() != null) ? (String) getHashMap( getSamsung(), "sportslock" ).get( SAMSUNG_CONFIG_URL ) : "");
    }

    public String getSportslockDefaultPlayoffTeams() {
        return ((getSamsung() != null) ? (String) getHashMap( getSamsung(), "sportslock" ).get( SAMSUNG_SPORTSLOCK_DEFAULT_PLAYOFF_TEAMS ) : "");
    }

    public boolean getSportslockShouldForcePlayoffTeamsOnly() {
        // Stays true unless the nested sportslock map holds a Boolean for the flag; a missing
        // value keeps the default.
        boolean shouldForcePlayoffTeamsOnly = true; //Default to true

        if (getSamsung() != null) {
            Boolean shouldForcePlayoffsTeamOnly = (Boolean) getHashMap(getSamsung(), "sportslock").get(SAMSUNG_SPORTSLOCK_FORCE_PLAYOFFS_ONLY);

            if (shouldForcePlayoffsTeamOnly != null) {
                shouldForcePlayoffTeamsOnly = shouldForcePlayoffsTeamOnly;
            }
        }

        return shouldForcePlayoffTeamsOnly;
    }

    public Integer getNumVideosToDisplayForProjNCarousel(){
        // The literal key is the same text as NUM_VIDEOS_TO_DISPLAY_PROJECT_N_CAROUSEL. The boxed
        // Integer is returned as is, so a missing key gives null.
        return (Integer) mode.get("numVideosDisplayedForProjectNCarousel");
    }

    public String getSummerLeagueBracketUrl() {
        // Reads the same bracket entry as getPlayoffsBracketUrl.
        return getUrl( getEndpoints().get( BRACKET ) );
    }

    /**
     * Version and refresh metadata from the config. Fields are package-private, so the getters
     * above and code in this package read and write them directly.
     */
    public static class App {
        int latestVersion;
        int minimumVersion;
        String mode;
        int refreshInterval;
        int serial;

        /**
         * Merges another App into this one field by field. Only positive numbers and a non-null
         * mode replace the current values; zero and negative numbers count as "not set".
         */
        public void override( App override ) {
            // For example, with latestVersion 12 here and 0 in the override, 12 is kept, while an
            // override of 14 replaces it.
            if (override.latestVersion > 0) this.latestVersion = override.latestVersion;
            if (override.minimumVersion > 0) this.minimumVersion = override.minimumVersion;
            if (override.mode != null) this.mode = override.mode;
            if (override.refreshInterval > 0) this.refreshInterval = override.refreshInterval;
            if (override.serial > 0) this.serial = override.serial;
        }
    }
}
