/*
 * Shows league standings on a tablet screen in one of two layouts chosen by isSummerLeagueMode:
 * two conference lists, or a single division container that StandingsPageGenerator fills. A
 * LeagueStandingsAccessor built in onCreate delivers a Vector of TeamStandings to the listener
 * registered for the current mode. The accessor's receiver is registered and a fetch issued in
 * onResume, and the receiver is unregistered in onPause. A fetch also runs on network reconnect
 * and after a configuration change, which first rebuilds the content view. Each setup method shows
 * the progress bar, and each listener hides it once data arrives.
 */
package com.quasatec.gametimebig;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.midavel.summerleague.R;
import com.quasatec.gametimebig.adapters.StandingsAdapter;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.LeagueStandingsAccessor;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;
import com.quasatec.gametimelibrary.models.TeamStandings;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.InternetConnectivityReceiver;

import java.util.Vector;

/**
 * Displays the standings tablet screen
 */
public class StandingsActivity extends BaseNavigationDrawerActivity
        implements InternetConnectivityReceiver.OnNetworkConnectedListener {
    private static final String SUMMER_LEAGUE_MASTER_CONFIG = "summerLeague";

    /**
     * Chooses the accessor type, the layout and the listener in onCreate, and is read again in
     * onResume and onConfigurationChanged, so it has to hold the same value across all of them.
     */
    private boolean isSummerLeagueMode = false;
    private LeagueStandingsAccessor standingsAccessor;

    // Tablet regular season specific variables
    private ListView easternListView;
    private ListView westernListView;

    // Tablet Summer League specific
    private FrameLayout divisionPage;
    private ProgressBar progressBar;

    /**
     * The container is cleared first, so a repeat delivery replaces the table rather than adding a
     * second one.
     */
    private void loadTable(Vector<TeamStandings> table, FrameLayout page) {
        page.removeAllViews();
        StandingsPageGenerator standingsPageGenerator =
                new StandingsPageGenerator(this, table, page);
        standingsPageGenerator.loadTableToPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setActionBarTitle("Standings".toUpperCase());

        standingsAccessor = new LeagueStandingsAccessor(this, isSummerLeagueMode
                ? LeagueStandingsAccessor.StandingsType.SUMMER
                : LeagueStandingsAccessor.StandingsType.CONFERENCE);

        // Layout and listener are chosen in the same branch, so each listener only ever touches
        // views that its own layout created.
        if (isSummerLeagueMode) {
            setupSummerStandingView();
            standingsAccessor.addListener(standingsSummerLeagueListener);
        } else {
            setupRegularSeasonStandingView();
            standingsAccessor.addListener(standingsRegularSeasonListener);
        }

        new ReconnectedManager(this, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregisterReceiver in onPause, so the receiver is live only while the screen
        // is in the foreground.
        standingsAccessor.registerReceiver();
        standingsAccessor.fetch();

        if (isSummerLeagueMode) {
            divisionPage.setVisibility(View.VISIBLE);
        } else {
            westernListView.setFocusable(false);
            easternListView.setFocusable(false);
        }
    }

    @Override
    public void onNetworkConnected(boolean connected) {
        // Only a reconnect triggers a refetch; a lost connection leaves the current standings on
        // screen.
        if (connected) {
            standingsAccessor.fetch();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        standingsAccessor.unregisterReceiver();
    }

    public void setupRegularSeasonStandingView() {
        // setContentView replaces the whole view tree, so the list and progress bar fields are
        // looked up again on every call, including after a configuration change.
        setContentView(R.layout.standings);

        //Find progress bar, Western and Eastern ListView
        progressBar = (ProgressBar) findViewById(R.id.general_progress_bar);
        westernListView = (ListView) findViewById(R.id.western_standings_list);
        easternListView = (ListView) findViewById(R.id.eastern_standings_list);

        // The lists stay hidden behind the progress bar until onRetrieved fills and shows them.
        progressBar.setVisibility(View.VISIBLE);
        westernListView.setVisibility(View.GONE);
        easternListView.setVisibility(View.GONE);
    }

    public void setupSummerStandingView() {
        // This layout binds only the container and progress bar; the two list fields are not set
        // here.
        setContentView(R.layout.standings_screen_tablet);

        divisionPage = (FrameLayout) findViewById(R.id.division_container);
        progressBar = (ProgressBar) findViewById(R.id.general_progress_bar);
        progressBar.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The layout is inflated again for the new configuration and then refetched, since the fresh
     * views hold no data.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (isSummerLeagueMode) {
            setupSummerStandingView();
        } else {
            setupRegularSeasonStandingView();
        }
        standingsAccessor.fetch();
    }

    private FeedAccessor.OnRetrieved<Vector<TeamStandings>> standingsRegularSeasonListener
            = new FeedAccessor.OnRetrieved<Vector<TeamStandings>>() {
        @Override
        public void onRetrieved(Vector<TeamStandings> standingsModelVector) {
            // Playoff mode is read at delivery time and decides both the adapter style and whether
            // list dividers are removed.
            boolean isPlayoffsStandingsMode = CalendarUtilities
                    .isStandingsPlayoffMode();

            Vector<TeamStandings> easternResults;
            Vector<TeamStandings> westernResults;
            // Starts at -1 so an absence of any type-1 row is caught below; the loop keeps the
            // last type-1 row, not the first.
            int indexOfEasternHeader = -1;
            for (int i = 0; i < standingsModelVector.size(); i++) {
                final TeamStandings t = standingsModelVector
                        .get(i);
                if (t.getDisplayType() == 1) {
                    indexOfEasternHeader = i;
                }
            }

            // With 32 rows and the eastern header at 16, western gets rows 1–15 and eastern gets
            // rows 17–31. With no type-1 row at index 1 or later, the feed cannot be split and is
            // not shown.
            if (indexOfEasternHeader < 1) {
                progressBar.setVisibility(View.GONE);
                return;
            }
            // subList(1, ...) skips row 0, and the eastern range starts just after the header row,
            // so neither header row reaches an adapter.
            westernResults = new Vector<>(standingsModelVector
                    .subList(1, indexOfEasternHeader));
            easternResults = new Vector<>(standingsModelVector
                    .subList(indexOfEasternHeader + 1, standingsModelVector
                            .size()));

            // The boolean second argument is true for the western list and false for the eastern
            // one.
            westernListView.setAdapter(new StandingsAdapter(
                    westernResults, true, isPlayoffsStandingsMode));
            easternListView.setAdapter(new StandingsAdapter(
                    easternResults, false, isPlayoffsStandingsMode));

            progressBar.setVisibility(View.GONE);
            westernListView.setVisibility(View.VISIBLE);
            easternListView.setVisibility(View.VISIBLE);

            if (isPlayoffsStandingsMode) {
                westernListView.setDividerHeight(0);
                easternListView.setDividerHeight(0);
            }
        }
    };

    private FeedAccessor.OnRetrieved<Vector<TeamStandings>> standingsSummerLeagueListener
            = new FeedAccessor.OnRetrieved<Vector<TeamStandings>>() {
        @Override
        public void onRetrieved(Vector<TeamStandings> divisionStanding) {
            // Each delivery rebuilds the whole division container through loadTable before the
            // progress bar is hidden.
            loadTable(divisionStanding, divisionPage);
            progressBar.setVisibility(View.GONE);
        }
    };

    /**
     * Send Summer League Standings PageView Analytics.
     */
    @Override
    protected void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics("Summer League Standings",
            OmnitureTrackingHelper.Section.STANDINGS.toString(), "Standings",
            "standings", "standings",
            OmnitureTrackingHelper.getOrientation(this), "false");
        PageViewAnalytics.sendAnalytics();
    }


    @Override
    protected NavigationDrawerItem.DrawerNavigationType getDrawerNavigationType() {
        return NavigationDrawerItem.DrawerNavigationType.STANDINGS;
    }
}
