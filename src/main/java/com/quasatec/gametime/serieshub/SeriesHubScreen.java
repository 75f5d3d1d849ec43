/*
 * Runs a playoff series hub screen for one series, identified by an id and two team names taken
 * from the launching intent. onCreate builds a header, four tabs and five dash controls. Each
 * resume registers receivers, refreshes every control, fetches the series feed and ad config, and
 * starts a timer. The timer re-runs that refresh on the main thread once a minute. Feed results go
 * only to controls that are DashViewFeedControl instances. The selected tab and game tile position
 * are saved in the state bundle and restored in onCreate. When the series id is missing, the
 * screen shows a toast and finishes, and the seriesId null checks skip most later lifecycle work.
 */
package com.quasatec.gametime.serieshub;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.midavel.summerleague.R;
import com.quasatec.gametime.AudioScreen;
import com.quasatec.gametime.BaseImageLoadingActivity;
import com.quasatec.gametime.ads.FreeWheelController;
import com.quasatec.gametime.constants.AssetList;
import com.quasatec.gametime.util.AssetRigger;
import com.quasatec.gametime.util.SeriesSubscriptionActivity;
import com.quasatec.gametimelibrary.accessors.AdConfigAccessor;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.VideoOnDemandAccessor;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.baseactivity.AudioConflictManager;
import com.quasatec.gametimelibrary.dashcontrols.DashViewControl;
import com.quasatec.gametimelibrary.dashcontrols.DashViewFeedControl;
import com.quasatec.gametimelibrary.models.PlayoffGameType;
import com.quasatec.gametimelibrary.models.SeriesHubScreenXmlContent;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.models.VideoListItemInfo;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.parsers.SeriesHubScreenXmlParser;
import com.quasatec.gametimelibrary.playoffs.SeriesHubFormatter;
import com.quasatec.gametimelibrary.playoffs.SeriesHubLatestTwitterControl;
import com.quasatec.gametimelibrary.util.GameTimeNetworkPopupWindow;
import com.quasatec.gametimelibrary.util.InternetConnectivityReceiver;
import com.quasatec.gametimelibrary.util.LandingPageUtility;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.LoadingSpinnerUtility;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.quasatec.gametimelibrary.widget.RobotoTextView;
import com.xtremelabs.utilities.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SeriesHubScreen extends BaseImageLoadingActivity implements
        InternetConnectivityReceiver.OnNetworkConnectedListener, SeriesHubLatestTwitterControl.IHideNbaTabListener {


    public static final String KEY_DEV_RESTART_ACTIVITY = "DEV_RESTART_ACTIVITY";
    /**
     * Menu item id used both to look up the audio action in setupAudioIconForActionBar and to
     * match the audio case in onMenuItemSelected.
     */
    private static final int AUDIO_ID = R.id.audio_action_bar;
    /**
     * 1 * 60 * 1000 = 60000 ms, the period at which the timer posts updateControls.
     */
    private static final long UPDATE_PERIOD_IN_MILLISECONDS = 1 * 60 * 1000;
    /**
     * Bundle key under which currentSelectedTab is stored as a Serializable enum and read back by
     * resumeSelectedTab.
     */
    private static final String KEY_CURRENTLY_SELECTED_TAB = "KEY_CURRENTLY_SELECTED_TAB";
    /**
     * Bundle key for the game tile position, written by saveGameTimePositionState and read by
     * retrieveSavedGameTilePosition.
     */
    private static final String KEY_GAME_TILE_POSITION = "KEY_GAME_TILE_POSITION";

    private static final String ANDROID_INTENT_ACTION_PHONE_STATE = "android.intent.action.PHONE_STATE";
    /**
     * Set only between startTimer and releaseTimer; null means no periodic refresh is scheduled.
     */
    private Timer timer;
    /**
     * Built by initializeSeriesHubScreenControls and stays null when the series id is missing.
     * Refresh, receiver, focus, result and destroy calls fan out to its entries in insertion
     * order.
     */
    private List<DashViewControl> seriesHubScreenControls;

    // Series Hub selected series
    private String seriesId;

    /**
     * Made visible when a feed fetch starts and hidden again by seriesHubUrlCallback once content
     * arrives.
     */
    private View spinner;
    /**
     * This spinner and moreVideosText are always toggled as opposites by
     * setLoadingMoreVideosSpinnerVisible.
     */
    private View moreVideosSpinner;
    private View moreVideosText;

    /**
     * Looked up in initializeTabButtons. The three Twitter buttons are also handed to
     * SeriesHubLatestTwitterControl, so they must exist before the controls are built.
     */
    private RobotoTextView nbaTwitterButton;
    private RobotoTextView team1TwitterButton;
    private RobotoTextView team2TwitterButton;
    private RobotoTextView headlinesButton;

    /**
     * Polls the series hub URL every 30 seconds and reports each parsed result to
     * seriesHubUrlCallback.
     */
    private FeedAccessor<SeriesHubScreenXmlContent> seriesHubFeedAccessor;
    private AdConfigAccessor adConfigAccessor;
    /**
     * Kept as a field apart from the list so onSaveInstanceState can ask it for the current tile
     * position.
     */
    private SeriesHubGameTilesControl gameTilesControl;

    private String team1Name, team2Name;
    private TeamInfo team1Info, team2Info;
    /**
     * Defaults to the NBA Twitter tab; every tab handler overwrites it, and it is what gets saved
     * on rotation.
     */
    private SelectedTab currentSelectedTab = SelectedTab.TWITTER_NBA;
    /**
     * -1 means no saved position. It is passed to the game tiles control constructor, so it must
     * be restored before the controls are created.
     */
    private int gameTilesControlPosition = -1;
    /**
     * Reports through onVODReceived, which unregisters this accessor after launching the next
     * screen.
     */
    private VideoOnDemandAccessor vodAccessor;
    private boolean isResumeCompleted = false;
    private SeriesHubFormatter seriesHubFormatter;

    /**
     * One constant per tab. Saved via putSerializable; Java enum serialization uses the constant
     * name, so renaming a constant would stop an older saved state from resolving.
     */
    static private enum SelectedTab {
        TWITTER_NBA,
        TWITTER_TEAM_ONE,
        TWITTER_TEAM_TWO,
        HEADLINES
    }

    /**
     * Created during activity construction on the main thread, so runnables posted from the Timer
     * thread run on the UI thread.
     */
    private final Handler updateControlsHandler = new Handler();

    /**
     * Runs the full refresh. The timer task removes any pending copy before posting, so at most
     * one copy waits in the queue.
     */
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            updateControls();
        }
    };

    /**
     * Calls back onNetworkConnected when connectivity changes; it is registered in
     * registerReceivers and unregistered in unregisterReceivers.
     */
    private final InternetConnectivityReceiver connectivityReceiver = new InternetConnectivityReceiver(
            this);

    /**
     * Called by the Twitter control when the NBA tab should go away. It moves to the team one tab
     * only if the NBA tab is the one showing, and passes a null view because the handlers ignore
     * it.
     */
    @Override
    public void onHideNbaTab() {
        if (currentSelectedTab == SelectedTab.TWITTER_NBA) {
            onTeam1TwitterTabClicked(null);
        }
    }

    /**
     * The order of steps matters. Extras must be read before setupTeamInfo uses the team names.
     * The tab buttons must exist before the controls that receive them. The saved tile position
     * must be restored before the game tiles control is built. The tab is restored last because it
     * styles the buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.series_hub_screen);

        gatherIntentExtras();
        setupTeamInfo();

        new AudioConflictManager(this);

        // Every setup step depends on the series id, so a missing id skips all of it and ends the
        // activity.
        if (seriesId != null) {
            vodAccessor = new VideoOnDemandAccessor(this, onVODReceived);
            seriesHubFormatter = new SeriesHubFormatter(this, seriesId);
            seriesHubFormatter.loadSeriesHeaderBar(team1Info, team2Info);
            initializeSpinnerReferences();
            initializeTabButtons();
            configureBannerAds(savedInstanceState, FreeWheelController.SiteSection.SERIES_HUB);
            // Hides the shared loading spinner; this screen uses its own feed spinner instead.
            LoadingSpinnerUtility.setLoadingSpinnerVisibility(this, View.GONE);
            rigupScreenAsset();
            retrieveSavedGameTilePosition(savedInstanceState);
            initializeSeriesHubScreenControls();
            isResumeCompleted = false;

            resumeSelectedTab(savedInstanceState);
        } else {
            Toast.makeText(this, "Cannot find Series ID!", Toast.LENGTH_SHORT).show();
            Logger.e("Series Hub has null series Id!");
            // Later lifecycle methods check seriesId or null fields, so they do nothing harmful
            // while the activity finishes.
            finish();
        }
    }

    /**
     * One AdConfigAccessor is shared by the view pager and the sponsor ad control, so a single
     * fetch in updateControls serves both.
     */
    private void initializeSeriesHubScreenControls() {
        adConfigAccessor = new AdConfigAccessor(this, MasterConfig.getInstance().getAdConfigUrl());
        SeriesHubSponsorAdControl sponsorsAdControl = new SeriesHubSponsorAdControl(this,
                adConfigAccessor, seriesId);
        gameTilesControl = new SeriesHubGameTilesControl(this, gameTilesControlPosition, seriesId);

        seriesHubFeedAccessor = new FeedAccessor<SeriesHubScreenXmlContent>(
                this, MasterConfig.getInstance().getPlayoffsSeriesHubUrl(seriesId), SeriesHubScreenXmlParser.class);
        seriesHubFeedAccessor.addListener(seriesHubUrlCallback);
        // Polls the feed every 30 seconds, separate from the one-minute full refresh driven by the
        // timer.
        seriesHubFeedAccessor.setRefreshIntervalInSeconds(30);

        seriesHubScreenControls = new ArrayList<DashViewControl>();
        seriesHubScreenControls.add(
                new SeriesHubViewPagerControl(this, adConfigAccessor, seriesId, team1Name, team2Name));
        seriesHubScreenControls.add(new SeriesHubLatestNewsControl(this, seriesId));
        seriesHubScreenControls.add(
                new SeriesHubLatestTwitterControl(this, nbaTwitterButton, team1TwitterButton,
                        team2TwitterButton, this));
        seriesHubScreenControls.add(gameTilesControl);
        seriesHubScreenControls.add(sponsorsAdControl);
    }

    /**
     * Resolves each team name to its TeamInfo. The master config flag decides whether historical
     * team substitutions are applied during the lookup.
     */
    private void setupTeamInfo() {
        team1Info = LibraryUtilities.getTeamResources().get(team1Name,
                MasterConfig.getInstance().isHistoricalTeamSubstitutionsEnabled());
        team2Info = LibraryUtilities.getTeamResources().get(team2Name,
                MasterConfig.getInstance().isHistoricalTeamSubstitutionsEnabled());
    }

    @Override
    protected void onResume() {
        super.onResume();
        LandingPageUtility.popLandingPageIfMatch(this);

        if (seriesId != null) {
            // Both accessors must be registered before updateControls fetches, so their results
            // reach the listeners.
            registerAdConfigAndSeriesHubAccessor();
            setLoadingMoreVideosSpinnerVisible(false);
            registerReceivers();
            updateControls();
            // startTimer schedules its first run with no delay, so another refresh is posted right
            // after this direct one.
            startTimer();
            sendPageViewAnalytics();
            isResumeCompleted = true;
        }
    }

    /**
     * The page name is the series title built from the id, or an empty string when the id is
     * empty. The remaining page values are fixed strings.
     */
    private void sendPageViewAnalytics() {
        String pageName = "";
        if (StringUtilities.nonEmptyString(seriesId)) {
            pageName = PlayoffGameType.buildSeriesTitle(seriesId);
        }
        PageViewAnalytics.setAnalytics(pageName,
                OmnitureTrackingHelper.Section.PLAYOFFS.toString(),
                "adbp:none", "adbp:none", "playoffs2014",
                "Portrait", "false");
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, "series hub");
        PageViewAnalytics.sendAnalytics();
    }

    private void retrieveSavedGameTilePosition(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // With no saved value the position stays -1, the "no saved position" marker.
            gameTilesControlPosition = savedInstanceState.getInt(KEY_GAME_TILE_POSITION, -1);
        }
    }

    private void rigupScreenAsset() {
        // Sets the window to 32-bit RGBA before AssetRigger applies the home screen assets.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        AssetRigger rigger = new AssetRigger(this);
        rigger.rigUpHomeScreen();
    }

    /**
     * Each extra is read only when present; a missing one leaves its field null, and a null
     * seriesId makes onCreate finish.
     */
    private void gatherIntentExtras() {
        Intent intent = getIntent();
        if (intent.hasExtra("playoff_series_id")) {
            seriesId = intent.getStringExtra("playoff_series_id");
        }
        if (intent.hasExtra("TEAM_ONE")) {
            team1Name = intent.getStringExtra("TEAM_ONE");
        }
        if (intent.hasExtra("TEAM_TWO")) {
            team2Name = intent.getStringExtra("TEAM_TWO");
        }
    }

    private void initializeSpinnerReferences() {
        spinner = findViewById(R.id.feed_spinner);
        moreVideosSpinner = findViewById(R.id.more_videos_spinner);
        moreVideosText = findViewById(R.id.hero_more);
    }

    /**
     * Each listener forwards the clicked view to the matching tab handler, the same handlers used
     * to restore the tab after rotation.
     */
    private void initializeTabButtons() {
        nbaTwitterButton = (RobotoTextView) findViewById(R.id.nba_twitter_button);
        team1TwitterButton = (RobotoTextView) findViewById(R.id.team1_twitter_button);
        team2TwitterButton = (RobotoTextView) findViewById(R.id.team2_twitter_button);
        headlinesButton = (RobotoTextView) findViewById(R.id.headlines_button);

        nbaTwitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNBATwitterTabClicked(v);
            }
        });
        team1TwitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTeam1TwitterTabClicked(v);
            }
        });
        team2TwitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTeam2TwitterTabClicked(v);
            }
        });
        headlinesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHeadlinesTabClicked(v);
            }
        });
    }

    /**
     * Resumes tab to the last user selected tab.
     *
     * @param savedInstanceState
     */
    private void resumeSelectedTab(Bundle savedInstanceState) {
        // With no bundle or no saved tab, the NBA Twitter tab is shown. The default branch also
        // covers a saved TWITTER_NBA.
        SelectedTab currentTab = null;
        if (savedInstanceState != null) {
            currentTab = (SelectedTab) savedInstanceState.getSerializable(
                    KEY_CURRENTLY_SELECTED_TAB);
        }
        if (currentTab != null) {
            switch (currentTab) {
                case TWITTER_TEAM_ONE:
                    onTeam1TwitterTabClicked(null);
                    break;
                case TWITTER_TEAM_TWO:
                    onTeam2TwitterTabClicked(null);
                    break;
                case HEADLINES:
                    onHeadlinesTabClicked(null);
                    break;
                default:
                    onNBATwitterTabClicked(null);
                    break;
            }
        } else {
            onNBATwitterTabClicked(null);
        }
    }

    /**
     * Hides the "more" text while loading and shows it otherwise, so exactly one of the two views
     * is visible. onResume resets it to not loading.
     */
    public void setLoadingMoreVideosSpinnerVisible(boolean isLoading) {
        if (isLoading) {
            moreVideosSpinner.setVisibility(View.VISIBLE);
            moreVideosText.setVisibility(View.GONE);
        } else {
            moreVideosSpinner.setVisibility(View.GONE);
            moreVideosText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        // Receivers are unregistered and the timer cancelled so no refresh runs while the screen
        // is paused. onResume registers and restarts both.
        unregisterReceivers();
        releaseTimer();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        destroyControls();
        releaseTimer();

        if (updateControlsHandler != null) {
            // Drops a refresh the timer may already have posted, so updateControls cannot run
            // after the controls are destroyed.
            updateControlsHandler.removeCallbacks(updateRunnable);
        }

        // The formatter is only created when a series id was found, hence the null check.
        if (seriesHubFormatter != null) {
            seriesHubFormatter.onDestroy();
        }

        super.onDestroy();
    }

    private void destroyControls() {
        // The list is null when onCreate finished early for a missing series id.
        if (seriesHubScreenControls == null) {
            return;
        }

        for (DashViewControl control : seriesHubScreenControls) {
            control.onDestroy();
        }
    }

    private void registerControlReceivers() {
        if (seriesHubScreenControls == null) {
            return;
        }

        for (DashViewControl control : seriesHubScreenControls) {
            control.registerReceiver();
        }
    }

    private void unregisterControlReceivers() {
        if (seriesHubScreenControls == null) {
            return;
        }

        for (DashViewControl control : seriesHubScreenControls) {
            control.unregisterReceiver();
        }
    }

    /**
     * Each tab handler records the tab, restyles the four buttons and shows exactly one of the
     * four feed views. For example, Headlines shows news_feed and hides the three Twitter feeds.
     */
    public void onHeadlinesTabClicked(View v) {
        currentSelectedTab = SelectedTab.HEADLINES;
        switchTab(headlinesButton, nbaTwitterButton, team1TwitterButton, team2TwitterButton);
        findViewById(R.id.news_feed).setVisibility(View.VISIBLE);
        findViewById(R.id.nba_twitter_feed).setVisibility(View.GONE);
        findViewById(R.id.team1_twitter_feed).setVisibility(View.GONE);
        findViewById(R.id.team2_twitter_feed).setVisibility(View.GONE);
    }

    public void onNBATwitterTabClicked(View v) {
        currentSelectedTab = SelectedTab.TWITTER_NBA;
        nbaTwitterButton.setSelected(true);
        switchTab(nbaTwitterButton, team1TwitterButton, headlinesButton, team2TwitterButton);
        findViewById(R.id.news_feed).setVisibility(View.GONE);
        findViewById(R.id.nba_twitter_feed).setVisibility(View.VISIBLE);
        findViewById(R.id.team1_twitter_feed).setVisibility(View.GONE);
        findViewById(R.id.team2_twitter_feed).setVisibility(View.GONE);
    }

    public void onTeam1TwitterTabClicked(View v) {
        currentSelectedTab = SelectedTab.TWITTER_TEAM_ONE;
        team1TwitterButton.setSelected(true);
        switchTab(team1TwitterButton, nbaTwitterButton, headlinesButton, team2TwitterButton);
        findViewById(R.id.news_feed).setVisibility(View.GONE);
        findViewById(R.id.nba_twitter_feed).setVisibility(View.GONE);
        findViewById(R.id.team1_twitter_feed).setVisibility(View.VISIBLE);
        findViewById(R.id.team2_twitter_feed).setVisibility(View.GONE);
    }

    public void onTeam2TwitterTabClicked(View v) {
        currentSelectedTab = SelectedTab.TWITTER_TEAM_TWO;
        team2TwitterButton.setSelected(true);
        switchTab(team2TwitterButton, nbaTwitterButton, headlinesButton, team1TwitterButton);
        findViewById(R.id.news_feed).setVisibility(View.GONE);
        findViewById(R.id.nba_twitter_feed).setVisibility(View.GONE);
        findViewById(R.id.team1_twitter_feed).setVisibility(View.GONE);
        findViewById(R.id.team2_twitter_feed).setVisibility(View.VISIBLE);
    }

    /**
     * The first button gets the selected state and highlight color, and the other three get
     * unselected grey. For example, the team two handler passes team2 as on and NBA, headlines and
     * team1 as off. Null buttons are skipped.
     */
    private void switchTab(RobotoTextView on, RobotoTextView off1, RobotoTextView off2,
                           RobotoTextView off3) {
        if (on != null) {
            on.setSelected(true);
            on.setTextColor(getResources().getColor(R.color.home_screen_selected_tab_text_color));
        }
        if (off1 != null) {
            off1.setSelected(false);
            off1.setTextColor(getResources().getColor(R.color.grey_text_light));
        }
        if (off2 != null) {
            off2.setSelected(false);
            off2.setTextColor(getResources().getColor(R.color.grey_text_light));
        }
        if (off3 != null) {
            off3.setSelected(false);
            off3.setTextColor(getResources().getColor(R.color.grey_text_light));
        }
    }

    /**
     * Reloads all screen content; called after the network reconnects.
     */
    protected void resetScreen() {
        updateControls();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents coming from a notification are merged into the current intent.
        if (intent != null && intent.getBooleanExtra("isFromNotification", false)) {

            Intent originalIntent = this.getIntent();
            if (originalIntent != null) {
                originalIntent.putExtras(intent);
            } else {
                this.setIntent(intent);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the tab for resumeSelectedTab, then the tile position for
        // retrieveSavedGameTilePosition.
        outState.putSerializable(KEY_CURRENTLY_SELECTED_TAB, currentSelectedTab);
        saveGameTimePositionState(outState);
    }

    /**
     * A negative position from the control keeps the previously restored value. For example,
     * restored 3 and the control returns -1, so 3 is saved. If the control returns 5, 5 is saved.
     */
    private void saveGameTimePositionState(Bundle outState) {
        int position = gameTilesControl.getGameTilePosition();
        if (position < 0) {
            outState.putInt(KEY_GAME_TILE_POSITION, gameTilesControlPosition);
        } else {
            outState.putInt(KEY_GAME_TILE_POSITION, position);
        }
    }

    private void fetchSeriesHubScreenXmlContent() {
        // The spinner appears on every fetch and is hidden only when seriesHubUrlCallback receives
        // content.
        seriesHubFeedAccessor.fetch();
        spinner.setVisibility(View.VISIBLE);
    }

    /**
     * One refresh cycle: start the feed fetch, have every control refresh itself with (true,
     * null), then fetch the shared ad config.
     */
    private void updateControls() {
        fetchSeriesHubScreenXmlContent();

        for (DashViewControl control : seriesHubScreenControls) {
            control.refreshView(true, null);
        }

        adConfigAccessor.fetch();
    }

    /**
     * Only feed-driven controls receive the parsed series content; the others load their own data
     * in refreshView.
     */
    private void notifySeriesHubScreenFeedControls(SeriesHubScreenXmlContent content) {
        for (DashViewControl control : seriesHubScreenControls) {
            if (control instanceof DashViewFeedControl) {
                ((DashViewFeedControl) control).onDashViewContentAvailable(content);
            }
        }
    }

    /**
     * This creates the Timer that allows the timer to perform an action on a schedule.
     *
     * @return The Task that is to be performed by the timer.
     */
    protected TimerTask getTimerTask() {
        // Runs on the Timer's background thread, so it only hands the refresh to the main-thread
        // handler.
        return new TimerTask() {
            @Override
            public void run() {
                updateControlsHandler.removeCallbacks(updateRunnable);
                updateControlsHandler.post(updateRunnable);
            }
        };
    }

    /**
     * This function starts the timer, allowing it to start the next scheduled task.
     */
    private void startTimer() {
        // Any existing timer is released first so only one schedule runs. The new timer fires
        // immediately and then every 60000 ms on a non-daemon thread.
        releaseTimer();

        timer = new Timer(false);
        timer.scheduleAtFixedRate(getTimerTask(), 0, UPDATE_PERIOD_IN_MILLISECONDS);
    }

    /**
     * Cancels and releases the timer, if any.
     */
    private void releaseTimer() {
        // Cancel stops future runs and purge clears cancelled tasks. Nulling the field makes
        // repeated calls from onPause and onDestroy harmless.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    public void onNetworkConnected(boolean hasInternetBeenConnected) {
        // Only a reconnection triggers action: the network popup identifier is cleared, content
        // reloads, and the timer restarts its one-minute cycle from now.
        if (hasInternetBeenConnected) {
            GameTimeNetworkPopupWindow.clearActivityIdentifier();
            resetScreen();
            startTimer();
        }
    }

    private void registerReceivers() {
        // Listens for system connectivity broadcasts so the screen can reload when the network
        // comes back.
        registerReceiver(connectivityReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));

        seriesHubFeedAccessor.registerReceiver();
        adConfigAccessor.registerReceiver();

        registerControlReceivers();
    }

    private void registerAdConfigAndSeriesHubAccessor() {
        adConfigAccessor.registerReceiver();
        seriesHubFeedAccessor.registerReceiver();
    }

    private void unregisterReceivers() {
        // Each accessor is checked for null because it is only created when a series id was found.
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
        if (seriesHubFeedAccessor != null) {
            seriesHubFeedAccessor.unregisterReceiver();
        }

        unregisterControlReceivers();

        if (adConfigAccessor != null) {
            adConfigAccessor.unregisterReceiver();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Forwards focus changes to each control in list order.
        for (DashViewControl control : seriesHubScreenControls) {
            control.onWindowFocusChanged();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        if (intent != null) {
            // Every activity started from this screen gets SINGLE_TOP, so relaunching this screen
            // reuses the top instance through onNewIntent. A null intent is ignored.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            super.startActivity(intent);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so the audio item's visibility follows the current
        // live radio setting.
        setupAudioIconForActionBar(menu);

        return super.onPrepareOptionsMenu(menu);
    }

    private void setupAudioIconForActionBar(Menu menu) {
        MenuItem audioItem = menu.findItem(AUDIO_ID);
        audioItem.setIcon(AssetList.AUDIO_BUTTON.get())
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // The audio button is shown only when live radio is enabled in the master config.
        audioItem.setVisible(MasterConfig.getInstance().getLiveRadio());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.series_hub_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The notifications item opens the subscription screen with the series id, series title and
     * each team's mascot when that team resolved. The audio item opens the audio screen directly,
     * so no intent is built for it.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        Intent intent = null;
        switch (item.getItemId()) {
            case R.id.notifications:
                intent = new Intent(this, SeriesSubscriptionActivity.class);
                intent.putExtra("SERIES_ID", seriesId);
                String seriesTitle = "";
                if (StringUtilities.nonEmptyString(seriesId)) {
                    seriesTitle = PlayoffGameType.buildSeriesTitle(seriesId);
                }
                intent.putExtra("playoff_series_info", seriesTitle);

                if (team1Info != null) {
                    intent.putExtra("team_one_mascot",
                            team1Info.getMascotName());
                }

                if (team2Info != null) {
                    intent.putExtra("team_two_mascot",
                            team2Info.getMascotName());
                }
                break;

            case R.id.audio_action_bar:
                AudioScreen.startAudioScreen(this);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every activity result to all controls, which decide from the request code whether
        // it concerns them.
        for (DashViewControl control : seriesHubScreenControls) {
            control.onActivityResult(requestCode, resultCode, data);
        }
    }

    private final FeedAccessor.OnRetrieved<SeriesHubScreenXmlContent> seriesHubUrlCallback =
            new FeedAccessor.OnRetrieved<SeriesHubScreenXmlContent>() {

                // Runs on each feed retrieval, including every 30-second refresh. It notifies the
                // feed controls before hiding the spinner.
                @Override
                public void onRetrieved(SeriesHubScreenXmlContent content) {
                    // Whenever the seriesHubScreenXmlContent is retrieved, notify all dash view controls
                    // interested in it.
                    notifySeriesHubScreenFeedControls(content);

                    spinner.setVisibility(View.GONE);
                }


            };

    private final FeedAccessor.OnRetrieved<VideoListItemInfo> onVODReceived =
            new FeedAccessor.OnRetrieved<VideoListItemInfo>() {

                // Ignores the delivered result and launches from the root video list item. It then
                // unregisters the accessor so it stops reporting to this screen.
                @Override
                public void onRetrieved(VideoListItemInfo result) {
                    VideoListItemInfo itemInfo = VideoListItemInfo.getRootVideoListItem();
                    itemInfo.startNextActivity(SeriesHubScreen.this);

                    vodAccessor.unregisterReceiver();
                }
            };
}
