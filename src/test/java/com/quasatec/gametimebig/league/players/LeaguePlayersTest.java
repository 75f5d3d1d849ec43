package com.quasatec.gametimebig.league.players;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.midavel.summerleague.R;
import com.quasatec.gametimebig.ShadowGooglePlayServicesUtil;
import com.quasatec.gametimebig.homescreen.HomeScreen;
import com.quasatec.gametimebig.league.LeagueTeams;
import com.quasatec.gametimebig.more.notifications.AdvancedPlayerNotificationScreen;
import com.quasatec.gametimebig.more.notifications.AdvancedTeamNotificationScreen;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem.DrawerNavigationType;
import com.quasatec.summerleague.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The players and teams lists, which lead to a player's or a team's notifications.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge")
public class LeaguePlayersTest {

    @Test
    public void playersListSearchesAndOpensAPlayersNotifications() throws Exception {
        final Activity players = Screens.drawer(Screens.<HomeScreen>start(), DrawerNavigationType.PLAYERS);
        assertEquals(LeaguePlayers.class, players.getClass());
        final ListView list = (ListView) players.findViewById(R.id.players);
        Screens.waitFor(() -> list.getCount() == 18);

        ((EditText) players.findViewById(R.id.search_box)).setText("ca");
        Screens.waitFor(() -> list.getCount() == 2);
        assertEquals(Arrays.asList("C", "Carter, Jalen", "S", "Stone, Caleb"), Screens.texts(list));
        // Fast scroll goes by the letters of the players found.
        assertEquals(Arrays.asList("C", "S"), Arrays.asList(((SectionIndexer) list.getAdapter()).getSections()));
        assertEquals(1, ((SectionIndexer) list.getAdapter()).getPositionForSection(1));

        Screens.tap(list, "Stone, Caleb");
        Intent notifications = shadowOf(players).getNextStartedActivity();
        assertEquals(AdvancedPlayerNotificationScreen.class.getName(), notifications.getComponent().getClassName());
        assertEquals("2030303", notifications.getStringExtra("player_id"));
    }

    @Test
    public void playersArriveAlsoWhenTheScreenWasLeftBeforeTheListCame() throws Exception {
        HomeScreen home = Screens.start();
        // Opened as the drawer opens it, left for another screen before its list came, and back.
        ActivityController<LeaguePlayers> players = Robolectric.buildActivity(LeaguePlayers.class,
                new Intent(home, LeaguePlayers.class));
        players.create().start().resume().pause().stop().start().resume();
        final ListView list = (ListView) players.get().findViewById(R.id.players);
        Screens.waitFor(() -> list.getCount() == 18);
    }

    @Test
    @Config(shadows = ShadowGooglePlayServicesUtil.class, instrumentedPackages = "com.google.android.gms")
    public void teamsListOpensATeamsNotifications() throws Exception {
        Activity settings = Screens.drawer(Screens.<HomeScreen>start(), DrawerNavigationType.SETTINGS);
        settings.findViewById(R.id.settings).performClick();
        Activity notifications = Screens.next(settings);
        notifications.findViewById(R.id.advanced_team_button).performClick();
        Activity teams = Screens.next(notifications);
        assertEquals(LeagueTeams.class, teams.getClass());
        View list = teams.findViewById(R.id.team_list);
        assertEquals(Arrays.asList("Boston Celtics", "Chicago Bulls", "Miami Heat", "Los Angeles Lakers", "Sacramento Kings",
                "D-League Select"), Screens.texts(list));

        Screens.tap(list, "Miami Heat");
        Intent team = shadowOf(teams).getNextStartedActivity();
        assertEquals(AdvancedTeamNotificationScreen.class.getName(), team.getComponent().getClassName());
        assertEquals("MIA", team.getStringExtra("teamKey"));
    }
}
