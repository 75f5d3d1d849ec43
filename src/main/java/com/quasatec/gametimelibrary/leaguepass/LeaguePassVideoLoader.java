/*
 * Runs a League Pass video request from authorization to player launch. playVideo stores the game
 * context and asks AuthenticationSelector for credentials. The selection callback stores tid,
 * authz, geo and type, decides whether a free preview screen comes before the video, then loads
 * the config. Condensed or classic sources go straight to the stream fetch; other sources first
 * run a background ping and use its cid. The stream callback builds the player intent with
 * analytics extras, optionally wraps it in the free preview intent, starts it and finishes the
 * activity; each failure along the way ends in VideoLoaderListener.onAuthenticationFailed.
 */
package com.quasatec.gametimelibrary.leaguepass;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.widget.Toast;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.analytics.AnalyticsVideoInfo;
import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfig;
import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfigHolder;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassPing;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.xtremelabs.utilities.Logger;

public final class LeaguePassVideoLoader {

    /**
     * Host activity, used to build intents, show toasts and finish once a video intent has been
     * started.
     */
    private Activity activity;
    private VideoLoaderListener listener;

    public LeaguePassVideoLoader(Activity activity, VideoLoaderListener listener) {
        super();
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Single failure callback: it receives a specific ErrorState when one could be mapped, and
     * null for config, ping and unrecognised stream errors.
     */
    public interface VideoLoaderListener {
        void onAuthenticationFailed(LeaguePassConstants.ErrorState errorState);
    }

    /**
     * playVideo overwrites these request fields on each call, and the asynchronous callbacks read
     * whatever values are current when they run.
     */
    private String origin;
    /**
     * Indexed by position: 0 game id, 1 status, 2 team tag, 4 date, 5 archive extra, 6 away
     * abbreviation, 7 home abbreviation; handleAnalytics reads up to index 7, so the array needs
     * at least eight entries.
     */
    private String[] gameInfo;
    private Game game;
    private Intent returnIntent;
    private String source;

    ///Variables that are set in onAuthenticationSelected and used in other methods such as saveAuthInfoAndContinueToGetVideo

    private String tid;
    private String authz;
    private String geoLocationSg;
    private LeaguePassConstants.AuthenticationType authType = LeaguePassConstants.AuthenticationType.NO_AUTH; //Default to NO_AUTH
    /**
     * Set in saveAuthInfoAndContinueToGetVideo and read when the stream arrives, to choose between
     * the preview screen and direct playback.
     */
    private boolean showFreePreviewScreenBeforeVideo;

    // variables used to store config and ping for future retrieval
    private LeaguePassConfig config;
    /**
     * Set only after a successful ping; it stays null on the condensed/classic path, so no cid is
     * sent there.
     */
    private LeaguePassPing ping;

    private Intent freePreviewIntent;

    //Free Preview screen class will stay null unless passed in using setFreePreviewScreenClass()
    private static Class<? extends Activity> sFreePreviewScreenClass;

    /**
     * Static, so it is shared by every loader; it must be set before a free preview video is
     * reached, because the preview intent is built with this class.
     */
    public static void setFreePreviewScreenClass(Class<? extends Activity> clazz) {
        sFreePreviewScreenClass = clazz;
    }

    /**
     * Receives the AuthenticationSelector result: a selection continues the chain, and an error
     * passes the selector's ErrorState straight to the listener.
     */
    private AuthenticationSelectionListener selectionListenerForLiveArchiveStreams = new AuthenticationSelectionListener() {
        @Override
        public void onAuthenticationSelected(String tid, String authz, String geo, LeaguePassConstants.AuthenticationType type) {
            Logger.d("BILLING_LOGGER - LeaguePassVideoLoader - Live/Archive Stream Listener (LeaguePass) onAuthSelected tid=%s authz=%s sg=%s authType=%s", tid, authz, geo, type != null ? type.toString() : "nullAuthType");
            saveAuthInfoAndContinueToGetVideo(tid, authz, geo, type);
        }

        @Override
        public void onError(String errorString, LeaguePassConstants.ErrorState errorState) {
            Logger.d("--- not authorized league pass video loader");
            Logger.d("BILLING_LOGGER - LeaguePassVideoLoader - Live/Archive Stream Listener (LeaguePass)  Error - NOT AUTHORIZED! To watch.  Error State=%s", errorState != null ? errorState.toString() : "errorStateNull");
            //errorState could be blackedout, etc
            //Notify the VideoLoaderListener
            listener.onAuthenticationFailed(errorState);
        }
    };

    /**
     * Final step of the chain: it receives the fetcher's result and either launches playback or
     * turns the failure string into an ErrorState.
     */
    private LeaguePassVideoStreamFetcher.StreamDataListener streamDataListener = new LeaguePassVideoStreamFetcher.StreamDataListener() {
        @Override
        public void onStreamDataRetrieved(LeaguePassStream data) {
            Logger.d("BILLING_LOGGER LeaguePassVideoLoader - stream retrieved! Stream url=%s Going to start video",data != null ? data.getUrl() : "Stream Data null!");


            // The player intent is always built; in the preview case it travels inside the preview
            // intent as "next_intent".
            Intent i = new Intent(activity, Library.getVideoPlayerActivityClass());

            String url = data.getUrl();

            i.putExtra("url", url);
            i.putExtra("leaguePass", true);
            i.putExtra("Archive Game", gameInfo[5]);
            i.putExtra("return_intent", returnIntent); //PUT THE ACTUAL RETURN INTENT
            i.putExtra("game_source", source);
            // Adds the "video_analytics_info" extra; this reads gameInfo indexes 0 to 7, origin
            // and status.
            handleAnalytics(i);

            //If Free preview then put vid intent into Free Preview screen intent
            //Else skip Free Preview Screen and go to vid
            if(showFreePreviewScreenBeforeVideo) {
                //Show the Free Preview Screen then continue to vid
                freePreviewIntent = new Intent(activity, sFreePreviewScreenClass);

                //Put video intent into the Free Preview Screen intent.
                freePreviewIntent.putExtra("next_intent", i);

                // The preview screen gets its own copy of the return intent, so leaving it goes
                // back to the screen that started the request.
                freePreviewIntent.putExtra("return_intent", returnIntent); //go back to whatever screen clicked on

                if(game != null) {
                    freePreviewIntent.putExtra("game", (Parcelable) game);
                }

                // For live games this also adds the game and the "Live Game" flag to the outer
                // preview intent, not only to the nested player intent.
                setupIntentForLiveGames(freePreviewIntent);
                activity.startActivity(freePreviewIntent);
            }
            else {
                if(game != null) {
                    i.putExtra("game", (Parcelable) game);
                }
                setupIntentForLiveGames(i);
                activity.startActivity(i);
            }


            // Runs on both branches, so the loading activity is removed once the next screen has
            // been launched.
            activity.finish();
        }

        @Override
        public void onError(final String errorString) {
            // Shows the generic toast only for failures that have no specific ErrorState below.
            // For example, FAIL_INVALID_GAME_ID shows the toast and then reports null.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!errorString.equals(LeaguePassVideoStreamFetcher.FAIL_BAD_TID_OR_AUTHZ)
                            && !errorString.equals(LeaguePassVideoStreamFetcher.FAIL_BLACKED_OUT)
                            && !errorString.equals(LeaguePassVideoStreamFetcher.FAIL_BAD_GEO)) {
                        Toast.makeText(
                                activity,
                                LeaguePassConstants.getAppLeaguePassProductName()
                                        + " authentication failed!", Toast.LENGTH_LONG).show();
                    }
                }
            });

            //Right at this moment the streamDataListener gets an error back stating Blacked Out.  This specific error is an indication that Region is blocked
            if(errorString.equals(LeaguePassVideoStreamFetcher.FAIL_BLACKED_OUT)) {
                // The three recognised strings map one-to-one onto ErrorState values; anything
                // else reaches the last branch as null.
                listener.onAuthenticationFailed(LeaguePassConstants.ErrorState.BLACKED_OUT);
            }
            else if(errorString.equals(LeaguePassVideoStreamFetcher.FAIL_BAD_GEO)) {
                listener.onAuthenticationFailed(LeaguePassConstants.ErrorState.LOCATION_SERVICES_DISABLED);
            }
            else if(errorString.equals(LeaguePassVideoStreamFetcher.FAIL_BAD_TID_OR_AUTHZ)) {
                listener.onAuthenticationFailed(LeaguePassConstants.ErrorState.ERROR_MISSING_OR_EXPIRED_TID_OR_AUTHZ);
            }
            else {
                listener.onAuthenticationFailed(null);
            }

        }
    };


    /**
     * Entry point: it stores the request context and starts the asynchronous chain. Results come
     * back only through the listener or through a new activity, never as a return value.
     */
    public void playVideo(String origin, String[] gameInfo, Game game, String gameSource, Intent returnIntent) {
        this.origin = origin;
        this.gameInfo = gameInfo;
        this.returnIntent = returnIntent;
        this.game = game;
        source = gameSource;

        if(game == null) {
            Logger.d("SOURCE_LOGGER LeaguePassVideo  playVideo, game is null, expected if classic");
        }
        Logger.d("SOURCE_LOGGER LeaguePassVideo playVideo source=%s", gameSource);

        // Logging only: the same AuthenticationSelector call below runs for every source.
        if(isPlayingCondensedOrClassicGame(source)) {
            Logger.d("BILLING_LOGGER - LeaguePassVideoLoader - starting Condense/Classic auth check for video playing.");
        }
        else {
            Logger.d("BILLING_LOGGER - LeaguePassVideoLoader - starting Live/Archive auth check for video playing.  Source=%s",source);
        }


        new AuthenticationSelector(activity, selectionListenerForLiveArchiveStreams)
                    .getAuthorizationInfo();



    }

    /**
     * Stores the credentials for later use by runStreamDataCheck and the stream fetcher, then
     * continues to the config step.
     */
    private void saveAuthInfoAndContinueToGetVideo(String tid, String authz, String geo,
                                                   LeaguePassConstants.AuthenticationType type) {
        this.tid = tid;
        this.authz = authz;
        this.geoLocationSg = geo;
        this.authType = type;

        Logger.d("BILLING_LOGGER - LeaguePassVideoLoader - Determining if should show Free Preview Screen isAuthFP=%s isSprintUserPlayingCondenseClassic=%s",type == LeaguePassConstants.AuthenticationType.FREE_PREVIEW,isSprintUserPlayingCondenseOrClassicGame());


        // The preview is shown only for FREE_PREVIEW that is not a condensed or classic game on a
        // carrier where CarrierUtility.isSprintFamily() is true. For example, FREE_PREVIEW with a
        // condensed game gives false on such a carrier and true elsewhere; any other type gives
        // false.
        if(authType == LeaguePassConstants.AuthenticationType.FREE_PREVIEW && !isSprintUserPlayingCondenseOrClassicGame()) {
            showFreePreviewScreenBeforeVideo = true;
        }
        else {
            showFreePreviewScreenBeforeVideo = false;
        }

        Logger.d("BILLING_LOGGER - LeaguePassVideoLoader - Determining if should show Free Preview Screen... Result=%s",showFreePreviewScreenBeforeVideo);

        getConfigAndContinue();
    }

    /**
     * Both checks must hold; a null source fails the second one.
     */
    private boolean isSprintUserPlayingCondenseOrClassicGame() {
        return CarrierUtility.isSprintFamily() && isPlayingCondensedOrClassicGame(source);
    }

    /**
     * LeaguePassConfigHolder supplies the config through a callback. The chosen branch then either
     * pings or goes straight to the stream fetch, and both routes use the stored config.
     */
    private void getConfigAndContinue() {

        LeaguePassConfigHolder.getLeaguePassConfig(new LeaguePassConfigHolder.OnLeaguePassConfigAvailable() {
            @Override
            public void onLeaguePassConfigAvailable(LeaguePassConfig c) {
                Logger.d("BILLING_LOGGER - LeaguePassVideoLoader - League Pass Config retrieved");

                // A null config stops the chain here with a toast and a null ErrorState; no ping
                // or stream fetch is attempted.
                if (c == null) {
                    Toast.makeText(activity, activity.getString(R.string.no_config_error), Toast.LENGTH_LONG).show();
                    listener.onAuthenticationFailed(null);
                } else {
                    config = c;
                    //Getting ping for LeaguePass Vid
                    Logger.d("BILLING_LOGGER - LeaguePassVideoLoader - League Pass Config retrieved - Determine if should make Ping for LP or not for condensed");

                    // Condensed and classic skip the ping, so ping stays null and no cid is sent.
                    if(isPlayingCondensedOrClassicGame(source)) {
                        Logger.d("BILLING_LOGGER - LeaguePassVideoLoader - League Pass Config retrieved - SKIP PING CHECK! Go straight to retrieve stream with no CID");
                        runStreamDataCheck();
                    }
                    else {
                        Logger.d("BILLING_LOGGER - LeaguePassVideoLoader - League Pass Config retrieved - About to make ping for LP Vids");
                        makeFirstPing();
                    }


                }
            }
        });
    }

    /**
     * Calls PingTool.ping off the main thread with the stored tid and config. Any exception leaves
     * the result null, which onPostExecute reports as a failure with a null ErrorState.
     */
    private void makeFirstPing() {
        Logger.d("BILLING_LOGGER - LeaguePassVideoLoader - Making first video ping");
        new AsyncTask<Void, Void, LeaguePassPing>() {
            @Override
            protected LeaguePassPing doInBackground(Void... params) {
                LeaguePassPing result = null;
                try {
                    result = PingTool.ping(true, tid, config);
                } catch (Exception e) {
                }
                return result;
            }

            @Override
            protected void onPostExecute(LeaguePassPing leaguePassPing) {
                super.onPostExecute(leaguePassPing);
                if (pingWasSuccessful(leaguePassPing)) {
                    ping = leaguePassPing;
                    runStreamDataCheck();
                } else {
                    listener.onAuthenticationFailed(null);
                }

            }

            // Also requires gameInfo, because runStreamDataCheck and the stream callback index
            // into it.
            private boolean pingWasSuccessful(LeaguePassPing result) {
                return result != null
                        && result.isSuccessful()
                        && gameInfo != null;
            }
        }.execute();
    }

    /**
     * Builds one fetcher per call from the stored auth values, config and the ping's cid, if there
     * is one.
     */
    private void runStreamDataCheck() {
        Logger.d("BILLING_LOGGER LeaguePassVideoLoader - Making stream fetch");

        Logger.d("SOURCE_LOGGER LeaguePassVideoLoader runStreamDataCheck source=%s ping=%s",source,ping);

        String cid = null;

        // The cid comes only from a successful ping; the fetcher sends it only for IN_APP_PURCHASE
        // and USERNAME_PASS.
        if(ping != null) {
            cid = ping.getCid();
            Logger.d("SOURCE_LOGGER LeaguePassVideoLoader cid=%s",cid);
            if(cid == null) Logger.d("SOURCE_LOGGER LeaguePassVideoLoader cid IS NULL! Expected if IAP");
            else Logger.d("SOURCE_LOGGER LeaguePassVideoLoader cid IS NOT null! Expected if Login");
        }
        else {
            Logger.d("SOURCE_LOGGER LeaguePassVideoLoader PING IS NULL if source is condense/classic expected. Source=%s",source);
        }

        final LeaguePassVideoStreamFetcher streamFetcher =
                new LeaguePassVideoStreamFetcher(authType, gameInfo[0], source, tid, authz, geoLocationSg, cid, config,
                        streamDataListener);

        streamFetcher.execute();
    }

    /**
     * Builds the analytics title from source, date and teams. For example, source "home" with away
     * "AAA" and home "HHH" gives "channels/lpbb/<date>/<date without slashes>-AAA-HHH-home".
     */
    private void handleAnalytics(Intent i) {
        String gameId  = gameInfo[0];
        String status  = gameInfo[1];
        String teamTag = gameInfo[2];
        String away    = gameInfo[3];
        String gameDate = gameInfo[4];
        String homeTeamAbbr = gameInfo[7];
        String awayTeamAbbr = gameInfo[6];

        // A null date becomes empty so the string building and the replace calls below do not
        // fail; the title then has empty date parts.
        if(gameDate == null) gameDate = "";

        // Sources other than home, away, condensed or classic keep this empty title.
        String videoTitle = "";
        if("home".equalsIgnoreCase(source) || "away".equalsIgnoreCase(source)) {

            videoTitle = "channels/lpbb/" + gameDate + "/" + gameDate.replace("/","") + "-" + awayTeamAbbr + "-" + homeTeamAbbr + "-" + source;

        } else if("condensed".equalsIgnoreCase(source)) {
            videoTitle = "channels/" + gameDate + "/" + gameDate.replace("/","") + "-" + awayTeamAbbr + "-" + homeTeamAbbr + "-" + source + ".nba";

        } else if("classic".equalsIgnoreCase(source)) {
            //Replacing in name of HomeTeam to give home team a dash
            if(StringUtilities.nonEmptyString(teamTag)) {
                // Spaces in the tag become dashes, so "Team A" becomes "Team-A" in the title.
                teamTag = teamTag.replace(" ", "-");
            }

            videoTitle = "channels/" + gameDate + "/" + gameDate.replace("/","") + "-" + teamTag + "-" + source + ".nba";
        }

        String videoSubCategory = "summer league live"; //Default value

        AnalyticsVideoInfo analyticsVideoInfo = new AnalyticsVideoInfo();
        analyticsVideoInfo.setActivity(activity);

        analyticsVideoInfo.setTitle(videoTitle);


        //For non OVP based vids such as SL, all of them set the "videoTitle" as "title"
        analyticsVideoInfo.setVideoTitle(videoTitle);

        // Game label such as "AAA at HHH " followed by the date formatted by CalendarUtilities.
        analyticsVideoInfo.setGameId(awayTeamAbbr + " at " + homeTeamAbbr + " " + CalendarUtilities.getFormattedDateForAnalytics(gameDate));
        analyticsVideoInfo.setOrigin(origin);
        analyticsVideoInfo.setSubsection("Summer League Live");
        analyticsVideoInfo.setAuthRequired("true");
        analyticsVideoInfo.setAwayTeam(awayTeamAbbr);
        analyticsVideoInfo.setHomeTeam(homeTeamAbbr);
        analyticsVideoInfo.setFeedSource(source);

        // origin must be non-null here; "Scores" replaces the "Summer League Live" subsection set
        // above with "Video".
        if (origin.equals("Scores")) {
            analyticsVideoInfo.setSubsection("Video");
        }

        analyticsVideoInfo.setGameDate(gameDate);

        // status (gameInfo[1]) must be non-null. FINAL and LIVE set both category and type; any
        // other status sets only the category.
        if (status.equalsIgnoreCase("FINAL")) { //Game Archive
            videoSubCategory = "summer league live archive";
            analyticsVideoInfo.setCategory(videoSubCategory);
            analyticsVideoInfo.setType("video:vod:SLLive:game");

        } else if (status.equalsIgnoreCase("LIVE")) { //Live Game
            videoSubCategory = "summer league live live";
            analyticsVideoInfo.setCategory(videoSubCategory);
            analyticsVideoInfo.setType("video:live:SLLive:video");
        }
        else { //Just set the category and not sub-categories here.
            videoSubCategory = "summer league live";
            analyticsVideoInfo.setCategory(videoSubCategory);
            Logger.d("Incorrect Game Status or Classic!");
        }

        if (analyticsVideoInfo != null) {
            i.putExtra("video_analytics_info", analyticsVideoInfo);
        }
    }


    /**
     * The subsection is always set. The game and the live flag are added only when gameInfo[1] is
     * "LIVE", ignoring case.
     */
    private void setupIntentForLiveGames(Intent i) {
        if (gameInfo[1].equalsIgnoreCase("LIVE")) {
            i.putExtra("game", (Parcelable) game);
            i.putExtra("Live Game", true);
        }
        i.putExtra("subsection", "Game Video");
    }

    ///UTILITY METHODS BELOW

    private boolean isPlayingCondensedOrClassicGame(String source) {
        // Case-insensitive match on the two sources that skip the ping; a null source gives false.
        return "condensed".equalsIgnoreCase(source) || "classic".equalsIgnoreCase(source);
    }
}
