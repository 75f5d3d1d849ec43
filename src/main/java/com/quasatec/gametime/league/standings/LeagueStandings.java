/*
 * Shows the summer league standings table. onCreate caches the table container, relabels the
 * header in playoff mode, sets up the drawer and banner ads, and creates a summer
 * LeagueStandingsAccessor with standingsSummerCallback. onResume sends page-view analytics,
 * registers the receiver and fetches with the spinner shown. The callback rebuilds the table in
 * divisionPage, makes it visible and hides the spinner, and onPause unregisters the receiver. The
 * fetch always uses the same summer accessor, whatever the standings mode is.
 */
package com.quasatec.gametime.league.standings;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.SpinnerAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.midavel.summerleague.R;
import com.quasatec.gametime.GameTimeActivityWithAudio;
import com.quasatec.gametime.ads.FreeWheelController;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.LeagueStandingsAccessor;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;
import com.quasatec.gametimelibrary.models.TeamStandings;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.LoadingSpinnerUtility;

import java.util.Vector;

public class LeagueStandings extends GameTimeActivityWithAudio {

    /**
     * Holds the generated standings table. It is set in initViews and cleared by loadTable before
     * each rebuild.
     */
    private FrameLayout divisionPage;

    /**
     * Starts as conference mode, and onCreate sets it to SUMMER_LEAGUE_APP_MODE. The dropdown
     * listener switches it between conference and division, but fetchStandingsTableBasedOnMode
     * does not read it.
     */
    private StandingsMode currentStandingsMode = StandingsMode.CONFERENCE_MODE;
    private LeagueStandingsAccessor standingsSummerAccessor;

    private boolean isOnCreate = true;

    private enum StandingsMode {
        CONFERENCE_MODE,
        DIVISION_MODE,
        SUMMER_LEAGUE_APP_MODE
    }

    /**
     * The table is built before the spinner is hidden. INVISIBLE keeps the spinner's layout space,
     * where GONE would not.
     */
    private FeedAccessor.OnRetrieved<Vector<TeamStandings>> standingsSummerCallback =
            new FeedAccessor.OnRetrieved<Vector<TeamStandings>>() {
                public void onRetrieved(Vector<TeamStandings> summerStanding) {
                    loadDivisionStandings(summerStanding);
                    LoadingSpinnerUtility.setLoadingSpinnerVisibility(LeagueStandings.this,
                            View.INVISIBLE);
                }
            };

    private void loadDivisionStandings(Vector<TeamStandings> divisionStandings) {
        loadTable(divisionStandings, divisionPage);
        showDivisionTable();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.standings_screen);
        initViews();
        // Runs after initViews and setContentView, since it looks up header views in the inflated
        // layout.
        showClinchedInTableHeaderIfNeeded();
        initializeNavigationDrawer(
                NavigationDrawerItem.DrawerNavigationType.STANDINGS);
        iniStandingsAccessors();
        configureBannerAds(savedInstanceState, FreeWheelController.SiteSection.STANDINGS);
        setActionBarTitle(getResources().getString(R.string.standings));
        currentStandingsMode = StandingsMode.SUMMER_LEAGUE_APP_MODE;
    }

    private void showClinchedInTableHeaderIfNeeded() {
        if (CalendarUtilities.isStandingsPlayoffMode()) {
            // In playoff mode the team column head becomes "clinch" and the clinched column shows
            // a bullet. Each view is changed only if the layout contains it.
            TextView isClinchedView = (TextView) findViewById(R.id.standings_header_isClinched);
            TextView teamTextView = (TextView) findViewById(R.id.teamAbbr);
            if (teamTextView != null) {
                teamTextView.setText("clinch");
            }
            if (isClinchedView != null) {
                isClinchedView.setText("\u2022");
            }
        }
    }

    private void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics("Summer League Standings",
                OmnitureTrackingHelper.Section.STANDINGS.toString(),
                "Standings",
                "standings",
                "standings",
                "Portrait",
                "false");
        PageViewAnalytics.sendAnalytics();
    }

    private void iniStandingsAccessors() {
        standingsSummerAccessor = new LeagueStandingsAccessor(this,
                LeagueStandingsAccessor.StandingsType.SUMMER);
        standingsSummerAccessor.addListener(standingsSummerCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isOnCreate) {
            sendPageViewAnalytics();
        } else {
            isOnCreate = false;
        }
        registerRecievers();
        fetchStandingsTableBasedOnMode();
    }

    private void registerRecievers() {
        standingsSummerAccessor.registerReceiver();
    }

    private void initDropdownAndLoadScreen() {
        // Switches the action bar to list navigation, filled with the standings_drop_down items.
        // Each selection sets the mode from the chosen item's text and fetches again.
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

        SpinnerAdapter dropDownAdapter = ArrayAdapter.createFromResource(this,
                R.array.standings_drop_down, R.layout.dropdown_text_view);
        ActionBar.OnNavigationListener onNavigationListener = new ActionBar.OnNavigationListener() {
            // The listener reads the same array the adapter shows, so itemPosition indexes the
            // matching text. Texts other than the conference and division strings leave the mode
            // unchanged.
            String[] strings = getResources().getStringArray(R.array.standings_drop_down);
            String conferenceItemString = getResources().getString(R.string.standings_conference);
            String divisionItemString = getResources().getString(R.string.standings_division);

            @Override
            public boolean onNavigationItemSelected(int itemPosition, long itemId) {
                if (strings[itemPosition].equals(conferenceItemString)) {
                    currentStandingsMode = StandingsMode.CONFERENCE_MODE;
                } else if (strings[itemPosition].equals(divisionItemString)) {
                    currentStandingsMode = StandingsMode.DIVISION_MODE;
                }
                fetchStandingsTableBasedOnMode();
                return true;
            }
        };

        getSupportActionBar().setListNavigationCallbacks(dropDownAdapter, onNavigationListener);
    }

    private void fetchStandingsTableBasedOnMode() {
        // The spinner is shown before each fetch and hidden again by standingsSummerCallback.
        LoadingSpinnerUtility.setLoadingSpinnerVisibility(LeagueStandings.this, View.VISIBLE);
        standingsSummerAccessor.fetch();
    }

    private void showDivisionTable() {
        divisionPage.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        divisionPage = (FrameLayout) findViewById(R.id.division_container);
    }

    @Override
    protected void onPause() {
        // The receiver is released before super.onPause, mirroring registration in onResume.
        standingsSummerAccessor.unregisterReceiver();
        super.onPause();
    }

    private void loadTable(Vector<TeamStandings> table, FrameLayout view) {
        // The container is emptied first, so each fetch replaces the previous table rather than
        // adding to it.
        view.removeAllViews();

        // The static header is passed to the generator together with the data and the container it
        // fills. Its sizing rows from the last fetch are dropped; the column heads in row 0 stay.
        TableLayout staticHeader = (TableLayout) findViewById(R.id.static_header);
        // With 4 children, this removes 3 views starting at index 1, leaving only row 0. With a
        // single child it removes none.
        staticHeader.removeViews(1, staticHeader.getChildCount() - 1);
        // The generator fills view from table and uses staticHeader, so both are passed in
        // together.
        StandingsPageGenerator standingsPageGenerator = new StandingsPageGenerator(this, table, view, staticHeader);
        standingsPageGenerator.loadTableToPage();
    }

}
