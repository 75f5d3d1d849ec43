/*
 * Shows summer league standings. onCreate builds the layout and a LeagueStandingsAccessor for
 * SUMMER standings with a listener. onResume registers the accessor, fetches and shows the
 * spinner. Each delivered list replaces the division container's contents with a page from
 * SummerLeagueStandingsPageGenerator and hides the spinner. Fetches also run on network reconnect
 * and after a configuration change.
 */
package com.quasatec.gametimebig;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.midavel.summerleague.R;
import com.quasatec.gametime.ads.FreeWheelController;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.LeagueStandingsAccessor;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;
import com.quasatec.gametimelibrary.models.TeamStandings;
import com.quasatec.gametimelibrary.util.InternetConnectivityReceiver;
import com.quasatec.gametimelibrary.util.LoadingSpinnerUtility;

import java.util.Vector;

public class SummerLeagueStandingsActivity extends BaseNavigationDrawerActivity implements InternetConnectivityReceiver.OnNetworkConnectedListener {

    private FrameLayout divisionPage;
    private LeagueStandingsAccessor standingsAccessor;
    private View progressBar;

    /**
     * Each delivery redraws the whole page from scratch before hiding the spinner.
     */
    private FeedAccessor.OnRetrieved<Vector<TeamStandings>> standingsListener = new FeedAccessor.OnRetrieved<Vector<TeamStandings>>() {
        @Override
        public void onRetrieved(final Vector<TeamStandings> divisionStanding) {
            loadTable(divisionStanding, divisionPage);
            LoadingSpinnerUtility.setLoadingSpinnerVisibility(SummerLeagueStandingsActivity.this, View.INVISIBLE);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any fetch, since the listener and onResume both use divisionPage.
        setupStandingView();
        setActionBarTitle("Standings");
        standingsAccessor = new LeagueStandingsAccessor(this, LeagueStandingsAccessor.StandingsType.SUMMER);
        standingsAccessor.addListener(standingsListener);

        configureBannerAds(savedInstanceState, FreeWheelController.SiteSection.STANDINGS);
        new ReconnectedManager(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered here and unregistered in onPause, so the calls stay paired across the
        // lifecycle.
        standingsAccessor.registerReceiver();
        standingsAccessor.fetch();
        LoadingSpinnerUtility.setLoadingSpinnerVisibility(this, View.VISIBLE);
        divisionPage.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        standingsAccessor.unregisterReceiver();
        super.onPause();
    }

    @Override
    public void onNetworkConnected(boolean internetConnected) {
        // Refetches whatever the flag's value.
        standingsAccessor.fetch();
    }

    /**
     * Re-run on configuration changes, so divisionPage and progressBar are reassigned to the new
     * views each time.
     */
    public void setupStandingView() {
        setContentView(R.layout.summer_league_standings_screen_tablet);
        divisionPage = (FrameLayout) findViewById(R.id.division_container);
        progressBar = (ProgressBar) findViewById(R.id.general_progress_bar);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The new content view replaces the old container. The fetch then fills the new one, whose
        // rows depend on orientation (full names in landscape).
        setupStandingView();
        standingsAccessor.fetch();
    }

    private void loadTable(Vector<TeamStandings> table, FrameLayout view) {
        // Clears the previous page first so repeated fetches don't stack pages.
        view.removeAllViews();
        new SummerLeagueStandingsPageGenerator(this, table, view).loadTableToPage();
    }

    @Override
    protected NavigationDrawerItem.DrawerNavigationType getDrawerNavigationType() {
        return NavigationDrawerItem.DrawerNavigationType.STANDINGS;
    }

    @Override
    protected void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics(
            "Summer League Standings",
            OmnitureTrackingHelper.Section.STANDINGS.toString(),
                "Standings",
                "standings",
                "standings",
                OmnitureTrackingHelper.getOrientation(this),
                "false");
        PageViewAnalytics.sendAnalytics();
    }

}
