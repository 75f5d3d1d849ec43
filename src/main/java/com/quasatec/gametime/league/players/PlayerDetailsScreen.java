/*
 * Shows one player's card and season and career stat tables, loaded from a feed. onCreate shows
 * the loading spinner, stores any deep-link URI, builds the two tabs and creates a FeedAccessor
 * for the player-card URL that MasterConfig gives for the player id in the intent extras. onResume
 * registers the accessor's receiver and fetches, and onPause unregisters it. playersCallback hides
 * the spinner and sends page-view analytics. It then closes the screen with a toast when the
 * player name or team analytics name is empty, or else fills the card and tables through
 * loadPlayerDetail. The fields player, currentSeason and deeplinkUrl carry state between these
 * steps.
 */
package com.quasatec.gametime.league.players;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.midavel.summerleague.R;
import com.quasatec.gametime.GameTimeActivityWithAudio;
import com.quasatec.gametime.team.TeamDetailsScreen;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.PlayerDetail;
import com.quasatec.gametimelibrary.models.SeasonStats;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.parsers.PlayerDetailsParser;
import com.quasatec.gametimelibrary.util.LoadingSpinnerUtility;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.quasatec.gametimelibrary.widget.WidgetUtils;

public class PlayerDetailsScreen extends GameTimeActivityWithAudio {
    /**
     * Passed to the accessor as its refresh interval, in seconds.
     */
    private static final int DATA_EXPIRY_TIME_IN_SECONDS = 60;

    /**
     * These tags are used to create the tabs and are matched again in the tab listener and in
     * setDefaultTab.
     */
    private static final String TAB_SEASON = "tab_season";
    private static final String TAB_CAREER = "tab_career";

    public static final String PLAYER_ID_KEY = "player_id";
    public static final String PLAYER_NAME_KEY = "player_name";

    /**
     * setDefaultTab compares the intent's full data URI with the season and career links, ignoring
     * case. The plain link matches neither, so the tab stays on season.
     */
    public static final String PLAYER_DETAILS_DEEPLINK = "gametime://com.quasatec.gametime/navigation/playerdetails";
    public static final String PLAYER_DETAILS_DEEPLINK_TO_SEASON = "gametime://com.quasatec.gametime/navigation/playerdetails/season";
    public static final String PLAYER_DETAILS_DEEPLINK_TO_CAREER = "gametime://com.quasatec.gametime/navigation/playerdetails/career";

    /**
     * Set to the first entry of the player's season list. It stays null when that list is null or
     * empty, and the stat box then shows "--".
     */
    private SeasonStats currentSeason = null;

    private String deeplinkUrl;
    private FeedAccessor<PlayerDetail> playersFeedAccesor;

    private String url = null;
    private PlayerDetail player;
    private TabHost statTabHost = null;

    /**
     * Called with each PlayerDetail the accessor delivers.
     */
    protected FeedAccessor.OnRetrieved<PlayerDetail> playersCallback = new FeedAccessor.OnRetrieved<PlayerDetail>() {
        @Override
        public void onRetrieved(PlayerDetail playerDetail) {
            LoadingSpinnerUtility.setLoadingSpinnerVisibility(PlayerDetailsScreen.this, View.GONE);
            // teamName is null when there is no team info, and the check below treats a null name
            // the same as an empty one.
            String teamName = playerDetail.getTeamInfo() == null ? null
                    : playerDetail.getTeamInfo().getAnalyticsTeamName();
            // Page-view analytics go out before the validity check, so they are sent for rejected
            // players too. A name "Ab Cd" gives the page key "players|ab cd".
            PageViewAnalytics.setAnalytics("Player: " + playerDetail.getName(),
                    OmnitureTrackingHelper.Section.PLAYERS.toString(),
                    "Players",
                    "players",
                    "players|" + playerDetail.getName().toLowerCase(),
                    "Portrait",
                    "false");
            PageViewAnalytics.sendAnalytics();
            if (!StringUtilities.nonEmptyString(playerDetail.getName()) ||
                    !StringUtilities.nonEmptyString(teamName)) {
                invalidPlayerID();
            } else {
                loadPlayerDetail(playerDetail);
            }
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.player_details);
        // The spinner stays visible until playersCallback hides it.
        LoadingSpinnerUtility.setLoadingSpinnerVisibility(this, View.VISIBLE);

        // The deep link is only stored here. It is applied by setDefaultTab once data has loaded.
        getDeepLinkUrl();
        setActionBarTitle(getString(R.string.player_details));
        tabhostScrollSetup();
        initSeasonCareerTab();
        setupPlayerDetailAccessor();
    }

    private void getDeepLinkUrl() {
        Uri deepLinkUri = getIntent().getData();
        if (deepLinkUri != null) {
            deeplinkUrl = deepLinkUri.toString();
        }
    }

    private void tabhostScrollSetup() {
        // Gives initial focus to the player number view by making it focusable in touch mode and
        // requesting focus.
        TextView text = (TextView) findViewById(R.id.player_card_player_number);
        text.setFocusableInTouchMode(true);
        text.requestFocus();
    }

    private void initSeasonCareerTab() {
        statTabHost = (TabHost) findViewById(R.id.player_details_stats_tabhost);
        // A TabHost found by id must have setup() called before addTab.
        statTabHost.setup();
        statTabHost.addTab(statTabHost.newTabSpec(TAB_SEASON)
                .setIndicator(WidgetUtils.makeRobotoTabView(this, "SEASON"))
                .setContent(R.id.player_details_season_stats));
        statTabHost.addTab(statTabHost.newTabSpec(TAB_CAREER)
                .setIndicator(WidgetUtils.makeRobotoTabView(this, "CAREER"))
                .setContent(R.id.player_details_career_stats));
        // The listener is attached after this initial selection, so the selection sends no
        // interaction analytics.
        statTabHost.setCurrentTabByTag(TAB_SEASON);
        statTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Only the two known tags set analytics data. sendAnalytics still runs for any tab
                // id once the player has loaded.
                if (player == null) {
                    return;
                }
                if (tabId.equals(TAB_SEASON)) {
                    InteractionAnalytics.setAnalytics("Player: " + player.getName(),
                            OmnitureTrackingHelper.Section.PLAYERS.toString(),
                            "Players",
                            "Portrait",
                            "false",
                            "player:season");
                } else if (tabId.equals(TAB_CAREER)) {
                    InteractionAnalytics.setAnalytics("Player: " + player.getName(),
                            OmnitureTrackingHelper.Section.PLAYERS.toString(),
                            "Players",
                            "Portrait",
                            "false",
                            "player:career");
                }
                InteractionAnalytics.sendAnalytics();
            }
        });
    }

    private void setupPlayerDetailAccessor() {
        // The player id comes from the intent extras under PLAYER_ID_KEY.
        String playerId = getIntent().getExtras().getString(PLAYER_ID_KEY);

        if (!StringUtilities.nonEmptyString(playerId)) {
            invalidPlayerID();
        }

        url = MasterConfig.getInstance().getPlayerCard(playerId);
        playersFeedAccesor = new FeedAccessor<>(this, url, PlayerDetailsParser.class);
        // The callback is added once here, while the receiver is registered and released on every
        // resume and pause.
        playersFeedAccesor.addListener(playersCallback);
        playersFeedAccesor.setRefreshIntervalInSeconds(DATA_EXPIRY_TIME_IN_SECONDS);
    }

    /**
     * Runs after every load, but the deep link is cleared after the first run. Later reloads
     * therefore keep whatever tab the user has chosen.
     */
    private void setDefaultTab() {
        if (deeplinkUrl != null) {
            if (deeplinkUrl.equalsIgnoreCase(PLAYER_DETAILS_DEEPLINK_TO_SEASON)) {
                statTabHost.setCurrentTabByTag(TAB_SEASON);
            } else if (deeplinkUrl.equalsIgnoreCase(PLAYER_DETAILS_DEEPLINK_TO_CAREER)) {
                statTabHost.setCurrentTabByTag(TAB_CAREER);
            }

            // Clear deeplink url to prevent this method from executing again
            deeplinkUrl = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here is paired with unregisterReceiver in onPause, and every resume fetches
        // again.
        playersFeedAccesor.registerReceiver();
        getPlayerDetail();
    }

    @Override
    protected void onPause() {
        super.onPause();
        playersFeedAccesor.unregisterReceiver();
    }

    private void getPlayerDetail() {
        playersFeedAccesor.fetch();
    }

    /**
     * Needs player to be set, and currentSeason to be already chosen, because loadPlayerDetail
     * calls setCurrentSeasonForPlayer first.
     */
    private void loadMainPlayerStatsBox() {
        View playerCard = findViewById(R.id.player_card);

        if (currentSeason == null) {
            setText(R.id.ppg, playerCard, "--");
            setText(R.id.ast, playerCard, "--");
            setText(R.id.stl, playerCard, "--");
            setText(R.id.reb, playerCard, "--");
            setText(R.id.blk, playerCard, "--");
        } else {
            setText(R.id.ppg, playerCard, currentSeason.getPoints());
            setText(R.id.ast, playerCard, currentSeason.getAssists());
            setText(R.id.stl, playerCard, currentSeason.getSteals());
            setText(R.id.reb, playerCard, currentSeason.getRebounds());
            setText(R.id.blk, playerCard, currentSeason.getBlocks());
        }

        // Efficiency is read from the player rather than the season, so it is filled even when
        // there are no season stats.
        setText(R.id.eff, playerCard, player.getEfficiency());

        // The card fragment is found by its id in the player_details layout and is given the same
        // player.
        PlayerCardFragment playerCardFragment =
                (PlayerCardFragment) getSupportFragmentManager().findFragmentById(
                        R.id.player_details_player_card_fragment);
        playerCardFragment.setPlayerDetail(player);
        playerCardFragment.populatePlayerCard();

        TextView schoolCountryTitle = (TextView) findViewById(R.id.school_and_country);
        schoolCountryTitle.setText(player.getSchoolAndCountry());
    }

    private void loadPlayerStatsToTables() {
        loadSeasonTable();
        loadCareerTable();
    }

    private void loadSeasonTable() {
        // Each generator gets the table type, the tab content container it fills and the player.
        PlayerDetailStatsTableGenerator playerDetailSeasonStatsTableGenerator =
                new PlayerDetailStatsTableGenerator(this,
                        PlayerDetailStatsTableGenerator.PlayerTableType.SEASON,
                        (ViewGroup) findViewById(R.id.player_details_season_stats),
                        player);
        playerDetailSeasonStatsTableGenerator.loadTableToView();
    }

    private void loadCareerTable() {
        PlayerDetailStatsTableGenerator playerDetailCareerStatsTableGenerator =
                new PlayerDetailStatsTableGenerator(this,
                        PlayerDetailStatsTableGenerator.PlayerTableType.CAREER,
                        (ViewGroup) findViewById(R.id.player_details_career_stats),
                        player);
        playerDetailCareerStatsTableGenerator.loadTableToView();
    }

    private void setText(int id, View parent, String text) {
        // The lookup is scoped to parent, so the stat ids resolve inside the player card view.
        TextView textView = (TextView) parent.findViewById(id);
        textView.setText(text);
    }

    /**
     * The steps run in order: pick the current season, fill the stat box that reads it, build
     * tables only when there is at least one season entry, then choose the tab.
     */
    private void loadPlayerDetail(PlayerDetail player) {
        this.player = player;
        if (player != null) {
            setCurrentSeasonForPlayer(player);
            loadMainPlayerStatsBox();

            if (player.getSeasonStats() != null && ifPlayerHasSeasonStats(player)) {
                loadPlayerStatsToTables();
            }
            setDefaultTab();
        }
    }

    private boolean ifPlayerHasSeasonStats(PlayerDetail player) {
        // Callers must check getSeasonStats() for null first, since this reads its size directly.
        return player.getSeasonStats().size() > 0;
    }

    private void setCurrentSeasonForPlayer(PlayerDetail player) {
        if (player.getSeasonStats() != null && ifPlayerHasSeasonStats(player)) {
            // Index 0 is treated as the current season.
            currentSeason = player.getSeasonStats().get(0);
        }
    }

    /**
     * Returns a listener that opens TeamDetailsScreen with the given TeamInfo under the extra key
     * "teamInfo".
     */
    public View.OnClickListener onTitleBarClicked(final TeamInfo teamInfo) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PlayerDetailsScreen.this, TeamDetailsScreen.class);
                intent.putExtra("teamInfo", teamInfo);
                startActivity(intent);
            }
        };
    }

    /**
     * Shows a short toast and then finishes the activity.
     */
    private void invalidPlayerID() {
        Toast.makeText(this, "Player not found", Toast.LENGTH_SHORT).show();
        finish();
    }

}
