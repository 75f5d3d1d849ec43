/*
 * Abstract base screen shared by the game-detail activities: it takes the Game from the launching
 * intent, keeps the bottom navigation bar (portrait only) and the action-bar menu in step with
 * whether the game is scheduled, live or final, and routes every navigation choice through one
 * path that attaches the game and the scores-screen context. Subclasses supply their own nav
 * button id and receive fresh feed data through gameDetailsAccessorCallback. That callback first
 * updates the shared game state and the transition flags, then refreshes the team buttons, and
 * only then hands the data to the subclass. The menu-item fields exist only after
 * onCreateOptionsMenu, and the nav-bar views only in portrait, so most visibility methods check
 * for null.
 */
package com.quasatec.gametime.gamedetails;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.midavel.summerleague.R;
import com.quasatec.gametime.AudioScreen;
import com.quasatec.gametime.BaseGameTimeActivity;
import com.quasatec.gametime.WebViewScreen;
import com.quasatec.gametime.constants.AssetList;
import com.quasatec.gametime.scoresscreen.ScoresScreen;
import com.quasatec.gametime.splashscreen.SplashScreen;
import com.quasatec.gametime.util.GameSubscriptionActivity;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.controls.TeamButtonsControl;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GameDetail;
import com.quasatec.gametimelibrary.models.GameStatus;
import com.quasatec.gametimelibrary.models.Team;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.GameUtilities;
import com.quasatec.gametimelibrary.util.InternetConnectivityReceiver;
import com.xtremelabs.utilities.Logger;

import java.io.Serializable;
import java.util.GregorianCalendar;

public abstract class GameDetailsBaseActivity extends BaseGameTimeActivity implements InternetConnectivityReceiver.OnNetworkConnectedListener {
    /**
     * Built with this activity as its listener; it is registered in onResume and unregistered in
     * onPause, so those two calls must stay paired or unregisterReceiver will throw.
     */
    private final InternetConnectivityReceiver mConnReceiver = new InternetConnectivityReceiver(this);
    public static final String TWITTER_GAME_PULSE_HOME_DATA = "twitter_game_pulse_home_data";
    public static final String TWITTER_GAME_PULSE_AWAY_DATA = "twitter_game_pulse_away_data";

    public static final String GAME_DETAIL_KEY = "GameDetail";
    public static final String SELECTED_PLAYER_TEAM_TAB_KEY = "PlayerTeamTabKey";
    public static final String SELECTED_TWITTER_TEAM_TAB_KEY = "TwitterTeamTabKey";
    public static final String FROM_SCORES_SCREEN = "from_scores_screen";
    public static final int MINS_BEFORE_GAME_TO_SHOW_TWITER = 15;
    /**
     * Cutoff passed to CalendarUtilities.isCurrentTimeAfterGivenTime: a final game keeps its Game
     * Pulse entry on the following day only until this time.
     */
    public static final String UNTIL_TIME_TO_SHOW_FOR_NEXT_DAY = "6:00 AM ET";
    /**
     * Looked up only in initializeBottomNavigationBar, which runs in portrait; in landscape these
     * stay null, which is why the visibility helpers test them before use.
     */
    private ImageView scoresButtonView, playByPlayButtonView, playerStatsButtonView, summaryButtonView,
            twitterGamePulseButtonView, ticketsButtonView;
    private LinearLayout bottomNavBar;
    /**
     * Assigned in onCreateOptionsMenu, so they are null until the menu has been built; code that
     * runs earlier must either check for null or wait for menu creation.
     */
    private MenuItem twitterGamePulseMenuItem, summaryMenuItem,ticketMenuItem, notificationsMenuItem;
    /**
     * Context received from the scores screen in getIntentInfoFromScoresScreen and passed on to
     * every screen opened from here by putScoresExtrasIntoIntent, so the context survives
     * navigation between detail screens.
     */
    private boolean isFromScoresScreen;
    private ScoresScreen.ScoresScreenMode scoresScreenMode;
    private TeamInfo selectedTeamInfo;
    private GregorianCalendar date;

    private Toast noInternetToast;
    private String ticketUrl;

    /**
     * The previously known status, compared with game's fresh state to detect transitions;
     * updateGameState moves it forward only when one of the two recognised transitions occurs.
     */
    protected GameStatus currentGameStatus;
    protected Game game;
    /**
     * Alpha 90 of 255 makes this near-white colour about 35% opaque.
     */
    protected int unselectedWhite = Color.argb(90, 244, 244, 244);
    /**
     * Set to true by the feed callback on a transition and never reset in this class, so once set
     * they stay set for the life of the activity.
     */
    protected boolean statusChangedFromSchedule = false;
    protected boolean statusChangedFromLiveToFinal = false;

    private String homeTeam;
    private String awayTeam;
    private String gameId;
    private String gameDate;
    protected TeamButtonsControl teamButtonsControl;

    private enum NavButtons {
        SCORE,
        PLAY_BY_PLAY,
        PLAYER_STATS,
        TWITTER_GAME_PULSE,
        PREVIEW_SUMMARY,
        TICKETS
    }

    /**
     * The order of calls matters: the game state and flags are updated first so that the team
     * buttons and the subclass's onRetrievedGameDetails see the new status. The notifications item
     * is hidden last, once the game may have become final.
     */
    protected FeedAccessor.OnRetrieved<GameDetail> gameDetailsAccessorCallback = new FeedAccessor.OnRetrieved<GameDetail>() {
        @Override
        public void onRetrieved(GameDetail newGameDetail) {
            updateGameState(newGameDetail);
            updateScreenButtonControls(newGameDetail);
            onRetrievedGameDetails(newGameDetail);
            hideNotificationButtonForFinalGames();
        }

        private void updateScreenButtonControls(GameDetail newGameDetail) {
            // Screens without team buttons leave teamButtonsControl null and skip this step; the
            // control gets the updated game before the new detail so it renders against the
            // current state.
            if (ifScreenUsesTeamButtons()) {
                teamButtonsControl.updateGame(game);
                teamButtonsControl.updateTeamButtonsControl(newGameDetail);
            }
        }

        private boolean ifScreenUsesTeamButtons() {
            return teamButtonsControl != null;
        }

        // The new status is written into game before the checks, and currentGameStatus holds the
        // old value. For example, with SCHEDULED stored and LIVE arriving,
        // statusChangedFromSchedule becomes true and currentGameStatus becomes LIVE. A later FINAL
        // then sets statusChangedFromLiveToFinal.
        private void updateGameState(GameDetail gameDetail) {
            game.setGameState(gameDetail.getGameStatus());
            if (gameStateChangedFromScheduled()) {
                statusChangedFromSchedule = true;
                currentGameStatus = game.getGameState();
            } else if (gameStateChangedFromLiveToFinal()) {
                statusChangedFromLiveToFinal = true;
                currentGameStatus = game.getGameState();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The game is read before super.onCreate so the field is already populated for anything
        // that base onCreate triggers.
        Intent passedIntent = this.getIntent();
        if (passedIntent != null) {
            game = passedIntent.getParcelableExtra("game");
        }

        super.onCreate(savedInstanceState);

        // If game is null this calls finish(), but onCreate still goes on to read the scores
        // extras, since finish does not stop the current method.
        initGameAndTeamVariables();
        getIntentInfoFromScoresScreen();
    }

    /**
     * Each extra is optional, and a missing one leaves its field null; putScoresExtrasIntoIntent
     * skips null fields, so absent values are not forwarded as nulls.
     */
    private void getIntentInfoFromScoresScreen() {
        Intent intent = getIntent();
        isFromScoresScreen = intent.getBooleanExtra(FROM_SCORES_SCREEN, false);
        if (intent.hasExtra("mode"))
            scoresScreenMode = (ScoresScreen.ScoresScreenMode) intent.getSerializableExtra("mode");
        if (intent.hasExtra("teamInfo"))
            selectedTeamInfo = (TeamInfo) intent.getSerializableExtra("teamInfo");
        if (intent.hasExtra("date"))
            date = (GregorianCalendar) intent.getSerializableExtra("date");
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mConnReceiver);
    }

    @Override
    public void onNetworkConnected(boolean hasInternetBeenConnected) {
    }

    /**
     * Expected to be called by subclasses once their layout is set, since it looks up views. In
     * landscape the bar is hidden and the button fields stay null.
     */
    protected void setUpBottomNavigationBarForPortrait() {
        bottomNavBar = (LinearLayout) findViewById(R.id.game_details_bottom_nav_bar);

        if (isPortrait()) {
            initializeBottomNavigationBar();
            disableNavButtonForCurrentScreen();
        } else if (bottomNavBar != null)
            bottomNavBar.setVisibility(View.GONE);
    }

    /**
     * Removes only the click listener of this screen's own button, so tapping it does not relaunch
     * the current screen; its long-click label toast is still attached.
     */
    private void disableNavButtonForCurrentScreen() {
        View buttonToDisable = findViewById(getBottomNavButtonID());
        if (buttonToDisable != null)
            buttonToDisable.setOnClickListener(null);
    }

    /**
     * View id of the bottom-nav button that stands for the subclass's own screen.
     */
    protected abstract int getBottomNavButtonID();

    /**
     * Derives the analytics team names, game id and date string from game. A missing team or
     * TeamInfo leaves homeTeam or awayTeam null rather than failing. A null game shows a toast and
     * finishes the activity. The widget flag triggers the deeplink analytics call.
     */
    protected void initGameAndTeamVariables() {
        if (game == null) {
            Toast.makeText(this, "Game not found.", Toast.LENGTH_LONG).show();
            finish();
        } else {
            Team gameHomeTeam = game.getHomeTeam();
            Team gameAwayTeam = game.getAwayTeam();

            TeamInfo gameHomeTeamInfo = null;
            TeamInfo gameAwayTeamInfo = null;

            if(gameHomeTeam != null) {
                gameHomeTeamInfo = gameHomeTeam.getTeamInfo();
            }

            if(gameAwayTeam != null) {
                gameAwayTeamInfo = gameAwayTeam.getTeamInfo();
            }
            if (gameHomeTeamInfo != null) {
                homeTeam = gameHomeTeamInfo.getAnalyticsTeamName();
            }
            if (gameAwayTeamInfo != null) {
                awayTeam = gameAwayTeamInfo.getAnalyticsTeamName();
            }
            gameId = game.getGameId();
            gameDate = CalendarUtilities.getDateString(game.getDate());

            // Register with Omniture if app hasn't done so yet.
            if (!SplashScreen.registeredWithOmniture) {
                OmnitureTrackingHelper.configureAppMeasurement(this);
            }

            // Set only when the screen was opened from the widget; defaults to false.
            boolean isFromWidget = getIntent().getBooleanExtra("isFromWidget", false);
            if (isFromWidget) {
                sendWidgetDeeplinkAnalytics(game);
            }
        }
    }

    private boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * In portrait, all six button ids must exist in the layout, and bottomNavBar must be non-null,
     * because listeners are attached with no null checks here.
     */
    private void initializeBottomNavigationBar() {
        bottomNavBar.setVisibility(View.VISIBLE);
        scoresButtonView = (ImageView) findViewById(R.id.button_score);
        playByPlayButtonView = (ImageView) findViewById(R.id.button_play_by_play);
        playerStatsButtonView = (ImageView) findViewById(R.id.button_player_stats);
        summaryButtonView = (ImageView) findViewById(R.id.button_summary);
        twitterGamePulseButtonView = (ImageView) findViewById(R.id.button_twitter_game_pulse);
        ticketsButtonView = (ImageView) findViewById(R.id.button_tickets);

        scoresButtonView.setOnClickListener(new navBarOnClickListener(NavButtons.SCORE));
        playByPlayButtonView.setOnClickListener(new navBarOnClickListener(NavButtons.PLAY_BY_PLAY));
        playerStatsButtonView.setOnClickListener(new navBarOnClickListener(NavButtons.PLAYER_STATS));
        summaryButtonView.setOnClickListener(new navBarOnClickListener(NavButtons.PREVIEW_SUMMARY));
        twitterGamePulseButtonView.setOnClickListener(new navBarOnClickListener(NavButtons.TWITTER_GAME_PULSE));
        ticketsButtonView.setOnClickListener(new navBarOnClickListener(NavButtons.TICKETS));

        scoresButtonView.setOnLongClickListener(new navBarOnLongClickListener(NavButtons.SCORE));
        playByPlayButtonView.setOnLongClickListener(new navBarOnLongClickListener(NavButtons.PLAY_BY_PLAY));
        playerStatsButtonView.setOnLongClickListener(new navBarOnLongClickListener(NavButtons.PLAYER_STATS));
        summaryButtonView.setOnLongClickListener(new navBarOnLongClickListener(NavButtons.PREVIEW_SUMMARY));
        twitterGamePulseButtonView.setOnLongClickListener(new navBarOnLongClickListener(NavButtons.TWITTER_GAME_PULSE));
        ticketsButtonView.setOnLongClickListener(new navBarOnLongClickListener(NavButtons.TICKETS));

        // Visibility is settled only after all views are found, because both helpers read these
        // fields.
        showMoreBottomNavIconsIfLiveOrFinal();
        showBuyTicketsIfScheduledOrLive();
    }

    /**
     * Worked cases in portrait. Scheduled: the first block changes nothing, and the second hides
     * summary. Live: play-by-play and stats are made visible, and summary is hidden. Final: all
     * three are visible. isShown also checks the parent views, so a view inside a hidden parent is
     * set to VISIBLE anyway.
     */
    protected void showMoreBottomNavIconsIfLiveOrFinal() {
        if (isPortrait()) {
            if (playByPlayButtonView != null && playerStatsButtonView != null && summaryButtonView != null && game != null) {
                if (!game.isScheduled() && !playByPlayButtonView.isShown())
                    playByPlayButtonView.setVisibility(View.VISIBLE);
                if (!game.isScheduled() && !playerStatsButtonView.isShown())
                    playerStatsButtonView.setVisibility(View.VISIBLE);
                if (!game.isScheduled() && !summaryButtonView.isShown() && game.isFinal())
                    summaryButtonView.setVisibility(View.VISIBLE);
            }
        }

        if (isPortrait() && game != null) {
            if (!game.isFinal() && summaryButtonView != null)
                summaryButtonView.setVisibility(View.GONE);
        }
    }

    protected void showGameSummaryIfFinal() {
        // summaryMenuItem is dereferenced whenever the game is final, so this must run after
        // onCreateOptionsMenu.
        if (game.isFinal()) {
            if (isPortrait() && summaryButtonView != null && !summaryButtonView.isShown())
                summaryButtonView.setVisibility(View.VISIBLE);
            summaryMenuItem.setVisible(true);
        }
    }

    /**
     * The ticket URL is looked up lazily and cached in ticketUrl, and a null or empty result is
     * looked up again on the next call. This runs from both initializeBottomNavigationBar and
     * onCreateOptionsMenu because either may happen first, and each call can only update whichever
     * of the button and the menu item exists yet.
     */
    protected void showBuyTicketsIfScheduledOrLive() {
        if (ticketUrl == null || ticketUrl.length() == 0) {
            ticketUrl = GameUtilities.getHomeTeamTicketUrl(game);
        }

        // With no URL, neither the button nor the menu item is touched, so both keep their default
        // visibility.
        if (ticketUrl != null && ticketUrl.length() > 0) {
            if (isPortrait() && ticketsButtonView != null) {
                if (shouldShowTicketButton())
                    ticketsButtonView.setVisibility(View.VISIBLE);
                else
                    ticketsButtonView.setVisibility(View.GONE);
            }

            if(ticketMenuItem != null) {
                ticketMenuItem.setVisible(shouldShowTicketButton());
            }
        }
    }

    /**
     * Tickets are offered only for scheduled or live games, and never when Library reports the
     * summer-league build.
     */
    private boolean shouldShowTicketButton() {
        return !(Library.isForSummerLeagueApp()) && (game.isScheduled() || game.isLive());
    }

    /**
     * Entire decision is skipped, with an error log, until the menu exists. Live games always show
     * Game Pulse; scheduled and final games go through time-window checks.
     */
    protected void determineIfShowTwitterGamePulse() {
        if (twitterGamePulseMenuItem != null) {
            if (game.isLive()) {
                if (isTwitterGamePulseNavIconExists()) {
                    twitterGamePulseButtonView.setVisibility(View.VISIBLE);
                }
                twitterGamePulseMenuItem.setVisible(true);
            } else if (game.isScheduled()) {
                showTwitterGamePulseIfSoonBeforeLive();
            } else if (game.isFinal()) {
                Logger.d("GameDetailsTime - Game is Final");
                showTwitterGamePulseIfDayAfterGameEnds();
            }
        } else {
            Logger.e("Twitter Game Pulse Menu Item is Null! Won't display");
        }
    }

    private void showTwitterGamePulseIfSoonBeforeLive() {
        String gameStatus = game.getGameStatusString();
        Logger.d("GameDetailsTime - GameStatus: %s", gameStatus);
        // The config value is in seconds and is scaled to milliseconds; for example 900 becomes
        // 900000.
        int milliSecondsBeforeGameToShowTwitter = MasterConfig.getInstance().getGamePulseEnableBefore() * 1000; //Its in seconds -need to change to milli seconds
        Logger.d("milliSecondsBeforeGameToShowTwitter = %d", milliSecondsBeforeGameToShowTwitter);

        // All three must hold: a status string exists, the game date is today, and
        // CalendarUtilities finds the game within the window. Otherwise only the nav icon is
        // hidden, and the menu item's visibility is left as it was.
        if (gameStatus != null && CalendarUtilities.isToday(game.getDate()) && CalendarUtilities.isGameIsWithinGivenTime(gameStatus, milliSecondsBeforeGameToShowTwitter)) {
            if (isTwitterGamePulseNavIconExists()) {
                twitterGamePulseButtonView.setVisibility(View.VISIBLE);
            }
            twitterGamePulseMenuItem.setVisible(true);
        } else {
            if (isTwitterGamePulseNavIconExists()) {
                twitterGamePulseButtonView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The icon can only be changed in portrait and when the view was found in the layout.
     */
    private boolean isTwitterGamePulseNavIconExists() {
        return isPortrait() && twitterGamePulseButtonView != null;
    }

    private void showTwitterGamePulseIfDayAfterGameEnds() {
        if (isGameSameDayOrDayAfterButBeforeSix()) {
            if (isTwitterGamePulseNavIconExists()) {
                twitterGamePulseButtonView.setVisibility(View.VISIBLE);
            }
            twitterGamePulseMenuItem.setVisible(true);
        } else {
            if (isTwitterGamePulseNavIconExists()) {
                twitterGamePulseButtonView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Example: for a game dated day D this is true throughout D. On D+1 it is true only until the
     * 6:00 AM ET cutoff, and on any later day it is false.
     */
    private boolean isGameSameDayOrDayAfterButBeforeSix() {
        return CalendarUtilities.isToday(game.getDate()) || (CalendarUtilities.isNextDay(game.getDate()) && !CalendarUtilities.isCurrentTimeAfterGivenTime(UNTIL_TIME_TO_SHOW_FOR_NEXT_DAY));
    }

    /**
     * checks whether the game went from scheduled to live or final
     */
    protected boolean gameStateChangedFromScheduled() {
        // Uses currentGameStatus as the old value and game's state as the new one; false when game
        // is null.
        return currentGameStatus == GameStatus.SCHEDULED && game != null && (game.getGameState() == GameStatus.LIVE || game.getGameState() == GameStatus.FINAL);
    }

    /**
     * checks whether the game went from live to final
     */
    protected boolean gameStateChangedFromLiveToFinal() {
        return currentGameStatus == GameStatus.LIVE && game != null && game.getGameState() == GameStatus.FINAL;
    }

    /**
     * Called on every feed retrieval, after game's state and the transition flags have been
     * updated.
     */
    protected abstract void onRetrievedGameDetails(GameDetail data);

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.game_details_menu, menu);

        twitterGamePulseMenuItem = menu.findItem(R.id.menu_twitter_game_pulse);
        summaryMenuItem = menu.findItem(R.id.menu_summary);
        ticketMenuItem = menu.findItem(R.id.menu_tickets);
        notificationsMenuItem = menu.findItem(R.id.notifications);

        // The ticket item can be set only now that ticketMenuItem exists.
        showBuyTicketsIfScheduledOrLive();

        notificationsMenuItem.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up item is left to the superclass; every other item is routed through
        // onOptionsItemSelectedImpl, and the event is always reported as handled.
        super.onOptionsItemSelected(item);
        if (item.getItemId() != android.R.id.home) {
            onOptionsItemSelectedImpl(item);
        }
        return true;
    }

    /**
     * A null intent is ignored. Each optional value is written only when set, under the same keys
     * getIntentInfoFromScoresScreen reads.
     */
    private void putScoresExtrasIntoIntent(Intent intent) {
        if (intent != null) {
            intent.putExtra(FROM_SCORES_SCREEN, isFromScoresScreen);
            if (scoresScreenMode != null)
                intent.putExtra("mode", scoresScreenMode);
            if (selectedTeamInfo != null)
                intent.putExtra("teamInfo", selectedTeamInfo);
            if (date != null)
                intent.putExtra("date", date);
        }
    }

    /**
     * An id not listed leaves intent null, and startSelectedIntent then does nothing. Audio opens
     * its own screen and returns early, without the game or scores extras.
     */
    protected void onOptionsItemSelectedImpl(MenuItem item) {
        Intent intent = null;

        switch (item.getItemId()) {
            case R.id.menu_score:
                intent = setGameDetailsIntentSelected();
                break;
            case R.id.menu_play_by_play:
                intent = setPlayByPlayIntentSelected();
                break;
            case R.id.menu_box_score:
                intent = setBoxScoreIntentSelected();
                break;
            case R.id.menu_twitter_game_pulse:
                intent = setTwitterGamePulseIntentSelected();
                break;
            case R.id.menu_summary:
                intent = setPreviewSummaryIntentSelected();
                break;
            case R.id.menu_tickets:
                intent = setBuyTicketsIntentSelected();
                break;
            case R.id.notifications:
                intent = setNotificationsIntentSelected();
                break;
            case R.id.audio_action_bar:
                AudioScreen.startAudioScreen(this);
                return;
        }

        startSelectedIntent(intent);
    }

    /**
     * Every target receives "game" as a Parcelable; for play-by-play this replaces the
     * Serializable copy put under the same key. Because game is cast to both types, Game must
     * implement both.
     */
    private void startSelectedIntent(Intent intent) {
        if (intent != null) {
            intent.putExtra("game", (Parcelable) game);
            putScoresExtrasIntoIntent(intent);
            startActivity(intent);
        }
    }

    private Intent setGameDetailsIntentSelected() {
        return new Intent(this, GameDetailsScreen.class);
    }

    private Intent setPlayByPlayIntentSelected() {
        // The Serializable extra is replaced in startSelectedIntent by the Parcelable one under
        // the same key.
        return new Intent(this, PlayByPlayScreen.class).putExtra("game", (Serializable) game);
    }

    private Intent setPreviewSummaryIntentSelected() {
        return new Intent(this, GameDetailsSummaryScreen.class);
    }

    private Intent setBoxScoreIntentSelected() {
        return new Intent(this, GameDetailsPlayerStats.class);
    }

    private Intent setTwitterGamePulseIntentSelected() {
        return new Intent(this, TwitterGamePulseScreen.class);
    }

    /**
     * The page-view analytics fire when the intent is built, that is on the tap, before the web
     * view starts.
     */
    private Intent setBuyTicketsIntentSelected() {
        Intent intent = new Intent(this, WebViewScreen.class);
        intent.putExtra("url", ticketUrl);
        intent.putExtra("show_refresh", true);

        // Send analytics
        PageViewAnalytics.setAnalytics("Buy Tickets",
                OmnitureTrackingHelper.Section.GAMEDETAILS.toString(),
                "Web View", "web", "game center|buy tickets",
                "Portrait", "false");
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                OmnitureTrackingHelper.Section.GAMEDETAILS.toString() + ":tickets");
        PageViewAnalytics.sendAnalytics();

        return intent;
    }

    /**
     * The matchup string has the form "NBA-AAA @ NBA-HHH | <date>", with the away team first.
     * TEAM_NAME gets the away team's analytics name only. Nothing is sent when either team or the
     * away team's TeamInfo is missing.
     */
    public void sendWidgetDeeplinkAnalytics(Game game) {
        if (game != null && game.getHomeTeam() != null && game.getAwayTeam() != null
                && game.getAwayTeam().getTeamInfo() != null) {
            String matchUp = "NBA-" + game.getAwayTeam().getTeamAbbr() + " @ "
                    + "NBA-" + game.getHomeTeam().getTeamAbbr() + " | "
                    + OmnitureTrackingHelper.gameDateToStringHelper(
                    CalendarUtilities.getDateString(game.getDate()));
            // Orientation is read from the application's resources, reporting Landscape or
            // Portrait.
            InteractionAnalytics.setAnalytics("Widget", OmnitureTrackingHelper.Section.WIDGET.toString(),
                    "Widget", this.getApplication().getResources()
                    .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? "Landscape" : "Portrait", "false", "widget:deeplink");
            InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME,
                    game.getAwayTeam().getTeamInfo().getAnalyticsTeamName());
            InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.GAME_ID,
                    game.getGameId());
            InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.MATCHUP,
                    matchUp);
            InteractionAnalytics.sendAnalytics();
        }
    }

    /**
     * The game is put here and put again with the same value by startSelectedIntent.
     */
    private Intent setNotificationsIntentSelected() {
        Intent intent = new Intent(this, GameSubscriptionActivity.class);
        intent.putExtra("game", (Parcelable) game);
        return intent;
    }

    /**
     * Each nav button gets its own instance bound to one NavButtons value. It maps that value to
     * the same intent builders the menu uses, so both routes attach the same extras.
     */
    private class navBarOnClickListener implements View.OnClickListener {
        NavButtons navButtonSelected;

        public navBarOnClickListener(NavButtons navButtonSelected) {
            this.navButtonSelected = navButtonSelected;
        }

        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (navButtonSelected) {
                case SCORE:
                    intent = setGameDetailsIntentSelected();
                    break;
                case PLAY_BY_PLAY:
                    intent = setPlayByPlayIntentSelected();
                    break;
                case PLAYER_STATS:
                    intent = setBoxScoreIntentSelected();
                    break;
                case TWITTER_GAME_PULSE:
                    intent = setTwitterGamePulseIntentSelected();
                    break;
                case PREVIEW_SUMMARY:
                    intent = setPreviewSummaryIntentSelected();
                    break;
                case TICKETS:
                    intent = setBuyTicketsIntentSelected();
                    break;
            }
            startSelectedIntent(intent);
        }
    }

    /**
     * Shows a short label for the pressed button. Returning true consumes the long press, so the
     * click listener does not also fire.
     */
    private class navBarOnLongClickListener implements View.OnLongClickListener {
        NavButtons navButtonSelected;

        public navBarOnLongClickListener(NavButtons navButtonSelected) {
            this.navButtonSelected = navButtonSelected;
        }

        @Override
        public boolean onLongClick(View v) {
            switch (navButtonSelected) {
                case SCORE:
                    Toast.makeText(GameDetailsBaseActivity.this, "Score", Toast.LENGTH_SHORT).show();
                    break;
                case PLAY_BY_PLAY:
                    Toast.makeText(GameDetailsBaseActivity.this, "Play-By-Play", Toast.LENGTH_SHORT).show();
                    break;
                case PLAYER_STATS:
                    Toast.makeText(GameDetailsBaseActivity.this, "Box Score", Toast.LENGTH_SHORT).show();
                    break;
                case TWITTER_GAME_PULSE:
                    Toast.makeText(GameDetailsBaseActivity.this, "Game Pulse", Toast.LENGTH_SHORT).show();
                    break;
                case PREVIEW_SUMMARY:
                    // The label follows the state of the game at the moment of the long press:
                    // Summary once final, Preview otherwise.
                    if (game.isFinal()) {
                        Toast.makeText(GameDetailsBaseActivity.this, "Summary", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(GameDetailsBaseActivity.this, "Preview", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case TICKETS:
                    Toast.makeText(GameDetailsBaseActivity.this, "Tickets", Toast.LENGTH_SHORT).show();
                    break;
            }

            return true;
        }
    }

    /**
     * Keeps a single toast: an existing one is cancelled and shown again instead of creating new
     * ones, so repeated calls do not queue several messages.
     */
    private void createNoInternetToast() {
        if (noInternetToast != null) {
            noInternetToast.cancel();
        } else {
            noInternetToast = Toast.makeText(this, "No Network Connection, must be connected to a network to view this content.", Toast.LENGTH_LONG);
        }
        noInternetToast.show();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (game.isScheduled()) {
            menu.findItem(R.id.menu_play_by_play).setVisible(false);
            menu.findItem(R.id.menu_box_score).setVisible(false);
            menu.findItem(R.id.menu_summary).setVisible(false);
        } else if (game.isLive()) {
            menu.findItem(R.id.menu_play_by_play).setVisible(true);
            menu.findItem(R.id.menu_box_score).setVisible(true);
            menu.findItem(R.id.menu_summary).setVisible(false);
        } else if (game.isFinal()) {
            menu.findItem(R.id.menu_play_by_play).setVisible(true);
            menu.findItem(R.id.menu_box_score).setVisible(true);
            menu.findItem(R.id.menu_summary).setVisible(true);
        }
        setupAudioIconForActionBar(menu);
        // Notifications is forced into the action bar and then hidden again for final games by the
        // next call.
        menu.findItem(R.id.notifications).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);

        hideNotificationButtonForFinalGames();
        return super.onPrepareOptionsMenu(menu);
    }

    private void hideNotificationButtonForFinalGames() {
        if (game.isFinal() && notificationsMenuItem != null){
            notificationsMenuItem.setVisible(false);
        }
    }

    /**
     * The audio icon is set and pinned to the action bar but then hidden, so the audio item never
     * appears from this setup.
     */
    private void setupAudioIconForActionBar(Menu menu) {
        menu.findItem(R.id.audio_action_bar)
                .setIcon(AssetList.AUDIO_BUTTON.get())
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.audio_action_bar).setVisible(false);
    }

}
