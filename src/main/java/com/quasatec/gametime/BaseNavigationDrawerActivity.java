/*
 * Builds a side navigation drawer that subclasses enable by calling initializeNavigationDrawer
 * with their own navigation type. It keeps three item lists: the default, the summer league build
 * and a favourite-team variant. During setup, and at resume when the saved favourite team differs
 * from the cached one, it pushes one list and a matching colour set into the adapter, list
 * background, divider and ad banner. Taps become intents for other screens, and this activity then
 * finishes unless it is the home screen. The video entry is asynchronous: the tap requests data,
 * and the retrieval callback navigates only while a flag raised by that tap is still set.
 */
package com.quasatec.gametime;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.MenuItem;
import com.midavel.summerleague.R;
import com.quasatec.gametime.ads.FreeWheelBannerAdsController;
import com.quasatec.gametime.ads.FreeWheelController;
import com.quasatec.gametime.ads.NavDrawerBannerAdsCallback;
import com.quasatec.gametime.homescreen.HomeScreen;
import com.quasatec.gametime.league.LeagueNews;
import com.quasatec.gametime.league.players.LeaguePlayers;
import com.quasatec.gametime.league.standings.LeagueStandings;
import com.quasatec.gametime.league.stats.LeagueStatsActivity;
import com.quasatec.gametime.more.SettingsScreen;
import com.quasatec.gametime.playoffs.PlayoffsActivity;
import com.quasatec.gametime.scoresscreen.ScoresScreen;
import com.quasatec.gametime.team.TeamsListScreen;
import com.quasatec.gametime.videos.ClassicGamesActivity;
import com.quasatec.gametime.videos.LeaguePassVideoListScreen;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.VideoOnDemandAccessor;
import com.quasatec.gametimelibrary.adapters.NavigationDrawerAdapter;
import com.quasatec.gametimelibrary.drawer.NavigationDrawerSettings;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem.DrawerNavigationType;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem.DrawerType;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.models.VideoListItemInfo;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.ColorUtilities;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.SamsungDetectionUtility;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.quasatec.gametimelibrary.util.StringUtilities;

import java.util.ArrayList;

/**
 * Subclasses that never call initializeNavigationDrawer keep drawerToggle, the adapter and
 * vodAccessor null, so the lifecycle overrides below null-check them and skip the drawer refresh.
 */
public class BaseNavigationDrawerActivity extends BaseImageLoadingActivity {
    /**
     * Set only by initializeNavigationDrawer; gates the favourite-team check in onResume and the
     * whole of updateNavigationDrawerLayout.
     */
    private boolean drawerIsEnabledForActivity = false;
    /**
     * Raised by a video tap and cleared on resume or once the retrieval callback has launched the
     * next screen, so a late callback after leaving and returning does not navigate.
     */
    private boolean openVodForDrawer = false;

    /**
     * Set as a mutually exclusive pair by the HOME_SWITCH and TEAM_SWITCH taps just before the
     * home screen is started; reading them is left to subclasses.
     */
    protected boolean switchToLeagueMode = false;
    protected boolean switchToTeamMode = false;

    protected DrawerLayout drawerLayout;
    protected LinearLayout drawerContainer;
    protected ListView drawerList;
    protected ActionBarDrawerToggle drawerToggle;
    protected NavigationDrawerAdapter navigationDrawerAdapter;
    protected RelativeLayout drawerBannerAdsView;
    
    private View adsBannerDivider;
    /**
     * Cached favourite team abbreviation, used as the key into LibraryUtilities.getTeamResources()
     * and compared with the stored preference in onResume to decide whether the drawer must be
     * rebuilt.
     */
    private String favouriteTeamAbbr;
    
    private ArrayList<NavigationDrawerItem> navigationDrawerItems;
    private ArrayList<NavigationDrawerItem> summerLeagueNavigationDrawerItems;
    private ArrayList<NavigationDrawerItem> favTeamNavigationDrawerItems;
   
    /**
     * Kept as fields so the favourite-team list holds these exact objects; that list captures
     * whichever objects the fields reference at the moment initializeDrawerItems runs.
     */
    protected NavigationDrawerItem favTeamDrawerItem = new NavigationDrawerItem("TEAM", R.drawable.drawer_dash, DrawerType.ITEM, DrawerNavigationType.HOME);
    protected NavigationDrawerItem favTeamNBADrawerItem = new NavigationDrawerItem("NBA", R.drawable.drawer_dash, DrawerType.ITEM, DrawerNavigationType.HOME_SWITCH, false);

    private FreeWheelBannerAdsController freeWheelBannerAdsController;
    private DrawerNavigationType drawerNavigationType;
    private VideoOnDemandAccessor vodAccessor;

    /**
     * Rebuilds all three lists as new objects on each call, so an adapter still holding an old
     * list keeps showing it until a load method hands it the new one. Each list starts with a
     * header entry whose NO_ACTION type has no case in the click handler.
     */
    private void initializeDrawerItems() {
        navigationDrawerItems = new ArrayList<NavigationDrawerItem>() {
            private static final long serialVersionUID = -2711885589937363387L;
            {
                add(new NavigationDrawerItem("NBA GAMETIME", DrawerType.HEADER, DrawerNavigationType.NO_ACTION));
                add(new NavigationDrawerItem("NBA", R.drawable.drawer_dash, DrawerType.ITEM, DrawerNavigationType.HOME));
                add(new NavigationDrawerItem("SCHEDULE", R.drawable.drawer_schedule, DrawerType.ITEM, DrawerNavigationType.SCHEDULE));
                add(new NavigationDrawerItem("2014 PLAYOFFS", R.drawable.drawer_playoffs_icon, DrawerType.ITEM, DrawerNavigationType.PLAYOFFS));
                add(new NavigationDrawerItem("LEAGUE PASS", R.drawable.drawer_leaguepass, DrawerType.ITEM, DrawerNavigationType.LEAGUE_PASS));
                add(new NavigationDrawerItem("CLASSIC GAMES", R.drawable.drawer_classicgames, DrawerType.ITEM, DrawerNavigationType.CLASSIC_GAMES));
                add(new NavigationDrawerItem("VIDEO ON DEMAND", R.drawable.drawer_vod, DrawerType.ITEM, DrawerNavigationType.VIDEO));
                add(new NavigationDrawerItem("STANDINGS", R.drawable.drawer_standings, DrawerType.ITEM, DrawerNavigationType.STANDINGS));
                add(new NavigationDrawerItem("NEWS", R.drawable.drawer_news, DrawerType.ITEM, DrawerNavigationType.NEWS));
                // The extra entry appears only when the device check passes, shifting every later
                // position by one; the click handler reads each item's navigation type rather than
                // its position, so the shift does not change where a tap goes.
                if (SamsungDetectionUtility.isSamsung()) {
                    add(new NavigationDrawerItem("SAMSUNG EXPERIENCE", R.drawable.drawer_samsung, DrawerType.ITEM, DrawerNavigationType.SAMSUNG));
                }
                add(new NavigationDrawerItem("LEAGUE STATS", R.drawable.drawer_leaders, DrawerType.ITEM, DrawerNavigationType.STATS));
                add(new NavigationDrawerItem("TEAMS", R.drawable.drawer_teams, DrawerType.ITEM, DrawerNavigationType.TEAMS));
                add(new NavigationDrawerItem("PLAYERS", R.drawable.drawer_players, DrawerType.ITEM, DrawerNavigationType.PLAYERS));
                add(new NavigationDrawerItem("TICKETS", R.drawable.drawer_tickets, DrawerType.ITEM, DrawerNavigationType.TICKETS));
                add(new NavigationDrawerItem("NBA STORE", R.drawable.drawer_nbastore, DrawerType.ITEM, DrawerNavigationType.NBA_STORE));
                add(new NavigationDrawerItem("SETTINGS/INFO", R.drawable.drawer_settings, DrawerType.ITEM, DrawerNavigationType.SETTINGS));
            }};
            summerLeagueNavigationDrawerItems = new ArrayList<NavigationDrawerItem>() {
                private static final long serialVersionUID = -2711885589937363387L;
                {
                    add(new NavigationDrawerItem("NBA GAMETIME", DrawerType.HEADER, DrawerNavigationType.NO_ACTION));
                    add(new NavigationDrawerItem("NBA SUMMER LEAGUE", R.drawable.drawer_summer_league, DrawerType.ITEM, DrawerNavigationType.HOME));
                    add(new NavigationDrawerItem("SCHEDULE", R.drawable.drawer_schedule, DrawerType.ITEM, DrawerNavigationType.SCHEDULE));
                    add(new NavigationDrawerItem("VIDEO ON DEMAND", R.drawable.drawer_vod, DrawerType.ITEM, DrawerNavigationType.VIDEO));
                    add(new NavigationDrawerItem("STANDINGS", R.drawable.drawer_standings, DrawerType.ITEM, DrawerNavigationType.STANDINGS));
                    add(new NavigationDrawerItem("LEAGUE STATS", R.drawable.drawer_leaders, DrawerType.ITEM, DrawerNavigationType.STATS));
                    add(new NavigationDrawerItem("SETTINGS/INFO", R.drawable.drawer_settings, DrawerType.ITEM, DrawerNavigationType.SETTINGS));
                }};
                // Same entries as the default list, except the single home entry is replaced by
                // the two shared fields: the team item with type HOME and a second item with type
                // HOME_SWITCH.
                favTeamNavigationDrawerItems = new ArrayList<NavigationDrawerItem>() {
                    private static final long serialVersionUID = -2711885589937363387L;
                    {
                        add(new NavigationDrawerItem("NBA GAMETIME", DrawerType.HEADER, DrawerNavigationType.NO_ACTION));
                        add(favTeamDrawerItem);
                        add(favTeamNBADrawerItem);
                        add(new NavigationDrawerItem("SCHEDULE", R.drawable.drawer_schedule, DrawerType.ITEM, DrawerNavigationType.SCHEDULE));
                        add(new NavigationDrawerItem("2014 PLAYOFFS", R.drawable.drawer_playoffs_icon, DrawerType.ITEM, DrawerNavigationType.PLAYOFFS));
                        add(new NavigationDrawerItem("LEAGUE PASS", R.drawable.drawer_leaguepass, DrawerType.ITEM, DrawerNavigationType.LEAGUE_PASS));
                        add(new NavigationDrawerItem("CLASSIC GAMES", R.drawable.drawer_classicgames, DrawerType.ITEM, DrawerNavigationType.CLASSIC_GAMES));
                        add(new NavigationDrawerItem("VIDEO ON DEMAND", R.drawable.drawer_vod, DrawerType.ITEM, DrawerNavigationType.VIDEO));
                        add(new NavigationDrawerItem("STANDINGS", R.drawable.drawer_standings, DrawerType.ITEM, DrawerNavigationType.STANDINGS));
                        add(new NavigationDrawerItem("NEWS", R.drawable.drawer_news, DrawerType.ITEM, DrawerNavigationType.NEWS));
                        if (SamsungDetectionUtility.isSamsung()) {
                            add(new NavigationDrawerItem("SAMSUNG EXPERIENCE", R.drawable.drawer_samsung, DrawerType.ITEM, DrawerNavigationType.SAMSUNG));
                        }
                        add(new NavigationDrawerItem("LEAGUE STATS", R.drawable.drawer_leaders, DrawerType.ITEM, DrawerNavigationType.STATS));
                        add(new NavigationDrawerItem("TEAMS", R.drawable.drawer_teams, DrawerType.ITEM, DrawerNavigationType.TEAMS));
                        add(new NavigationDrawerItem("PLAYERS", R.drawable.drawer_players, DrawerType.ITEM, DrawerNavigationType.PLAYERS));
                        add(new NavigationDrawerItem("TICKETS", R.drawable.drawer_tickets, DrawerType.ITEM, DrawerNavigationType.TICKETS));
                        add(new NavigationDrawerItem("NBA STORE", R.drawable.drawer_nbastore, DrawerType.ITEM, DrawerNavigationType.NBA_STORE));
                        add(new NavigationDrawerItem("SETTINGS/INFO", R.drawable.drawer_settings, DrawerType.ITEM, DrawerNavigationType.SETTINGS));
                    }};
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared here so a video request made before leaving this screen cannot launch the next
        // screen after the user returns.
        openVodForDrawer = false;
        // vodAccessor exists only after initializeNavigationDrawer, so activities without a drawer
        // register no receiver; onPause unregisters under the same check.
        if(vodAccessor !=null){
            vodAccessor.registerReceiver();            
        }
        if (drawerIsEnabledForActivity) {
            String teamInSharedPrefs = SharedPreferencesManager.getFavouriteTeam();
            // Example: cached LAL with stored BOS, or cached LAL with nothing stored, both rebuild
            // the drawer; an unchanged value skips the rebuild.
            if (favTeamChanged(teamInSharedPrefs)) {
                favouriteTeamAbbr = teamInSharedPrefs;
                updateNavigationDrawerLayout();
            }
        }
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause, mirroring the registration that follows
        // super.onResume.
        if(vodAccessor !=null){
            vodAccessor.unregisterReceiver();
        }
        super.onPause();
    }

    /**
     * The order is required: the item lists must exist before setupDrawerAdapter reads them, the
     * adapter before setupDrawerList attaches it, drawerLayout before the toggle uses it, and the
     * ad banner views must be looked up before updateNavigationDrawerLayout colours them at the
     * end.
     */
    protected void initializeNavigationDrawer(DrawerNavigationType drawerNavigationType) {
        initializeDrawerItems();
        this.drawerIsEnabledForActivity = true;
        this.drawerNavigationType = drawerNavigationType;
        this.vodAccessor = new VideoOnDemandAccessor(this, onVODRetrieved);
        // Cached here so the first onResume compares against the same value and does not rebuild a
        // drawer that updateNavigationDrawerLayout has just built.
        this.favouriteTeamAbbr = SharedPreferencesManager.getFavouriteTeam();
        setupDrawerLayout();
        setupDrawerAdapter();
        setupDrawerContainer();
        setupDrawerList();
        setupDrawerToggler();
        setupActionBarForDrawer();
        setupAdsBannerInDrawer();
        openDrawerOnFirstBoot();
        updateNavigationDrawerLayout();
    }

	private void setupAdsBannerInDrawer() {
        this.drawerBannerAdsView = (RelativeLayout) findViewById(R.id.drawer_ads_banner);        
        this.adsBannerDivider = findViewById(R.id.drawer_item_divider);
        // When banner ads are disabled the banner and divider keep their layout visibility, yet
        // the load methods still colour them because they only null-check the views.
        if (LibraryUtilities.shouldEnableFWBannerAds()) {
            this.freeWheelBannerAdsController = new FreeWheelBannerAdsController(this, new NavDrawerBannerAdsCallback(this, drawerBannerAdsView), FreeWheelController.SiteSection.NAVIGATION_DRAWER, true);
            drawerBannerAdsView.setVisibility(View.VISIBLE);
            adsBannerDivider.setVisibility(View.VISIBLE);
        }
    }

    private void setupDrawerContainer() {
        drawerContainer = (LinearLayout) findViewById(R.id.drawer_container);
    }

    /**
     * Unlike updateNavigationDrawerLayout, this neither reapplies drawerNavigationType nor checks
     * drawerIsEnabledForActivity; it only requires an adapter to exist.
     */
    protected void resetNavigationDrawerAdapter() {
        initializeDrawerItems();
        if(navigationDrawerAdapter != null) {
            if (favouriteTeamExists()) {
                loadFavTeamNavigationDrawer();
            } else {
                loadDefaultNavigationDrawer();
            }
        }
    }

    /**
     * The preference is read when the delayed task runs, one second after setup, not when it is
     * posted; it becomes true in the toggle's onDrawerOpened, so once the drawer has been opened
     * in any way it is never opened automatically again.
     */
    private void openDrawerOnFirstBoot() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!SharedPreferencesManager.getHasDrawerOpenedOnFirstLoad()) {
                    drawerLayout.openDrawer(drawerContainer);
                }
            }
        }, 1000);
    }

    protected void setupDrawerLayout() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START); 
    }

    
    /**
     * List dividers are switched off; separators come from the divider colour given to the
     * adapter. The vanilla background set here is replaced by a load method once
     * updateNavigationDrawerLayout runs.
     */
    protected void setupDrawerList() {
        drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerList.setSmoothScrollbarEnabled(true);
        drawerList.setBackgroundColor(NavigationDrawerSettings.VANILLA_DRAWER_BACKGROUND_COLOR); 
        drawerList.setAdapter(navigationDrawerAdapter);
        drawerList.setOnItemClickListener(new DrawerItemClickListener());
        drawerList.setDividerHeight(0);
    }
    
    /**
     * Starts with the build's default list and colours; a favourite team is applied afterwards by
     * updateNavigationDrawerLayout.
     */
    protected void setupDrawerAdapter() {
        navigationDrawerAdapter = new NavigationDrawerAdapter(this, getDefaultNavigationDrawerItems());
        navigationDrawerAdapter.setDrawerItemBgColor(getDefaultDrawerBackgroundColor());
        navigationDrawerAdapter.setDrawerItemHeaderColor(getDefaultDrawerHeaderBackgroundColor());
    }

    protected void setupDrawerToggler() {
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer_holo_dark, R.string.drawer_open, R.string.drawer_close) {
            // Items to run when a drawer is closed
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
            
            // Items to run when a drawer is opened
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                
                // once the drawer is opened set a preference indicating we have opened it at least once
                SharedPreferencesManager.setHasDrawerOpenedOnFirstLoad(true);
            }
        };
        // Registering the toggle as the drawer listener is what makes its open and close callbacks
        // fire, including the first-open preference write.
        drawerLayout.setDrawerListener(drawerToggle);
    }
    
    protected void setupActionBarForDrawer() {
        // enable ActionBar app icon to behave as action to toggle nav drawer
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);        
    }

    /**
     * Chooses between the summer league list and the regular default list; the favourite-team list
     * is chosen only inside loadFavTeamNavigationDrawer.
     */
    private ArrayList<NavigationDrawerItem> getDefaultNavigationDrawerItems() {
        return Library.isForSummerLeagueApp() ? summerLeagueNavigationDrawerItems : navigationDrawerItems;
    }

    /**
     * Checks run in a fixed priority: summer league build, then the two carrier checks, then the
     * device check, then the default.
     */
    protected int getDefaultDrawerBackgroundColor() {
        return Library.isForSummerLeagueApp() ? NavigationDrawerSettings.SUMMER_LEAGUE_DRAWER_BACKGROUND_COLOR : (CarrierUtility.isBoost() ? NavigationDrawerSettings.BOOST_DRAWER_BACKGROUND_COLOR : (CarrierUtility.isSprintFamily() ? NavigationDrawerSettings.SPRINT_DRAWER_BACKGROUND_COLOR : (SamsungDetectionUtility.isSamsung()? NavigationDrawerSettings.SAMSUNG_DRAWER_BACKGROUND_COLOR : NavigationDrawerSettings.VANILLA_DRAWER_BACKGROUND_COLOR )));
    }
    
    /**
     * Follows the same priority as getDefaultDrawerBackgroundColor, so a device matching several
     * checks gets the header colour of the first check that matches.
     */
    protected int getDefaultDrawerHeaderBackgroundColor() {
        return Library.isForSummerLeagueApp() ? NavigationDrawerSettings.SUMMER_LEAGUE_DRAWER_HEADER_BACKGROUND_COLOR : (CarrierUtility.isBoost() ? NavigationDrawerSettings.BOOST_DRAWER_HEADER_BACKGROUND_COLOR : (CarrierUtility.isSprintFamily() ? NavigationDrawerSettings.SPRINT_DRAWER_HEADER_BACKGROUND_COLOR : (SamsungDetectionUtility.isSamsung()? NavigationDrawerSettings.SAMSUNG_DRAWER_HEADER_BACKGROUND_COLOR : NavigationDrawerSettings.VANILLA_DRAWER_HEADER_BACKGROUND_COLOR)));
    }
    
    /**
     * Differs from the other colour getters: the summer league build and the first carrier check
     * share one selected colour, tested before the second carrier check and the device check.
     */
    protected int getDefaultDrawerSelectedBackgroundColor() {
        return (Library.isForSummerLeagueApp() || CarrierUtility.isBoost()) ? NavigationDrawerSettings.SUMMER_LEAGUE_DRAWER_SELECTED_BACKGROUND_COLOR : (CarrierUtility.isSprintFamily() ? NavigationDrawerSettings.SPRINT_DRAWER_SELECTED_BACKGROUND_COLOR : (SamsungDetectionUtility.isSamsung() ? NavigationDrawerSettings.SAMSUNG_DRAWER_SELECTED_BACKGROUND_COLOR : NavigationDrawerSettings.VANILLA_DRAWER_SELECTED_BACKGROUND_COLOR));
    }
    
    /**
     * Only the summer league build has its own selected text colour; loadFavTeamNavigationDrawer
     * uses this getter too, so team mode never changes the selected text colour.
     */
    protected int getDefaultDrawerSelectedTextColor() {
        return Library.isForSummerLeagueApp() ? NavigationDrawerSettings.SUMMER_LEAGUE_DRAWER_SELECTED_TEXT_COLOR : NavigationDrawerSettings.DEFAULT_SELECTED_TEXT_COLOR;
    }

    /**
     * Outside the summer league build the item dividers reuse the header background colour.
     */
    private int getDefaultItemDividerColor() {
        return Library.isForSummerLeagueApp() ? NavigationDrawerSettings.SUMMER_LEAGUE_DRAWER_ITEM_DIVIDER_COLOR : getDefaultDrawerHeaderBackgroundColor();
    }

    /**
     * drawerToggle is null when the subclass never initialised the drawer, so the toggle calls
     * here and in onConfigurationChanged are skipped then.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Releases the adapter and, when banner ads were enabled, their controller, both before
     * super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if(navigationDrawerAdapter != null){
            navigationDrawerAdapter.onDestroy();
        }
        if(freeWheelBannerAdsController != null){
            freeWheelBannerAdsController.onDestroy();
        }
        super.onDestroy();
    }


    private class DrawerItemClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	Intent intent = null;
        	// Tapping the entry whose navigation type equals this activity's own does nothing at
        	// all, not even closing the drawer.
        	if(ifNotGoingToSameNavItem(parent, position)){ 
        		// Closing is only scheduled here; it happens a second later, after any intent
        		// below has been started.
        		closeDrawer();
        		// Types with no case, such as the header's NO_ACTION, leave intent null, so only
        		// the delayed close happens.
        		switch (((NavigationDrawerItem) parent.getAdapter().getItem(position)).getNavigationType()) {
                case HOME:
                    intent = new Intent(BaseNavigationDrawerActivity.this, HomeScreen.class);
                    break;
                case SCHEDULE:
                    intent = new Intent(BaseNavigationDrawerActivity.this, ScoresScreen.class);
                    break;
                case LEAGUE_PASS:
                    intent = new Intent(BaseNavigationDrawerActivity.this, LeaguePassVideoListScreen.class);
                    break;
                // No intent is built: the request completes asynchronously and onVODRetrieved
                // performs the navigation while openVodForDrawer stays set.
                case VIDEO:
                    if (vodAccessor != null) {
                        openVodForDrawer = true;
                        vodAccessor.requestVideoItem();
                    }
                    break;
                case STANDINGS:
                    intent = new Intent(BaseNavigationDrawerActivity.this, LeagueStandings.class);
                    break;
                case NEWS:
                    intent = new Intent(BaseNavigationDrawerActivity.this, LeagueNews.class);
                    break;
                case STATS:
                    intent = new Intent(BaseNavigationDrawerActivity.this, LeagueStatsActivity.class);
                    break;
                case TEAMS:
                    intent = new Intent(BaseNavigationDrawerActivity.this, TeamsListScreen.class);
                    break;
                case PLAYERS:
                    intent = new Intent(BaseNavigationDrawerActivity.this, LeaguePlayers.class);
                    break;
                case SETTINGS:
                    intent = new Intent(BaseNavigationDrawerActivity.this, SettingsScreen.class);
                    break;
                case PLAYOFFS:
                	intent = new Intent(BaseNavigationDrawerActivity.this, PlayoffsActivity.class);
                    break;
                case HOME_SWITCH:
                	switchToLeagueMode = true;
                	switchToTeamMode = false;
                    intent = new Intent(BaseNavigationDrawerActivity.this, HomeScreen.class);
                    break;
                case TEAM_SWITCH:
                	switchToTeamMode = true;
                	switchToLeagueMode = false;
                    intent = new Intent(BaseNavigationDrawerActivity.this, HomeScreen.class);
                    break;
                case CLASSIC_GAMES:
                    intent = new Intent(BaseNavigationDrawerActivity.this, ClassicGamesActivity.class);
                    break;
                case TICKETS:
                    // With a favourite team the ticket page comes from that team's resources; if
                    // the abbreviation is missing from them the web screen still opens, but
                    // without url or title extras.
                    if(favouriteTeamExists()){
                        intent = new Intent(BaseNavigationDrawerActivity.this, WebViewScreen.class);
                        TeamInfo favTeam = LibraryUtilities.getTeamResources().get(favouriteTeamAbbr);
                        if(favTeam != null){
                            intent.putExtra("url", favTeam.getTicketUrl());
                            intent.putExtra("title", favTeam.getMascotName()+" TICKETS");
                        }
                    }else{
                        intent = new Intent(BaseNavigationDrawerActivity.this, WebViewScreen.class);
                        intent.putExtra("url", MasterConfig.getInstance().getTicketsUrl());
                        intent.putExtra("title", "TICKETS");
                    }
                    break;
                case NBA_STORE:
                    intent = new Intent(BaseNavigationDrawerActivity.this, WebViewScreen.class);
                    intent.putExtra("url", MasterConfig.getInstance().getStoreUrl());
                    intent.putExtra("title", "NBA STORE");
                    break;
                }
                // shouldAddLandingPage is lowered only around starting the next screen and
                // finishing this one, then set back to true.
                if (intent != null) {
                    shouldAddLandingPage = false;
                    startActivity(intent);
                    removeBackstackForNavDrawer();
                    shouldAddLandingPage = true;
                }
        	}
        }
        
        /**
         * Posts the close with a one-second delay through a new Handler instead of closing at
         * once.
         */
        private void closeDrawer(){
        	if (drawerLayout != null) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drawerLayout.closeDrawer(drawerContainer);                        
                    }
                }, 1000);
            }
        }
        
        /**
         * Compares the tapped item's navigation type with the one this activity passed to
         * initializeNavigationDrawer.
         */
        private boolean ifNotGoingToSameNavItem(AdapterView<?> parent, int position){
        	return ((NavigationDrawerItem) parent.getAdapter().getItem(position)).getNavigationType() != drawerNavigationType;
        }
    }

    
    
    /**
     * Tells the adapter which entry belongs to this activity, then picks the team or default look;
     * does nothing before initializeNavigationDrawer has run.
     */
    private void updateNavigationDrawerLayout() {
        if (drawerIsEnabledForActivity) {
            navigationDrawerAdapter.setDrawerNavigationType(drawerNavigationType);
            if (favouriteTeamExists()) {
                loadFavTeamNavigationDrawer();
            } else {
                loadDefaultNavigationDrawer();
            }
        }
    }

    /**
     * The list and the adapter are null-checked separately so this can run for whichever parts
     * exist; notifyDataSetChanged comes last so the list redraws once with the new items and
     * colours together.
     */
    protected void loadDefaultNavigationDrawer() {
        if(drawerList != null){
            drawerList.setBackgroundColor(getDefaultDrawerBackgroundColor());
            updateDrawerDividerColour(getDefaultItemDividerColor());
        }
        if (navigationDrawerAdapter != null) {
            navigationDrawerAdapter.setNavigationDrawerItems(getDefaultNavigationDrawerItems());
            navigationDrawerAdapter.setFavTeamInfo(null);
            navigationDrawerAdapter.setDrawerItemBgColor(getDefaultDrawerBackgroundColor());
            navigationDrawerAdapter.setDrawerItemHeaderColor(getDefaultDrawerHeaderBackgroundColor());
            navigationDrawerAdapter.setDrawerItemDividerColor(getDefaultItemDividerColor());
            navigationDrawerAdapter.setDrawerItemSelectedBgColor(getDefaultDrawerSelectedBackgroundColor());
            navigationDrawerAdapter.setDrawerItemSelectedTextColor(getDefaultDrawerSelectedTextColor());
            navigationDrawerAdapter.notifyDataSetChanged();
        }
        updateAdBannerBackground(getDefaultDrawerBackgroundColor());
    }

    protected void loadFavTeamNavigationDrawer() {
        // The colour values below are derived from the team colour: header and selected background
        // use the same darker factor, and both dividers use the lighter one.
        TeamInfo favTeam = LibraryUtilities.getTeamResources().get(favouriteTeamAbbr);
        // A stored abbreviation with no entry in the team resources falls back to the default
        // drawer instead of failing.
        if (favTeam == null) {
            loadDefaultNavigationDrawer();
            return;
        }
        int teamColor = favTeam.getTeamColour();
        if (drawerList != null) {
            drawerList.setBackgroundColor(teamColor);
            // The ad banner divider gets the lighter team shade, the same value the adapter
            // receives for item dividers.
            updateDrawerDividerColour(ColorUtilities.multiply(teamColor, NavigationDrawerSettings.TEAM_LIGHTER_COLOR_MULTIPLIER_VALUE));
        }
        if (navigationDrawerAdapter != null) {
            navigationDrawerAdapter.setNavigationDrawerItems(favTeamNavigationDrawerItems);
            navigationDrawerAdapter.setFavTeamInfo(LibraryUtilities.getTeamResources().get(favouriteTeamAbbr));
            navigationDrawerAdapter.setDrawerItemBgColor(teamColor);
            navigationDrawerAdapter.setDrawerItemHeaderColor(ColorUtilities.multiply(teamColor, NavigationDrawerSettings.TEAM_DARKER_COLOR_MULTIPLIER_VALUE));
            navigationDrawerAdapter.setDrawerItemDividerColor(ColorUtilities.multiply(teamColor, NavigationDrawerSettings.TEAM_LIGHTER_COLOR_MULTIPLIER_VALUE));
            navigationDrawerAdapter.setDrawerItemSelectedBgColor(ColorUtilities.multiply(teamColor, NavigationDrawerSettings.TEAM_DARKER_COLOR_MULTIPLIER_VALUE));
            navigationDrawerAdapter.setDrawerItemSelectedTextColor(getDefaultDrawerSelectedTextColor());
            navigationDrawerAdapter.notifyDataSetChanged();
        }
        updateAdBannerBackground(teamColor);
    }
    
    /**
     * Colours the divider above the ad banner, not the list's item dividers.
     */
    private void updateDrawerDividerColour(int colour) {
        if (adsBannerDivider != null) {
            adsBannerDivider.setBackgroundColor(colour);
        }
    } 

    protected void updateAdBannerBackground(int color) {
        if (drawerBannerAdsView != null) {
            drawerBannerAdsView.setBackgroundColor(color);
        }
    }
    
    /**
     * Delegates to StringUtilities.nonEmptyString, so both the choice of drawer list and the
     * ticket branch depend on that check of the cached abbreviation.
     */
    private final boolean favouriteTeamExists() {
        return StringUtilities.nonEmptyString(favouriteTeamAbbr);
    }
    

    /**
     * Reports a change when exactly one value is null, or when the cached value is set and differs
     * from the stored one. Example: null and null gives false; cached LAL with stored null gives
     * true through the XOR; cached null with stored BOS also gives true through the XOR; cached
     * LAL with stored BOS gives true through equals.
     */
    private boolean favTeamChanged(String teamInSharedPrefs) {
        return ((teamInSharedPrefs == null) ^ (favouriteTeamAbbr == null)) || (favouriteTeamAbbr != null && !favouriteTeamAbbr.equals(teamInSharedPrefs));
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // the home button toggles the drawer
        boolean handled;
        // Any other item, or the home item when no drawer layout exists, is passed to the
        // superclass.
        if (item.getItemId() == android.R.id.home && drawerLayout != null){
            if (drawerLayout.isDrawerOpen(drawerContainer)){
                drawerLayout.closeDrawer(drawerContainer);
            } else {
                drawerLayout.openDrawer(drawerContainer);
            }
            handled = true;
        } else{
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
    
    private void removeBackstackForNavDrawer() {
        // finishes this activity so pressing back doesn't return to it
        if (!(this instanceof HomeScreen)) {
            finish();
        }
    }
    
    /**
     * Ignores the delivered result and reads the shared root item from VideoListItemInfo instead;
     * nothing happens when that is null or no drawer video tap is pending.
     */
    private final FeedAccessor.OnRetrieved<VideoListItemInfo> onVODRetrieved = new FeedAccessor.OnRetrieved<VideoListItemInfo>() {

        @Override
        public void onRetrieved(VideoListItemInfo result) {
            VideoListItemInfo itemInfo = VideoListItemInfo.getRootVideoListItem();
            if (itemInfo != null && openVodForDrawer) {
                // This activity is finished before the next screen starts, the same order used for
                // taps that build an intent.
                removeBackstackForNavDrawer();
                itemInfo.startNextActivity(BaseNavigationDrawerActivity.this);
                openVodForDrawer = false;
            }
        }
    };
}
