/*
 * Shows the league stats screen: it inflates the leaders layout, shows the leader container and
 * hides the player tracking container, then keeps a LeadersListGenerator loading leaders while the
 * activity is in the foreground. On each resume it sends a page view, registers a new connectivity
 * receiver and the generator's receiver, and requests leaders. onPause unregisters both, so each
 * registration is paired with one pause. When the network comes back, onNetworkConnected asks the
 * generator again. A deep link URL taken from the launching intent is kept for choosing the
 * starting tab.
 */
package com.quasatec.gametime.league.stats;

import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.midavel.summerleague.R;
import com.quasatec.gametime.GameTimeActivityWithAudio;
import com.quasatec.gametime.ads.FreeWheelController;
import com.quasatec.gametime.util.AssetRigger;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.InternetConnectivityReceiver;
import com.quasatec.gametimelibrary.widget.WidgetUtils;

public class LeagueStatsActivity extends GameTimeActivityWithAudio
        implements InternetConnectivityReceiver.OnNetworkConnectedListener {

    /**
     * Base deep link; the two constants below each append one path segment, so
     * PLAYER_TRACKING_DEEPLINK ends in "/stats/player_tracking".
     */
    public static final String STATS_DEEPLINK = "gametime://com.quasatec.gametime/navigation/stats";
    public static final String PLAYER_TRACKING_DEEPLINK =
            STATS_DEEPLINK + "/" + "player_tracking";
    public static final String SEASON_LEADERS_DEEPLINK =
            STATS_DEEPLINK + "/" + "season_leaders";
    private InternetConnectivityReceiver connectivityReceiver;
    private LeadersListGenerator leadersListGenerator;

    private static final String TAB_LEADERS = "tab_leaders";
    private static final String TAB_PLAYERS = "tab_players";
    private TabHost leadersTabHost = null;
    private String deeplinkUrl;

    private static final String SEASON_LEADERS = "SEASON LEADERS";
    private static final String PLAYOFF_LEADERS = "PLAYOFF LEADERS";
    private static final String PLAYER_TRACKING = "PLAYER TRACKING";

    /**
     * Order matters here: the content view must be set before any findViewById call, and the deep
     * link must be read before a tab is chosen from it. The generator is created last, and
     * onResume, which always follows onCreate, depends on it.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.league_leaders);
        initializeNavigationDrawer(NavigationDrawerItem.DrawerNavigationType.STATS);
        getDeepLinkUrl();
        AssetRigger assetRigger = new AssetRigger(this);
        assetRigger.rigUpBackground();
        setActionBarTitle(getString(R.string.league_stats));
        showLeagueLeadersOnlyForSummerLeagueApp();
        configureBannerAds(savedInstanceState, FreeWheelController.SiteSection.LEAGUE_LEADERS);
        initListGenerators();
    }

    /**
     * Each container is looked up and changed only if the current layout has it, so a layout
     * without either id is left as it is.
     */
    private void showLeagueLeadersOnlyForSummerLeagueApp() {
        if (findViewById(R.id.leader_container) != null) {
            findViewById(R.id.leader_container).setVisibility(View.VISIBLE);
        }

        if (findViewById(R.id.player_tracking_container) != null) {
            findViewById(R.id.player_tracking_container).setVisibility(View.GONE);
        }
    }

    /**
     * deeplinkUrl stays null when the intent carries no data URI, and a null link later means the
     * leaders tab.
     */
    private void getDeepLinkUrl() {
        Uri deepLinkUri = getIntent().getData();

        if (deepLinkUri != null) {
            deeplinkUrl = deepLinkUri.toString();
        }
    }

    private void initListGenerators() {
        leadersListGenerator = new LeadersListGenerator(this, null);
    }

    private void setupTabs() {
        leadersTabHost = (TabHost) findViewById(R.id.leaders_tabhost);
        leadersTabHost.setup();

        // The tab title depends on the calendar: during playoffs the first tab reads PLAYOFF
        // LEADERS, otherwise SEASON LEADERS.
        String tabTitle = CalendarUtilities.isDuringPlayoffs() ? PLAYOFF_LEADERS : SEASON_LEADERS;
        leadersTabHost.addTab(leadersTabHost.newTabSpec(TAB_LEADERS)
                .setIndicator(WidgetUtils.makeRobotoTabView(this, tabTitle))
                .setContent(R.id.leader_container)
        );

        leadersTabHost.addTab(leadersTabHost.newTabSpec(TAB_PLAYERS)
                .setIndicator(WidgetUtils.makeRobotoTabView(this, PLAYER_TRACKING))
                .setContent(R.id.player_tracking_container)
        );
        setDefaultSelectedLeadersTab();
    }

    private void setDefaultSelectedLeadersTab() {
        if (deeplinkUrl != null) {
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

    private void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics("summer league leaders",
                OmnitureTrackingHelper.Section.LEADERS.toString(), "Summer League Leaders List",
                "summer league leaders", "summer league leaders", "Portrait", "false", true);
        PageViewAnalytics.sendAnalytics();
    }

    @Override protected void onResume() {
        super.onResume();
        sendPageViewAnalytics();
        // A new receiver is made on every resume; the field holds the latest one, which is the one
        // onPause unregisters.
        setUpNetworkListener();
        leadersListGenerator.registerReceiver();
        leadersListGenerator.requestLeaders();
    }

    @Override protected void onPause() {
        // Unregisters before super.onPause, mirroring the two registrations in onResume; skipping
        // either would leave a receiver registered while the activity is paused.
        unregisterReceiver(connectivityReceiver);
        leadersListGenerator.unregisterReceiver();

        super.onPause();
    }

    @Override protected void onDestroy() {
        leadersListGenerator.onDestroy();

        super.onDestroy();
    }

    private void setUpNetworkListener() {
        connectivityReceiver = new InternetConnectivityReceiver(this);
        registerReceiver(connectivityReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Only a true flag triggers a reload; a false report leaves the current list as it is.
     */
    @Override public void onNetworkConnected(boolean hasInternetBeenConnected) {
        if (hasInternetBeenConnected) {
            leadersListGenerator.requestLeaders();
        }
    }
}
