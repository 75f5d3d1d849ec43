package com.quasatec.gametimebig;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.midavel.summerleague.R;
import com.quasatec.gametimebig.homescreen.HomeScreen;
import com.quasatec.gametimebig.league.players.LeaguePlayers;
import com.quasatec.gametimebig.league.stats.LeagueStatsActivity;
import com.quasatec.gametimebig.playoffs.PlayoffsActivity;
import com.quasatec.gametimebig.summerleague.SummerLeagueBracketActivity;
import com.quasatec.gametimebig.videos.ClassicGamesActivity;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem.DrawerNavigationType;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem.DrawerType;

import java.util.ArrayList;

/**
 * Tablet screen with the navigation drawer. The screen declares its entry through
 * getDrawerNavigationType; its layout is put inside the drawer frame when the content is set, and
 * the drawer lists and opens the tablet screens.
 */
public abstract class BaseNavigationDrawerActivity extends BaseImageLoadingActivity {

    private static final String FIRST_LOAD = "first_load";

    /**
     * True until the screen has been resumed once; kept across recreation under "first_load".
     */
    protected boolean isScreenFirstLoad = true;

    private View initializedDrawerLayout;

    protected abstract DrawerNavigationType getDrawerNavigationType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            isScreenFirstLoad = savedInstanceState.getBoolean(FIRST_LOAD, true);
        }
        getWindow().setBackgroundDrawableResource(isBackgroundDark()
                ? R.drawable.bg_portrait_sl_android_dark : R.color.white);
    }

    protected boolean isBackgroundDark() {
        return true;
    }

    /**
     * The screen that lists itself first in the drawer returns true to leave its own entry out.
     */
    public boolean shouldHideHomeItem() {
        return false;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.tablet_navigation_drawer);
        getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.tablet_drawer_content));
        initializeNavigationDrawer();
    }

    /**
     * Sets the drawer up once for each content view; calling it again for the same content does
     * nothing.
     */
    public void initializeNavigationDrawer() {
        View drawer = findViewById(R.id.drawer_layout);
        if (drawer != null && drawer != initializedDrawerLayout) {
            initializedDrawerLayout = drawer;
            initializeNavigationDrawer(getDrawerNavigationType());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isScreenFirstLoad = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(FIRST_LOAD, isScreenFirstLoad);
    }

    @Override
    protected void setupDrawerList() {
        super.setupDrawerList();
        drawerList.setOnItemClickListener(new DrawerItemClickListener());
    }

    @Override
    protected void loadDefaultNavigationDrawer() {
        super.loadDefaultNavigationDrawer();
        showTabletDrawerItems();
    }

    @Override
    protected void loadFavTeamNavigationDrawer() {
        super.loadFavTeamNavigationDrawer();
        showTabletDrawerItems();
    }

    private void showTabletDrawerItems() {
        if (navigationDrawerAdapter != null) {
            ArrayList<NavigationDrawerItem> items = new ArrayList<NavigationDrawerItem>();
            items.add(new NavigationDrawerItem("NBA GAMETIME", DrawerType.HEADER, DrawerNavigationType.NO_ACTION));
            items.add(new NavigationDrawerItem(Library.isForSummerLeagueApp() ? "NBA SUMMER LEAGUE" : "NBA",
                    Library.isForSummerLeagueApp() ? R.drawable.drawer_summer_league : R.drawable.drawer_dash,
                    DrawerType.ITEM, DrawerNavigationType.HOME, !shouldHideHomeItem()));
            items.add(new NavigationDrawerItem("VIDEO ON DEMAND", R.drawable.drawer_vod, DrawerType.ITEM, DrawerNavigationType.VIDEO));
            items.add(new NavigationDrawerItem("CLASSIC GAMES", R.drawable.drawer_classicgames, DrawerType.ITEM, DrawerNavigationType.CLASSIC_GAMES));
            items.add(new NavigationDrawerItem("STANDINGS", R.drawable.drawer_standings, DrawerType.ITEM, DrawerNavigationType.STANDINGS));
            items.add(new NavigationDrawerItem("BRACKET", R.drawable.ic_bracket_grey, DrawerType.ITEM, DrawerNavigationType.SUMMER_LEAGUE_BRACKET));
            items.add(new NavigationDrawerItem("PLAYOFFS", R.drawable.drawer_playoffs_icon, DrawerType.ITEM, DrawerNavigationType.PLAYOFFS));
            items.add(new NavigationDrawerItem("LEAGUE STATS", R.drawable.drawer_leaders, DrawerType.ITEM, DrawerNavigationType.STATS));
            items.add(new NavigationDrawerItem("PLAYERS", R.drawable.drawer_players, DrawerType.ITEM, DrawerNavigationType.PLAYERS));
            items.add(new NavigationDrawerItem("SETTINGS/INFO", R.drawable.drawer_settings, DrawerType.ITEM, DrawerNavigationType.SETTINGS));
            navigationDrawerAdapter.setNavigationDrawerItems(items);
            navigationDrawerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the tablet screen of the tapped entry. Tapping the current screen's entry does nothing;
     * every screen but the home screen finishes, so Back does not return to it.
     */
    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DrawerNavigationType type = ((NavigationDrawerItem) parent.getAdapter().getItem(position)).getNavigationType();
            if (type == getDrawerNavigationType()) {
                return;
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    drawerLayout.closeDrawer(drawerContainer);
                }
            }, 1000);
            Class<?> screen = null;
            switch (type) {
                case HOME:
                    screen = HomeScreen.class;
                    break;
                case VIDEO:
                    screen = VideoHighlightsActivity.class;
                    break;
                case CLASSIC_GAMES:
                    screen = ClassicGamesActivity.class;
                    break;
                case STANDINGS:
                    screen = Library.isForSummerLeagueApp() ? SummerLeagueStandingsActivity.class : StandingsActivity.class;
                    break;
                case SUMMER_LEAGUE_BRACKET:
                    screen = SummerLeagueBracketActivity.class;
                    break;
                case PLAYOFFS:
                    screen = PlayoffsActivity.class;
                    break;
                case STATS:
                    screen = LeagueStatsActivity.class;
                    break;
                case PLAYERS:
                    screen = LeaguePlayers.class;
                    break;
                case SETTINGS:
                    screen = SettingsActivity.class;
                    break;
                default:
                    break;
            }
            if (screen != null) {
                shouldAddLandingPage = false;
                startActivity(new Intent(BaseNavigationDrawerActivity.this, screen));
                if (!(BaseNavigationDrawerActivity.this instanceof HomeScreen)) {
                    finish();
                }
                shouldAddLandingPage = true;
            }
        }
    }
}
