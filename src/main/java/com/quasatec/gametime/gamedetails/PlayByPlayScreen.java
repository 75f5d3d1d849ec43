/*
 * Activity that shows a game's play-by-play list. onCreate reads the game from the launching
 * intent and builds a game-detail accessor and a play-by-play accessor. onResume registers their
 * receivers, fetches both feeds, starts a one-minute timer for live games and sends a page-view
 * analytics event, while onPause unregisters the receivers. Play-by-play results come back through
 * a listener that hides the loading spinner and hands the plays to a list adapter created on first
 * use. The timer task re-runs the ticket and game-summary checks on the UI thread.
 */
package com.quasatec.gametime.gamedetails;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.midavel.summerleague.R;
import com.quasatec.gametime.adapters.PlayByPlayAdapter;
import com.quasatec.gametime.ads.FreeWheelController;
import com.quasatec.gametime.constants.AssetList;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.GameDetailAccessor;
import com.quasatec.gametimelibrary.accessors.NextUrlFeedAccessor;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.controls.TeamButtonsControl;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GameDetail;
import com.quasatec.gametimelibrary.models.PlayByPlay;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.parsers.PlayByPlayParser;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.LoadingSpinnerUtility;

import java.util.TimerTask;

public class PlayByPlayScreen extends GameDetailsBaseActivity {
    /**
     * Intent extra key under which the caller puts the Game; onCreate reads it before any setup
     * that needs the game.
     */
    public static final String GAME = "game";

    /**
     * Timer period in milliseconds: 60 * 1000 = 60000, one minute.
     */
    private static final long NAV_BAR_REFRESH_PERIOD = 60 * 1000; // 1 minute

    private final static String ZERO = "0";
    private PlayByPlayAdapter playByPlayAdapter;
    private NextUrlFeedAccessor<PlayByPlay> playByPlayAccessor;
    private GameDetailAccessor gameDetailAccessor;
    private View teamButtonsLayout;

    /**
     * Receives each retrieved play-by-play feed and routes it into setPlayByPlay.
     */
    private FeedAccessor.OnRetrieved<PlayByPlay> playByPlayListener =
            new FeedAccessor.OnRetrieved<PlayByPlay>() {
                @Override
                public void onRetrieved(PlayByPlay playByPlay) {
                    PlayByPlayScreen.this.setPlayByPlay(playByPlay);
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_by_play);

        setActionBarTitle(getString(R.string.play_by_play));
        setUpBottomNavigationBarForPortrait();

        // Hidden at start; fetchFeeds shows it again and setPlayByPlay hides it once a feed
        // arrives.
        LoadingSpinnerUtility.setLoadingSpinnerVisibility(this, View.GONE);

        getWindow().setFormat(PixelFormat.RGBA_8888);

        configureBannerAds(savedInstanceState, FreeWheelController.SiteSection.GAME_DETAILS);

        // Read before the setup calls below, since the accessors and the team buttons are all
        // built from this game.
        game = (Game) getIntent().getExtras().get(GAME);
        initailizeUI();
        initailizeAccessors();
        setupTeamButtonsControl();
    }

    private void initailizeUI() {
        teamButtonsLayout =
                (RelativeLayout) findViewById(R.id.game_details_team_buttons_layout);
    }

    private void setupTeamButtonsControl() {
        // Kept in the inherited field so onDestroy can release it.
        teamButtonsControl = new TeamButtonsControl(this, game, teamButtonsLayout, null);
    }

    private void initailizeAccessors() {
        gameDetailAccessor = new GameDetailAccessor(this, game);
        gameDetailAccessor.addListener(this.gameDetailsAccessorCallback);
        // Fetches the game's play-by-play URL taken from the shared config and parses it with
        // PlayByPlayParser; parsed results reach playByPlayListener.
        playByPlayAccessor = new NextUrlFeedAccessor<PlayByPlay>(this,
                MasterConfig.getInstance().getPlayByPlayUrl(game),
                PlayByPlayParser.class,
                5);
        playByPlayAccessor.addListener(this.playByPlayListener);
    }

    @Override
    protected int getBottomNavButtonID() {
        return R.id.button_play_by_play;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        determineIfShowTwitterGamePulse();
        showGameSummaryIfFinal();
        return true;
    }

    @Override
    public void onNetworkConnected(boolean stateChanged) {
        super.onNetworkConnected(stateChanged);
        // Refetches and restarts the timer only when connectivity actually changed, not on a
        // repeated report of the same state.
        if (stateChanged) {
            fetchFeeds();
            startTimerIfLiveGame();
        }
    }

    private void setPlayByPlay(PlayByPlay playByPlay) {
        LoadingSpinnerUtility.setLoadingSpinnerVisibility(this, View.GONE);
        renderPlayByPlay(playByPlay);
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so the feeds are refreshed and the analytics event
        // is sent each time, not only on first launch.
        super.onResume();
        sendPageViewAnalytics();
        this.gameDetailAccessor.registerReceiver();
        this.playByPlayAccessor.registerReceiver();
        fetchFeeds();
        startTimerIfLiveGame();
    }

    @Override
    protected void onPause() {
        // Balances the receiver registration done in onResume, so the accessors only deliver while
        // the screen is in the foreground.
        this.gameDetailAccessor.unregisterReceiver();
        this.playByPlayAccessor.unregisterReceiver();
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        // Stops the refresh timer that startTimerIfLiveGame may have started.
        stopTimer();
        if (teamButtonsControl != null) {
            teamButtonsControl.onDestroy();
        }
        super.onDestroy();
    }

    private void fetchFeeds() {
        LoadingSpinnerUtility.setLoadingSpinnerVisibility(this, View.VISIBLE);
        this.playByPlayAccessor.fetch();
        this.gameDetailAccessor.fetch();
    }

    private void renderPlayByPlay(PlayByPlay playByPlay) {
        // An empty play list is ignored, so whatever plays were shown before stay on screen. The
        // adapter is created and attached once; later feeds only replace its data.
        if (playByPlay.getPlays().size() > 0) {
            ListView listView = (ListView) findViewById(R.id.playbyplay_list);
            if (playByPlayAdapter == null) {
                playByPlayAdapter = new PlayByPlayAdapter(this, playByPlay);
                listView.setAdapter(playByPlayAdapter);
            }
            playByPlayAdapter.setPlayByPlay(playByPlay);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem playByPlay = menu.findItem(R.id.menu_play_by_play);
        // Disabled because the item leads to this same screen.
        playByPlay.setEnabled(false);
        // All-star games swap the audio and notification icons for their own assets.
        if (game != null && game.isAllStarGame()) {
            menu.findItem(R.id.audio_action_bar).setIcon(AssetList.ALL_STAR_AUDIO_BUTTON.get());
            menu.findItem(R.id.notifications).setIcon(AssetList.ALL_STAR_NOTIFICATION_BUTTON.get());
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRetrievedGameDetails(GameDetail gameDetail) {

    }

    private void startTimerIfLiveGame() {
        // Only live games get the periodic refresh; other games are checked once, when the menu is
        // created.
        if (game != null && game.isLive()) {
            startTimer(NAV_BAR_REFRESH_PERIOD);
        }
    }

    @Override
    protected TimerTask getTimerTask() {
        // The task runs on the timer's background thread, so it posts the menu checks to the UI
        // thread.
        return new TimerTask() {
            @Override
            public void run() {
                PlayByPlayScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PlayByPlayScreen.super.showBuyTicketsIfScheduledOrLive();
                        showGameSummaryIfFinal();
                    }
                });
            }
        };
    }

    private void sendPageViewAnalytics() {
        // The matchup value joins the away and home abbreviations, each carrying the fixed prefix
        // below, with the formatted game date, e.g. abbreviations AAA and BBB give the prefixed
        // AAA, then " @ ", the prefixed BBB, " | " and the date.
        String awayAbbrevation = game.getAwayTeam().getTeamAbbr();
        String homeAbbreviation = game.getHomeTeam().getTeamAbbr();
        String matchupString = "NBA-" + awayAbbrevation + " @ NBA-"
                + homeAbbreviation + " | "
                + OmnitureTrackingHelper.gameDateToStringHelper(
                CalendarUtilities.getDateString(game.getDate()));

        // A page name is set only for live or final games; in any other state the evars below are
        // still set and the event is still sent.
        if (game.isLive()) {
            PageViewAnalytics.setAnalytics("Game Center - Play By Play Live",
                    OmnitureTrackingHelper.Section.GAMEDETAILS.toString(),
                    "Game Center",
                    "game center",
                    "schedule|game center|play by play",
                    "Portrait",
                    "false");
        } else if (game.isFinal()) {
            PageViewAnalytics.setAnalytics("Game Center - Play By Play Final",
                    OmnitureTrackingHelper.Section.GAMEDETAILS.toString(),
                    "Game Center",
                    "game center",
                    "schedule|game center|play by play",
                    "Portrait",
                    "false");
        }
        // Subsection, game id and matchup are set on every send, whatever the game state.
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                OmnitureTrackingHelper.Section.GAMEDETAILS.toString() + ":play by play");
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.GAME_ID, game.getGameId());
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.MATCHUP, matchupString);
        PageViewAnalytics.sendAnalytics();
    }
}
