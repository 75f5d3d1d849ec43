package com.quasatec.gametime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.homescreen.HomeScreen;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.quasatec.summerleague.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerTest {

    @Test
    public void eachItemOfTheSummerLeagueDrawerOpensItsScreen() throws Exception {
        HomeScreen home = Screens.start();
        assertEquals(Arrays.asList("NBA GAMETIME", "NBA SUMMER LEAGUE", "SCHEDULE", "VIDEO ON DEMAND", "STANDINGS",
                "LEAGUE STATS", "SETTINGS/INFO"), titles(home));
        assertEquals(Arrays.asList("HomeScreen", "ScoresScreen", "VideoScreen", "LeagueStandings",
                "LeagueStatsActivity", "SettingsScreen"), openedByEachItem(home));
    }

    @Test
    public void withAFavouriteTeamTheDrawerAddsTheSeasonsScreens() throws Exception {
        SharedPreferencesManager.setFavouriteTeam("LAL");
        HomeScreen home = Screens.start();
        assertEquals(Arrays.asList("NBA GAMETIME", "TEAM", "NBA", "SCHEDULE", "2014 PLAYOFFS", "LEAGUE PASS",
                "CLASSIC GAMES", "VIDEO ON DEMAND", "STANDINGS", "NEWS", "LEAGUE STATS", "TEAMS", "PLAYERS", "TICKETS",
                "NBA STORE", "SETTINGS/INFO"), titles(home));
        assertEquals(Arrays.asList("HomeScreen", "HomeScreen", "ScoresScreen", "PlayoffsActivity",
                "LeaguePassVideoListScreen", "ClassicGamesActivity", "VideoScreen", "LeagueStandings", "LeagueNews",
                "LeagueStatsActivity", "TeamsListScreen", "LeaguePlayers", "WebViewScreen Lakers TICKETS",
                "WebViewScreen NBA STORE", "SettingsScreen"), openedByEachItem(home));
    }

    @Test
    public void aFavouriteTeamMissingFromTheTeamsFeedKeepsTheDefaultDrawer() throws Exception {
        HomeScreen home = Screens.start();
        SharedPreferencesManager.setFavouriteTeam("XYZ");
        Activity standings = Screens.drawer(home, NavigationDrawerItem.DrawerNavigationType.STANDINGS);
        assertEquals(Arrays.asList("NBA GAMETIME", "NBA SUMMER LEAGUE", "SCHEDULE", "VIDEO ON DEMAND", "STANDINGS",
                "LEAGUE STATS", "SETTINGS/INFO"), titles(standings));
    }

    private static List<String> titles(Activity activity) {
        ListView items = (ListView) activity.findViewById(R.id.left_drawer);
        List<String> titles = new ArrayList<String>();
        for (int position = 0; position < items.getCount(); position++) {
            titles.add(((NavigationDrawerItem) items.getItemAtPosition(position)).getTitle());
        }
        return titles;
    }

    /**
     * The screen each item after the header opens (a web view with its title); the video menu opens
     * once its feed is in. The home screen's own item opens nothing.
     */
    private static List<String> openedByEachItem(final Activity home) throws Exception {
        ListView items = (ListView) home.findViewById(R.id.left_drawer);
        List<String> opened = new ArrayList<String>();
        for (int position = 1; position < items.getCount(); position++) {
            NavigationDrawerItem item = (NavigationDrawerItem) items.getItemAtPosition(position);
            items.performItemClick(null, position, position);
            if (item.getNavigationType() == NavigationDrawerItem.DrawerNavigationType.HOME) {
                assertNull(shadowOf(home).getNextStartedActivity());
                opened.add("HomeScreen");
                continue;
            }
            Screens.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shadowOf(home).peekNextStartedActivity() != null;
                }
            });
            Intent intent = shadowOf(home).getNextStartedActivity();
            String screen = intent.getComponent().getShortClassName();
            screen = screen.substring(screen.lastIndexOf('.') + 1);
            opened.add(screen.equals("WebViewScreen") ? screen + " " + intent.getStringExtra("title") : screen);
        }
        return opened;
    }
}
