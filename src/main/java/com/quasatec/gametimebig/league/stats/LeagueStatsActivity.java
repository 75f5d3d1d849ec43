/*
 * Screen that shows the league leaders list, with a layout that depends on orientation. In
 * portrait the leaders container is shown and player tracking is hidden; in landscape the header,
 * the player tracking section and the divider are hidden. Leader data comes from a league-wide
 * LeadersListGenerator, which is fetched on every resume and again whenever connectivity returns;
 * its receiver and a connectivity receiver are registered in onResume and released in onPause. The
 * selected tab is chosen from a saved index, then the deep link, then the leaders tab, and the
 * index is written back when state is saved.
 */
package com.quasatec.gametimebig.league.stats;

import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametimebig.BaseNavigationDrawerActivity;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.InternetConnectivityReceiver;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.quasatec.gametimelibrary.widget.WidgetUtils;

public class LeagueStatsActivity extends BaseNavigationDrawerActivity
                                      implements InternetConnectivityReceiver.OnNetworkConnectedListener {

    public class Extras {
        /**
         * Bundle key for the selected tab index, written in onSaveInstanceState and read in
         * onCreate.
         */
        public static final String CURRENT_TAB = "currentTab";
    }

    public static final String STATS_DEEPLINK = "gametime://com.quasatec.gametime/navigation/stats";
    public static final String PLAYER_TRACKING_DEEPLINK = "gametime://com.quasatec.gametime/navigation/stats/player_tracking";
    public static final String SEASON_LEADERS_DEEPLINK = "gametime://com.quasatec.gametime/navigation/stats/season_leaders";
    private static final String SEASON_LEADERS = "SEASON LEADERS";
    private static final String PLAYOFF_LEADERS = "PLAYOFF LEADERS";
    private static final String TAB_LEADERS = "tab_leaders";
    private static final String TAB_PLAYERS = "tab_players";
    private static final String PLAYER_TRACKING = "PLAYER TRACKING";

    private LeadersListGenerator leadersListGenerator;
    private InternetConnectivityReceiver connectivityReceiver;
    private TabHost leadersTabHost = null;
    /**
     * -1 means no saved tab, which lets setDefaultSelectedLeadersTab fall through to the deep
     * link.
     */
    private int currentTab = -1;
    private String deeplinkUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests a 32-bit RGBA window surface before the content view is inflated.
        getWindow().setFormat(PixelFormat.RGBA_8888);

        setContentView(R.layout.league_stats);

        // Stores the launch URI as a string, so tab selection can later compare it with the
        // deep-link constants.
        getDeepLinkUrl();

        setActionBarTitle(StringUtilities.getUpperCase(getString(R.string.league_stats)));

        if (savedInstanceState != null) {
            // onSaveInstanceState always writes this key, so a restored state carries the last tab
            // index.
            currentTab = savedInstanceState.getInt(Extras.CURRENT_TAB);
        }

        // Must follow setContentView, because it looks up views in the inflated layout.
        showLeagueLeadersOnlyForSummerLeagueApp();

        // Also must follow setContentView, because the generator finds its list and spinner at
        // construction. A null TeamInfo requests the league-wide, non-team list.
        initListGenerators();
    }

    private void loadScreen() {
        // Portrait builds the tabs. Landscape has no tabs and instead puts the leaders label in
        // the header view.
        if (isPortrait()) {
            setupTabs(currentTab);
        } else {
            ((TextView) findViewById(R.id.team_leader_header_bar)).setText(getLeadersText());
        }
    }

    private void showLeagueLeadersOnlyForSummerLeagueApp() {
        // Each lookup goes through setViewVisibility, so an id missing from the current
        // orientation's layout is skipped instead of failing.
        if(!isPortrait()) {
            // Hide the header and the Player Tracking section
            setViewVisibility(findViewById(R.id.team_leader_header_bar), false);
            setViewVisibility(findViewById(R.id.league_stats_player_tracking_container), false);
            setViewVisibility(findViewById(R.id.league_stats_section_divider), false);
        } else {
            setViewVisibility(findViewById(R.id.leader_container), true);
            setViewVisibility(findViewById(R.id.player_tracking_container), false);
        }
    }

    private void setViewVisibility(View view, boolean isVisible) {
        if(view != null) {
            view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    private String getLeadersText() {
        // The label switches between playoff and season wording depending on
        // CalendarUtilities.isDuringPlayoffs at call time.
        return CalendarUtilities.isDuringPlayoffs() ? PLAYOFF_LEADERS : SEASON_LEADERS;
    }

    private void getDeepLinkUrl() {
        // getData is null when the activity is started without a URI, so deeplinkUrl stays null.
        Uri deepLinkUri = getIntent().getData();
        if (deepLinkUri != null) {
            deeplinkUrl = deepLinkUri.toString();
        }
    }

    private void initListGenerators() {
        leadersListGenerator = new LeadersListGenerator(this, null);
    }

    private void setupTabs(int currentTab) {
        leadersTabHost = (TabHost) findViewById(R.id.leaders_tabhost);
        // A TabHost found with findViewById needs setup() before addTab. The leaders tab becomes
        // index 0 and player tracking index 1.
        leadersTabHost.setup();

        leadersTabHost.addTab(leadersTabHost.newTabSpec(TAB_LEADERS)
                .setIndicator(WidgetUtils.makeRobotoTabView(this, getLeadersText()))
                .setContent(R.id.leader_container));

        leadersTabHost.addTab(leadersTabHost.newTabSpec(TAB_PLAYERS)
                .setIndicator(WidgetUtils.makeRobotoTabView(this, PLAYER_TRACKING))
                .setContent(R.id.player_tracking_container));

        setDefaultSelectedLeadersTab(currentTab);
    }

    /**
     * Priority is the saved index, then the deep link, then the leaders tab. For example, after
     * rotation with saved index 1 the player tab is shown whatever the link. With no saved index
     * and the player-tracking link it is also shown. Any other link selects leaders.
     */
    private void setDefaultSelectedLeadersTab(int currentTab) {
        if (currentTab != -1) {
            leadersTabHost.setCurrentTab(currentTab);
        } else if (deeplinkUrl != null) {
            // Matches the whole URI ignoring case, so a link with extra path or query text selects
            // the leaders tab.
            if (deeplinkUrl.equalsIgnoreCase(PLAYER_TRACKING_DEEPLINK)) {
                leadersTabHost.setCurrentTabByTag(TAB_PLAYERS);
            } else if (deeplinkUrl.equalsIgnoreCase(SEASON_LEADERS_DEEPLINK)) {
                leadersTabHost.setCurrentTabByTag(TAB_LEADERS);
            } else {
                leadersTabHost.setCurrentTabByTag(TAB_LEADERS);
            }
        } else {
            leadersTabHost.setCurrentTabByTag(TAB_LEADERS);
        }
    }

    @Override
    protected void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics("summer league leaders", OmnitureTrackingHelper.Section.LEADERS.toString(), "Summer League Leaders List",
                "summer league leaders", "summer league leaders", OmnitureTrackingHelper.getOrientation(this), "false", true);
        PageViewAnalytics.sendAnalytics();
    }

    private boolean isPortrait() {
        return (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new connectivity receiver is created on each resume and unregistered in onPause, so
        // every registration is paired.
        setUpNetworkListener();
        leadersListGenerator.registerReceiver();
        // Fetches on every resume, not only on first creation.
        leadersListGenerator.requestLeaders();
    }

    @Override
    protected void onPause() {
        // Both receivers are released before super.onPause.
        unregisterReceiver(connectivityReceiver);
        leadersListGenerator.unregisterReceiver();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        leadersListGenerator.onDestroy();
        super.onDestroy();
    }

    private void setUpNetworkListener() {
        connectivityReceiver = new InternetConnectivityReceiver(this);
        registerReceiver(connectivityReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onNetworkConnected(boolean hasInternetBeenConnected) {
        // Fetches only when the connection comes up; a lost connection triggers nothing.
        if (hasInternetBeenConnected) {
            leadersListGenerator.requestLeaders();
        }
    }

    @Override
    protected NavigationDrawerItem.DrawerNavigationType getDrawerNavigationType() {
        return NavigationDrawerItem.DrawerNavigationType.STATS;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without a tab host, as in landscape, the restored index is written back unchanged. For
        // example, a saved 1 survives a landscape pass and is used again in portrait.
        if (leadersTabHost != null) {
            outState.putInt(Extras.CURRENT_TAB, leadersTabHost.getCurrentTab());
        } else {
            outState.putInt(Extras.CURRENT_TAB, currentTab);
        }
    }

}
