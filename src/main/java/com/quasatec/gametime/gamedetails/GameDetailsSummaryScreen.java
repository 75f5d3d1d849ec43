/*
 * Shows the recap text for one game, with its posted date, and keeps the game details current
 * while the screen is visible. onCreate builds the detail accessor, lays out the title, starts the
 * repeating timer, and then starts the recap fetch through getContent. The recap arrives through
 * overviewCallback, which fills the two text views and hides the loading spinner that getContent
 * showed. Both accessors register their receivers in onResume and unregister them in onPause, and
 * the timer is stopped on pause and destroy. Network reconnection repeats the fetch-and-timer
 * start from onCreate.
 */
package com.quasatec.gametime.gamedetails;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.midavel.summerleague.R;
import com.quasatec.gametime.ads.FreeWheelController;
import com.quasatec.gametime.constants.AssetList;
import com.quasatec.gametime.util.AssetRigger;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.GameDetailAccessor;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper.Section;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper.eVar;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.controls.TeamButtonsControl;
import com.quasatec.gametimelibrary.models.GameDetail;
import com.quasatec.gametimelibrary.models.GameOverview;
import com.quasatec.gametimelibrary.parsers.GameOverviewParser;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.LoadingSpinnerUtility;
import com.quasatec.gametimelibrary.util.StringUtilities;

import java.util.GregorianCalendar;
import java.util.TimerTask;

/**
 * GameDetailsSummaryScreen
 * <p/>
 * This class is responsible for displaying the game recap content.  The content
 * is formatted and placed into its respective text views.
 */
public class GameDetailsSummaryScreen extends GameDetailsBaseActivity {

    // ================================ //
    // Constants                        //
    // ================================ //

    private static final int SCORE_UPDATE = 30000;
    /**
     * Suffix of the title bar, appended after the away and home mascot names joined by a dash.
     */
    private static final String SUMMARY_STRING = "Summary";
    /**
     * Given in seconds because it goes to setRefreshIntervalInSeconds: 60 * 10 = 600 seconds,
     * which is ten minutes between recap refreshes.
     */
    private static final int OVERVIEW_REFRESH_INTERVAL = 60 * 10;

    // ================================ //
    // Fields                           //
    // ================================ //

    private String summaryContent;
    private String summaryPostedDate;
    private GameDetailAccessor gameDetailAccessor;
    private FeedAccessor<GameOverview> overviewAccessor;
    protected GameStatsBarControl statsBarControl;
    private RelativeLayout teamButtonsLayout;

    // ================================ //
    // Callbacks                        //
    // ================================ //

    private FeedAccessor.OnRetrieved<GameOverview> overviewCallback = new
            FeedAccessor.OnRetrieved<GameOverview>() {
        // Runs each time the recap feed delivers a result, including periodic refreshes, so the
        // text views are overwritten with the newest recap.
        @Override
        public void onRetrieved(GameOverview result) {
            String noOverviewMessage = "No game recap currently available.";
            // The title is set on the result object itself, before the text is read.
            result.setTitle("Game Summary:  " + game.getMatchup());
            String contentText = result.getText();
            // When nonEmptyString rejects the recap text, the fixed fallback message is shown in
            // its place.
            summaryContent = StringUtilities.nonEmptyString(contentText) ? contentText :
                    noOverviewMessage;
            // A null date becomes an empty string, which blanks the posted-date view.
            summaryPostedDate = formatDateString(result.getDate());
            setTextForContent();
            // Hides the spinner that getContent made visible before fetching.
            LoadingSpinnerUtility.setLoadingSpinnerVisibility(GameDetailsSummaryScreen.this, View.GONE);
        }
    };

    @Override
    protected void onRetrievedGameDetails(GameDetail newGameDetail) {

    }
    // ================================ //
    // Overrides                        //
    // ================================ //

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initializeUI and the later findViewById calls, or they
        // would find no views.
        setContentView(R.layout.game_summary);
        super.setUpBottomNavigationBarForPortrait();
        // Built before startTimer, because the timer task calls gameDetailAccessor.fetch on every
        // tick.
        gameDetailAccessor = new GameDetailAccessor(this, game);
        gameDetailAccessor.addListener(gameDetailsAccessorCallback);
        initializeUI();
        startTimer(SCORE_UPDATE);
        getContent();
        configureBannerAds(savedInstanceState, FreeWheelController.SiteSection.GAME_DETAILS);
        // Runs after initializeUI, because that is where teamButtonsLayout is looked up.
        setupTeamButtonsControl();
    }

    private void setupTeamButtonsControl() {
        teamButtonsControl = new TeamButtonsControl(this, game, teamButtonsLayout, null);
    }

    @Override
    protected int getBottomNavButtonID() {
        // Tells the base activity which bottom navigation button stands for this screen.
        return R.id.button_summary;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        determineIfShowTwitterGamePulse();
        return true;
    }

    /**
     * Gets the game recap URL from the master config and fetches it.
     * The onRetrieved callback then handles the response
     * and passes the result of the content to TextViews associated with the layout.
     */
    private void getContent() {
        // The recap URL is looked up in the master config using the game's "i" value.
        String url = MasterConfig.getInstance().getGameRecapUrl(game.getString("i"));
        LoadingSpinnerUtility.setLoadingSpinnerVisibility(this, View.VISIBLE);
        // Each call builds a new accessor and replaces the previous reference, so the previous
        // one is unregistered first.
        if (overviewAccessor != null) {
            overviewAccessor.unregisterReceiver();
        }
        // The parser class is passed in, so this accessor turns the feed into GameOverview objects
        // that reach overviewCallback.
        overviewAccessor = new FeedAccessor<GameOverview>(this, url, GameOverviewParser.class);
        overviewAccessor.addListener(overviewCallback);
        overviewAccessor.setRefreshIntervalInSeconds(OVERVIEW_REFRESH_INTERVAL);
        overviewAccessor.registerReceiver();
        overviewAccessor.fetch();
    }

    /**
     * When the internet connection comes back, fetch new data.
     */
    @Override
    public void onNetworkConnected(boolean hasInternetBeenConnected) {
        super.onNetworkConnected(hasInternetBeenConnected);
        // Only a reconnection triggers refetching the recap and game details and restarting the
        // timer. A false flag does nothing beyond the base class.
        if (hasInternetBeenConnected) {
            getContent();
            gameDetailAccessor.fetch();
            startTimer(SCORE_UPDATE);
        }
    }

    /**
     * Sends page view analytics and restarts fetching the game details.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // overviewAccessor already exists at this point, because onCreate called getContent before
        // any resume.
        sendPageViewAnalytics();
        // onPause unregisters these receivers, so they are registered again on every resume.
        gameDetailAccessor.registerReceiver();
        overviewAccessor.registerReceiver();
        gameDetailAccessor.fetch();
        startTimer(SCORE_UPDATE);
    }

    @Override
    protected void onPause() {
        // Stopping the timer first means no timed fetches run while the screen is paused.
        stopTimer();
        gameDetailAccessor.unregisterReceiver();
        overviewAccessor.unregisterReceiver();
        super.onPause();
    }

    // ================================ //
    // Private Methods                  //
    // ================================ //

    /**
     * Sets the action bar title, the summary title (eg Cavaliers-Wizards Summary) and
     * finds the team buttons layout.
     */
    private void initializeUI() {
        setActionBarTitle(getString(R.string.summary));
        String awayTeamName = game.getAwayTeam().getTeamMascotName();
        String homeTeamName = game.getHomeTeam().getTeamMascotName();

        // Summary Title Bar
        TextView summaryTitle = (TextView) findViewById(R.id.summary_title);
        // For example, mascot names A and B give the title "A-B Summary".
        summaryTitle.setText(new StringBuilder(String.valueOf(awayTeamName)).append("-").append(
                        homeTeamName)
                        .append(" ").append(SUMMARY_STRING).toString()
        );

        teamButtonsLayout = (RelativeLayout) findViewById(R.id.game_details_team_buttons_layout);
    }

    /**
     * Sets the summary content and posted date text.
     */
    private void setTextForContent() {
        TextView content = (TextView) findViewById(R.id.summary_content);
        content.setText(summaryContent);
        TextView datePosted = (TextView) findViewById(R.id.posted_date);
        datePosted.setText(summaryPostedDate);
    }

    /**
     * Formats a date string into something like the following:
     * Posted [month] [day] [year] [time]
     *
     * @param date Calendar object
     * @return a string representing the time published
     */
    private String formatDateString(GregorianCalendar date) {
        // The pattern gives "Posted " followed by the abbreviated month, a two-digit day, a
        // four-digit year and a 12-hour time with an AM/PM marker.
        return date != null ? new StringBuilder().append("Posted ").append(
                DateFormat.format("MMM dd yyyy h:mm a", date)).toString() : "";
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The summary menu item is disabled on this screen.
        menu.findItem(R.id.menu_summary).setEnabled(false);

        // All-star games swap the audio and notification icons for their all-star assets. The null
        // check keeps the menu usable when no game is set.
        if (game != null && game.isAllStarGame()) {
            menu.findItem(R.id.audio_action_bar).setIcon(AssetList.ALL_STAR_AUDIO_BUTTON.get());
            menu.findItem(R.id.notifications).setIcon(AssetList.ALL_STAR_NOTIFICATION_BUTTON.get());
        }

        return super.onPrepareOptionsMenu(menu);
    }

    protected void handleTestMenuOptionChange() {
        AssetRigger rigger = new AssetRigger(this);
        rigger.rigUpGamePreviewScreen();
        // initializeUI runs again after the rigger so that the title and the team buttons layout
        // are read afresh.
        initializeUI();
    }


    @Override
    protected TimerTask getTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // The timer task runs off the UI thread, so its work is posted to the UI thread,
                // because it touches views and the menu.
                runOnUiThread(new Runnable() {
                    public void run() {

                        gameDetailAccessor.fetch();
                        determineIfShowTwitterGamePulse();
                        GameDetailsSummaryScreen.super.showBuyTicketsIfScheduledOrLive();
                        GameDetailsSummaryScreen.super.showMoreBottomNavIconsIfLiveOrFinal();
                    }
                });
            }
        };
    }

    @Override
    protected void onDestroy() {
        stopTimer();
        // The control can still be null here if onCreate did not reach setupTeamButtonsControl.
        if (teamButtonsControl != null) {
            teamButtonsControl.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Omniture tracking handler for this screen.
     */
    private void sendPageViewAnalytics() {

        String awayTeam = game.getAwayTeam().getTeamAbbr();
        String homeTeam = game.getHomeTeam().getTeamAbbr();

        // The matchup is each team abbreviation behind the league prefix, away then home, joined
        // by " @ ", then " | " and the helper's form of the game date.
        String matchUp = "NBA-" + awayTeam + " @ NBA-" + homeTeam + " | " +
                OmnitureTrackingHelper.gameDateToStringHelper(CalendarUtilities.getDateString(game.getDate()));

        // Page Name
        if (game.isScheduled()) {
            // The page name depends on the game status. If none of scheduled, live or final
            // matches, no page name is set, but the eVars below are still set and sent.
            PageViewAnalytics.setAnalytics("Game Center - Upcoming Game Summary", Section.GAMEDETAILS.toString
                    (), "Game Center",
                    "game center", "schedule|game center|summary", "Portrait", "false");
        } else if (game.isLive()) {
            PageViewAnalytics.setAnalytics("Game Center - Live Game Summary", Section.GAMEDETAILS
                    .toString(), "Game Center",
                    "game center", "schedule|game center|summary", "Portrait", "false");
        } else if (game.isFinal()) {
            PageViewAnalytics.setAnalytics("Game Center - Final Game Summary", Section.GAMEDETAILS.toString(),
                    "Game Center", "game center", "schedule|game center|summary", "Portrait", "false");
        }

        // Sub Section
        PageViewAnalytics.setEvar(eVar.SUBSECTION, Section.GAMEDETAILS.toString() +
                ":summary");

        // Game ID
        PageViewAnalytics.setEvar(eVar.GAME_ID, game.getGameId());

        // Game Matchup
        PageViewAnalytics.setEvar(eVar.MATCHUP, matchUp);

        // Send tracking
        PageViewAnalytics.sendAnalytics();
    }

}
