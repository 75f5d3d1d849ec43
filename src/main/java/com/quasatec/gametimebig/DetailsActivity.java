/*
 * Shows the detail screen for one game. The Game arrives as an intent extra, the scoreboard and
 * stats controls are built around it, and a GameDetailAccessor fetches the detail feed, whose
 * listener fills the controls. When a fetched status moves from scheduled to live or final, or
 * from live to final, the listener holds back the UI update and re-fetches that day's games feed.
 * The games-list listener then swaps in the refreshed Game and fetches the detail again. Fetches
 * repeat on resume, on reconnection and on user-present broadcasts, while receivers are registered
 * in onResume and unregistered in onPause.
 */
package com.quasatec.gametimebig;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.midavel.summerleague.R;
import com.quasatec.gametimebig.constants.AssetList;
import com.quasatec.gametimebig.gamedetails.GameDetailsScoreboardControl;
import com.quasatec.gametimebig.gamedetails.GameDetailsStatsControl;
import com.quasatec.gametimebig.gamedetails.PredictiveGamingControl;
import com.quasatec.gametimebig.notifications.GameSubscriptionActivity;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.accessors.AdConfigAccessor;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.GameDetailAccessor;
import com.quasatec.gametimelibrary.accessors.GamesFeedAccessor;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GameDetail;
import com.quasatec.gametimelibrary.models.GameStatus;
import com.quasatec.gametimelibrary.models.GamesFeedSearchOptions;
import com.quasatec.gametimelibrary.models.GamesList;
import com.quasatec.gametimelibrary.models.TeamDetail;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.CustomIntentFilterReceiver;
import com.quasatec.gametimelibrary.util.CustomIntentReceiver;
import com.quasatec.gametimelibrary.util.InternetConnectivityReceiver;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.xtremelabs.utilities.Logger;

import java.util.Date;
import java.util.GregorianCalendar;

@SuppressLint("DefaultLocale")
public class DetailsActivity extends BaseImageLoadingActivity
        implements InternetConnectivityReceiver.OnNetworkConnectedListener, CustomIntentFilterReceiver {
    /**
     * Menu item id shared by onCreateOptionsMenu, which adds the item, and onOptionsItemSelected,
     * which matches it.
     */
    private static final int NOTIFICATION = 2;
    private AdConfigAccessor adConfigAccessor;
    public TeamDetail away;
    /**
     * Last status the screen has accepted as current. It is seeded from the intent's game and
     * compared with each fetched status to detect a transition, and it only changes when a
     * transition is found.
     */
    protected GameStatus currentGameStatus;
    public Game game;

    public GameDetail gameDetail;
    private GameDetailAccessor gameDetailAccessor;
    public TeamDetail home;
    private PredictiveGamingControl predictiveGamingControl;
    private GamesFeedAccessor gamesFeedAccessor = null;

    private Bundle savedInstanceState;
    GameDetailsScoreboardControl scoreboardControl;
    GameDetailsStatsControl statsControl;
    /**
     * Set by updateGameState and cleared by the same gameDetailListener call that reads them, so
     * each transition triggers a single games-feed refresh.
     */
    protected boolean statusChangedFromScheduledToLive = false;
    protected boolean statusChangedFromLiveToFinal = false;
    /**
     * Armed only when a status transition starts a games-feed refresh. updateCurrentGameObject
     * clears it, so only the first games list that arrives afterwards can replace the game.
     */
    private boolean shouldUpdateGameObjectForLPIndicator = false;

    /**
     * Each overload pushes the new value into whichever control exists. The null checks cover
     * calls made before onCreate builds the controls, or when it never builds them.
     */
    private void updateControlsData(Game newGame) {
        if (scoreboardControl != null) {
            scoreboardControl.setGame(newGame);
        }
        if (statsControl != null) {
            statsControl.setGame(newGame);
        }
    }
    private void updateControlsData(GameDetail newGameDetail) {
        if (scoreboardControl != null) {
            scoreboardControl.setGameDetail(newGameDetail);
        }
        if (statsControl != null) {
            statsControl.setGameDetail(newGameDetail);
        }
    }
    private void updateControlsData(TeamDetail home, TeamDetail away) {
        if (scoreboardControl != null) {
            scoreboardControl.setAway(away);
            scoreboardControl.setHome(home);
        }
        if (statsControl != null) {
            statsControl.setAway(away);
            statsControl.setHome(home);
        }
    }

    /**
     * Re-fetches both the game detail and the ad config. It is called after a games-list refresh
     * and when the game has no date to search by.
     */
    private void loadScreenContent() {
        gameDetailAccessor.fetch();
        adConfigAccessor.fetch();
    }


    /**
     * Receives the games feed requested by fetchGameToGetUpdatedLPIndicators. It always ends by
     * fetching the detail again, even when the list was ignored or held no match.
     */
    private FeedAccessor.OnRetrieved<GamesList> gamesListListener = new FeedAccessor.OnRetrieved<GamesList>() {
        @Override
        public void onRetrieved(GamesList gamesList) {
            updateCurrentGameObject(gamesList);
            loadScreenContent();
        }

        // Without the flag, the list is ignored. With it, the flag is cleared before the search,
        // so a list with no matching id also ends the refresh. Example: current id "0021" matches
        // a list entry "0021", so that entry replaces game and is pushed to both controls.
        private void updateCurrentGameObject(GamesList gamesList) {
            if (shouldUpdateGameObjectForLPIndicator) {
                // prevents processing of other calls to this listener
                shouldUpdateGameObjectForLPIndicator = false;

                for (Game newGame : gamesList.getGameList()) {
                    if (foundCurrentGame(newGame)) {
                        game = newGame;
                        updateControlsData(newGame);
                        // Rebuilds the network/date text and the button from the replaced game's
                        // data.
                        scoreboardControl.setNetworkAndDateText();
                        scoreboardControl.setupLeaguePassButton();
                        return;
                    }
                }
            }
        }

        // Needs both games and the current id to be non-null. The id comparison ignores case.
        private boolean foundCurrentGame(Game newGame) {
            return game != null && newGame != null
                    && game.getGameId() != null
                    && game.getGameId().equalsIgnoreCase(newGame.getGameId());
        }
    };

    private FeedAccessor.OnRetrieved<GameDetail> gameDetailListener = new FeedAccessor.OnRetrieved<GameDetail>() {

        @Override
        public void onRetrieved(GameDetail result) {

            gameDetail = result;
            gameDetail.updateStatus(game);

            // Copies the fetched status onto game and sets a transition flag if one occurred.
            updateGameState(result);
            updateControlsData(gameDetail);

            // On a transition, the UI update is deferred: the flags are cleared and the games feed
            // is fetched, and its listener fetches the detail again. Example: currentGameStatus is
            // SCHEDULED and LIVE arrives, so the flag is set and currentGameStatus becomes LIVE.
            // The next detail sees LIVE against LIVE, finds no transition, and takes the else
            // branch.
            if (statusChangedFromScheduledToLive || statusChangedFromLiveToFinal) {
                statusChangedFromScheduledToLive = false;
                statusChangedFromLiveToFinal = false;
                shouldUpdateGameObjectForLPIndicator = true;
                fetchGameToGetUpdatedLPIndicators();
            } else {
                setHomeAndAwayTeams();
                insertRandomStatusWhenTestingOnly(result);

                hideLoadingSpinner();

                // The first load goes through updateElementsAfterUIInits with an 80 ms delay.
                // Later loads update the stats immediately.
                updateStatsTables();
                statsControl.updateTabState();

                updateScoreboardControl();

                // Two chained 50 ms posts on this thread's looper. Predictive gaming becomes ready
                // at about 50 ms, and the scoreboard container is shown at about 100 ms, after
                // updateScoreboardControl has already shown the scroller.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scoreboardControl.showScoreboardContainerLayout();
                            }
                        }, 50);
                        if (predictiveGamingControl != null) {
                            predictiveGamingControl.setReadyToShow(true);
                        }
                    }
                }, 50);
            }
        }

        // Always overwrites game's state with the fetched one, but only moves currentGameStatus on
        // a counted transition. LIVE followed by LIVE, or SCHEDULED followed by SCHEDULED, leaves
        // it as it was.
        private void updateGameState(GameDetail gameDetail) {
            game.setGameState(gameDetail.getGameStatus());
            if (gameStateChangedFromScheduled()) {
                statusChangedFromScheduledToLive = true;
                currentGameStatus = game.getGameState();
            } else if (gameStateChangedFromLiveToFinal()) {
                statusChangedFromLiveToFinal = true;
                currentGameStatus = game.getGameState();
            }
        }

        // Both LIVE and FINAL count, so a game that went from scheduled to final between fetches
        // still triggers one refresh.
        protected boolean gameStateChangedFromScheduled() {
            return currentGameStatus == GameStatus.SCHEDULED && game != null &&
                    (game.getGameState() == GameStatus.LIVE
                            || game.getGameState() == GameStatus.FINAL);
        }

        protected boolean gameStateChangedFromLiveToFinal() {
            return currentGameStatus == GameStatus.LIVE &&
                    game != null &&
                    game.getGameState() == GameStatus.FINAL;
        }

        private void hideLoadingSpinner() {
            findViewById(R.id.general_progress_bar).setVisibility(View.GONE);
        }

        private void updateScoreboardControl() {
            scoreboardControl.updatePeriodInfo();
            scoreboardControl.updateActionBarTitleBasedOnTeams();
            scoreboardControl.setScoreboardScrollerColumnWidths();
            scoreboardControl.setPeriodViews();
            scoreboardControl.showScoreboardScrollerLayout();
        }

        // Only logs the raw "st" value, the game time in milliseconds and the current time, and
        // only in debuggable builds. It changes no state.
        private void insertRandomStatusWhenTestingOnly(GameDetail result) {
            if (Logger.isDebuggable()) {
                Logger.d("onRetrieved status %s, game time %s, now %s",
                        result.get("st"),
                        game.getDate() != null ? game.getDate().getTime() : null,
                        new Date());
            }
        }

        // Team details are taken from the latest detail, so each else-branch load refreshes both
        // controls' teams.
        public void setHomeAndAwayTeams() {
            away = gameDetail.getAwayTeamDetail();
            home = gameDetail.getHomeTeamDetail();

            updateControlsData(home,away);
        }

        private void updateStatsTables() {
            // isFirstGameDetailLoad lives on the scoreboard control and is cleared here, so the
            // delayed path runs once per control instance.
            if(scoreboardControl.isFirstGameDetailLoad) {
                updateElementsAfterUIInits();
                scoreboardControl.isFirstGameDetailLoad = false;
            } else {
                statsControl.updateStatsAndViews();
            }
        }


    };

    /**
     * Searches the games feed by the game's date and forces a server fetch. The result reaches
     * gamesListListener. The date must be a GregorianCalendar for the cast. Without a game or
     * date, the feed is skipped and the detail is fetched directly, so the screen can still reach
     * the else branch.
     */
    private void fetchGameToGetUpdatedLPIndicators() {
        if (game != null && game.getDate() != null) {
            GamesFeedSearchOptions options = new GamesFeedSearchOptions();
            options.configureForDateSearch((GregorianCalendar) game.getDate());
            gamesFeedAccessor.setGamesFeedSearchOptions(options);
            gamesFeedAccessor.forceFetchFromServer();
        } else {
            loadScreenContent();
        }
    }

    /**
     * Posts the first stats update 80 ms later on the main looper instead of running it inline.
     */
    private void updateElementsAfterUIInits() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                statsControl.updateStatsAndViews();
            }
        }, 80);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableTrackEngagementCheck();
        this.savedInstanceState = savedInstanceState;
        setContentView(R.layout.game_detail);
        // Read here as Serializable, while onNewIntent reads the extra as Parcelable and the
        // subscription screen is sent it as Parcelable.
        game = (Game) getIntent().getSerializableExtra("game");
        if (game == null) {
            Logger.e("No game passed to Game Details");
            Toast.makeText(
                    getParent() != null ? getParent() : this, "Cannot find game",
                    Toast.LENGTH_SHORT).show();
            finish();
        } else {
            if (!ActivityManager.registeredWithOmniture) {
                OmnitureTrackingHelper.configureAppMeasurement(this);
            }
            boolean isFromWidget = getIntent().getBooleanExtra("isFromWidget", false);
            if (isFromWidget) {
                sendWidgetDeeplinkAnalytics(game);
            }

            // Baseline for the transition checks in gameDetailListener.
            currentGameStatus = game.getGameState();

            // home, away and gameDetail are still null at this point. The controls receive the
            // real values later through the updateControlsData overloads.
            scoreboardControl = new GameDetailsScoreboardControl(this, home, away, game, gameDetail, SharedPreferencesManager.getHideScoresFlag());
            statsControl = new GameDetailsStatsControl(this, home, away, game, gameDetail, scoreboardControl);

            // Restores the tab saved by onSaveInstanceState, or defaults to 0 on a fresh start.
            statsControl.setActiveFeature(savedInstanceState == null ? 0 : savedInstanceState.getInt("mActiveFeature"));

            loadActionBarLayout();
            // Registers the detail receiver and listener without fetching. The first fetch happens
            // in onResume.
            setupGameDetailAccessor();
            setupGamesFeedAccessor();

            scoreboardControl.updateActionBarTitleBasedOnTeams();

            // Must be created before initPredictiveGamingControl, which takes this accessor.
            adConfigAccessor = new AdConfigAccessor(this, MasterConfig.getInstance().getAdConfigUrl());
            initPredictiveGamingControl();

            new ReconnectedManager(this, this);

            // Subscribes eventNotify to broadcast actions. onDestroy removes the subscription.
            CustomIntentReceiver.getInstance().addListener(this);
        }
    }

    private void initPredictiveGamingControl() {
        // Only built outside the summer-league build. Elsewhere it stays null, which is why its
        // users check for null.
        if (!Library.isForSummerLeagueApp()) {
            predictiveGamingControl = new PredictiveGamingControl(this, game, adConfigAccessor);
        }
    }

    private void disableTrackEngagementCheck() {
        shouldCheckTrackEngagement = false;
    }

    private void loadActionBarLayout() {
        View titleSchedule = LayoutInflater.from(this).inflate(R.layout.title_game_details, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        actionBar.setCustomView(titleSchedule, params);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Key read back by onCreate to restore the active stats tab.
        outState.putInt("mActiveFeature", statsControl.getActiveFeature());
        outState.putSerializable("game", game);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adConfigAccessor.registerReceiver();
        gameDetailAccessor.registerReceiver();
        gamesFeedAccessor.registerReceiver();
        adConfigAccessor.fetch();
        gameDetailAccessor.fetch();
        
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Game newGameFromIntent = (Game) intent.getParcelableExtra("game");
        // A missing game, a missing id or a different id relaunches the screen with the new intent
        // and finishes this one. The same id keeps the current screen.
        if (shouldRestartActivity(newGameFromIntent)) {
            sendWidgetDeeplinkAnalytics(newGameFromIntent);
            startActivity(intent);
            finish();
        }

        // notification mechanism sends a new intent
        if(intent != null && intent.getBooleanExtra("isFromNotification", false)) {
            Intent originalIntent = getIntent();
            if (originalIntent != null) {
                originalIntent.putExtras(intent);
            } else {
                setIntent(intent);
            }
        }
    }

    private boolean shouldRestartActivity(Game newGameFromIntent) {
        // The order matters: invalidNewIntent runs first, so areGamesTheSame is only reached with
        // a non-null game and id. Example: current "42", new "42" gives false, and no restart
        // happens.
        return invalidNewIntent(newGameFromIntent) || !areGamesTheSame(newGameFromIntent);
    }

    private boolean areGamesTheSame(Game newGameFromIntent) {
        return game != null && newGameFromIntent.getGameId().equals(game.getGameId());
    }

    private boolean invalidNewIntent(Game newGameFromIntent) {
        return newGameFromIntent == null || newGameFromIntent.getGameId() == null;
    }

    @Override
    public void onNetworkConnected(boolean internetConnected) {
        // Restart the request chain if you have "reconnected"
        if (internetConnected) {
            adConfigAccessor.fetch();
            gameDetailAccessor.fetch();
        }
    }

    private void setupGameDetailAccessor() {
        gameDetailAccessor = new GameDetailAccessor(this, game);
        gameDetailAccessor.registerReceiver();
        gameDetailAccessor.addListener(gameDetailListener);
    }

    private void setupGamesFeedAccessor() {
        gamesFeedAccessor = new GamesFeedAccessor(this, 1200);
        // No receiver is registered here; onResume does that.
        gamesFeedAccessor.addListener(gamesListListener);
    }

    @Override
    public void onPause() {
        // Null checks cover a screen that finished in onCreate before creating the accessors.
        super.onPause();
        if (gameDetailAccessor != null) {
            gameDetailAccessor.unregisterReceiver();
        }
        if (adConfigAccessor != null) {
            adConfigAccessor.unregisterReceiver();
        }
        if (gamesFeedAccessor != null) {
            gamesFeedAccessor.unregisterReceiver();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (predictiveGamingControl != null) {
            predictiveGamingControl.onDestory();
        }
        CustomIntentReceiver.getInstance().removeListener(this);
    }

    @Override
    protected void sendPageViewAnalytics() {
        String awayTeam = game.getAwayTeam().getTeamAbbr();
        String homeTeam = game.getHomeTeam().getTeamAbbr();
        String matchUp = "NBA-" + awayTeam + " @ NBA-" + homeTeam + " | "
                + OmnitureTrackingHelper.gameDateToStringHelper(CalendarUtilities.getDateString(game.getDate()));
        String eventStatus = "";
        String eventTypeName = "";

        if(game.isAllStarSundayGame()){
            eventTypeName = "all star game";
        }else if(game.isRisingStarsGame()){
            eventTypeName = "bbva rising stars";
        }

        if(game.isAllStarSundayGame() || game.isRisingStarsGame()){
            if(game.isScheduled()){
                eventStatus = ":pregame";
            }else if(game.isLive()){
                eventStatus = ":live";
            }

            String hierarchyName = eventTypeName;
            PageViewAnalytics.setAnalytics("allstar2014:" + eventTypeName + eventStatus,
                    OmnitureTrackingHelper.Section.ALL_STAR.toString(), eventTypeName, eventTypeName,
                    "allstar2014|" + hierarchyName, OmnitureTrackingHelper
                            .getOrientation(this), "false");
        } else {
            if (game.isScheduled()) {
                PageViewAnalytics.setAnalytics("game detail(pre-game)", OmnitureTrackingHelper.Section.GAMEDETAILS.toString(),"Game Center","game center",
                        "schedule|game center|score", OmnitureTrackingHelper
                                .getOrientation(this), "false");
            } else if(game.isLive()){
                PageViewAnalytics.setAnalytics("Game Center - Live Game: " + awayTeam + " vs " + homeTeam,
                        OmnitureTrackingHelper.Section.GAMEDETAILS.toString(), "Game Center", "game center",
                        "schedule|game center|score", OmnitureTrackingHelper
                                .getOrientation(this), "false");
            } else if (game.isFinal()) {
                PageViewAnalytics.setAnalytics("game detail(post game)", OmnitureTrackingHelper.Section.GAMEDETAILS.toString(),"Game Center", "game center",
                        "schedule|game center|score", OmnitureTrackingHelper
                                .getOrientation(this), "false");
            }

            PageViewAnalytics.setEvar(
                    OmnitureTrackingHelper.eVar.SUBSECTION,
                    OmnitureTrackingHelper.Section.GAMEDETAILS.toString() + ":score");
            PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.GAME_ID, game.getGameId());
            PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.MATCHUP, matchUp);
        }
        PageViewAnalytics.sendAnalytics();
    }

    /**
     * Box-score view. The team-name evar always comes from the away team.
     */
    private void sendBoxScorePageViewAnalytics() {
        String awayTeam = game.getAwayTeam().getTeamAbbr();
        String homeTeam = game.getHomeTeam().getTeamAbbr();
        String matchUp = "NBA-" + awayTeam + " @ NBA-" + homeTeam + " | "
                + OmnitureTrackingHelper.gameDateToStringHelper(CalendarUtilities.getDateString(game.getDate()));

        PageViewAnalytics.setAnalytics("box score", OmnitureTrackingHelper.Section.GAMEDETAILS.toString(),"Game Center", "game center",
                    "schedule|game center|box score", OmnitureTrackingHelper
                            .getOrientation(this), "false");

        PageViewAnalytics.setEvar(
                OmnitureTrackingHelper.eVar.SUBSECTION,
                OmnitureTrackingHelper.Section.GAMEDETAILS.toString() + ":box score");
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME,
                game.getAwayTeam().getTeamInfo().getAnalyticsTeamName());
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.GAME_ID, game.getGameId());
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.MATCHUP, matchUp);
        PageViewAnalytics.sendAnalytics();
    }

    public void sendWidgetDeeplinkAnalytics(Game game) {
        // Sends nothing unless the game, both teams and the away team's info are present, since
        // the evars read all of them.
        if (game != null && game.getHomeTeam() != null && game.getAwayTeam() != null
                && game.getAwayTeam().getTeamInfo() != null) {
            String matchUp = "NBA-" + game.getAwayTeam().getTeamAbbr() + " @ NBA-" + game.getHomeTeam().getTeamAbbr() + " | "
                    + OmnitureTrackingHelper.gameDateToStringHelper(CalendarUtilities.getDateString(game.getDate()));

            InteractionAnalytics.setAnalytics("Widget", OmnitureTrackingHelper.Section.WIDGET.toString(), "Widget"
                    ,getApplication().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                            ? "Landscape" : "Portrait", "false", "widget:deeplink");
            InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME, game.getAwayTeam().getTeamInfo().getAnalyticsTeamName());
            InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.GAME_ID, game.getGameId());
            InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.MATCHUP, matchUp);
            InteractionAnalytics.sendAnalytics();
        }
    }

    /**
     * Public entry points that run the page-view and box-score analytics.
     */
    public void sendOverridenPageViewAnalytics() {
        sendPageViewAnalytics();
    }

    public void sendOverridenBoxScorePageViewAnalytics() {
        sendBoxScorePageViewAnalytics();
    }

    public boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The notification item appears only off Kindle, with Google Play Services available, and
        // for a game that is not final.
        if (!Library.isKindle()
                && GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            if (!game.isFinal()) {
                menu.add(1, NOTIFICATION, 1,
                        "Notification");
                MenuItem item = menu.findItem(NOTIFICATION);
                item.setIcon(getNotificationIconId())
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Opens the subscription screen with the game as a Parcelable. The method returns true for
        // every item.
        switch (item.getItemId()) {
            case NOTIFICATION:
                final Intent intent = new Intent(this, GameSubscriptionActivity.class);
                intent.putExtra("game", (Parcelable) game);
                startActivity(intent);
                break;
            default:
                break;
        }
        return true;
    }

    private boolean isAllStar() {
        // Reloads the game from the intent if the field is still null. This checks isAllStarGame,
        // while sendPageViewAnalytics checks isAllStarSundayGame.
        if (game == null) {
            game = (Game) getIntent().getSerializableExtra("game");
        }
        return game.isAllStarGame() || game.isRisingStarsGame();
    }

    @Override
    public int getActionBarIconId() {
        return super.getActionBarIconId();
    }

    @Override
    protected int getAudioIconId() {
        return super.getAudioIconId();
    }

    @Override
    public int getNotificationIconId() {
        return AssetList.NOTIFICATION_BUTTON.get();
    }

    @Override
    protected int getActionBarTextColor() {
        return isAllStar() ? getResources().getColor(R.color.all_star_gold) : super.getActionBarTextColor();
    }
    
    /************************************************************************
    * CustomIntentFilterReceiver
    **/
    
    @Override
    public void eventNotify(String action) {
        // Only the user-present (device unlocked) action triggers a refetch of the ad config and
        // the detail. Other actions are ignored.
        if (action.equals(Intent.ACTION_USER_PRESENT)) {
            if (adConfigAccessor != null) {
                adConfigAccessor.fetch();
            }
            if (gameDetailAccessor != null) {
                gameDetailAccessor.fetch();
            }
        }
    }
}
