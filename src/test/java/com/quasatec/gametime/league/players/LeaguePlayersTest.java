package com.quasatec.gametime.league.players;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.adapters.PlayerAdapter;
import com.quasatec.gametime.more.SettingsSteps;
import com.quasatec.gametime.more.notifications.AdvancedPlayerNotificationScreen;
import com.quasatec.gametimelibrary.models.PlayerBasic;
import com.quasatec.summerleague.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The players list and its search, and a player's page, on the stand-in's 18 players.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LeaguePlayersTest {

    @Test
    public void playersComeByLetterAndTypingFiltersThemUntilATapOpensThePlayer() throws Exception {
        LeaguePlayers players = players();
        ListView list = (ListView) players.findViewById(R.id.players);

        assertEquals(18, list.getCount());
        assertEquals(Arrays.asList("A", "Allen, Trey", "B", "Brooks, Owen", "C", "Carter, Jalen", "Cole, Darius",
                "D", "Doyle, Evan"), Screens.texts(list).subList(0, 9));
        search(players, "ca");
        assertEquals(Arrays.asList("C", "Carter, Jalen", "S", "Stone, Caleb"), Screens.texts(list));
        search(players, "zzz");
        assertEquals(Arrays.asList("No players matching that name"), Screens.texts(list));

        search(players, "");
        list.performItemClick(null, 5, 5);
        Intent player = shadowOf(players).getNextStartedActivity();
        assertEquals(PlayerDetailsScreen.class.getName(), player.getComponent().getClassName());
        assertEquals("2030502", player.getStringExtra("player_id"));
    }

    @Test
    public void searchMatchesTheStartOfTheFirstLastOrFullNameInAnyCase() throws Exception {
        LeaguePlayers players = players();

        assertEquals(Arrays.asList("Carter, Jalen"), search(players, "JALEN"));
        assertEquals(Arrays.asList("Carter, Jalen"), search(players, "jalen c"));
        assertEquals(Arrays.asList("Brooks, Owen", "Ortega, Luis"), search(players, "o"));
        assertEquals(Arrays.asList(), search(players, "arter"));
        assertEquals(Arrays.asList(), search(players, "carter jalen"));
    }

    @Test
    public void fromNotificationSettingsATapOpensThePlayersAlerts() throws Exception {
        Activity notifications = SettingsSteps.tap(SettingsSteps.openSettings(), R.id.settings);
        // The summer build hides this button; the full build shows it.
        notifications.findViewById(R.id.advanced_player_button).performClick();
        final LeaguePlayers players = (LeaguePlayers) Screens.next(notifications);
        Screens.waitFor(() -> ((ListView) players.findViewById(R.id.players)).getCount() == 18);

        ((ListView) players.findViewById(R.id.players)).performItemClick(null, 6, 6);
        Intent alerts = shadowOf(players).getNextStartedActivity();
        assertEquals(AdvancedPlayerNotificationScreen.class.getName(), alerts.getComponent().getClassName());
        assertEquals("2030402", alerts.getStringExtra("player_id"));
        assertEquals("Grant, Isaiah", alerts.getStringExtra("player_name"));
    }

    @Test
    public void deepLinkToTheCareerOpensTheCardWithTheSeasonAndCareerTables() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("gametime://com.quasatec.gametime/navigation/playerdetails/career"))
                .setClassName("com.midavel.summerleague", PlayerDetailsScreen.class.getName())
                .putExtra("player_id", "2030601");
        final Activity player = Screens.open(link);
        Screens.waitFor(() -> ((TextView) player.findViewById(R.id.school_and_country)).length() > 0);

        assertEquals(Arrays.asList("#2", "GUARD", "TREY", "ALLEN", "6'0\"", "175", "06/05/90", "3", "Active"),
                Screens.texts(player.findViewById(R.id.player_details_player_card_fragment)));
        assertEquals(Arrays.asList("29.0", "PPG", "7.4", "RPG", "4.8", "APG", "1.0", "SPG", "1.8", "BPG", "29.0", "EFF"),
                Screens.texts(player.findViewById(R.id.player_card)));
        assertEquals("Fairview/USA", ((TextView) player.findViewById(R.id.school_and_country)).getText().toString());
        assertEquals("tab_career", ((TabHost) player.findViewById(R.id.player_details_stats_tabhost)).getCurrentTabTag());
        List<String> heads = Arrays.asList("MPG", "FG%", "3P%", "FT%", "PTS", "REB", "AST", "BLK", "STL", "TO");
        List<String> career = Arrays.asList("32.1", "44.9", "42.2", "71.2", "27.6", "7.0", "4.5", "1.7", "0.9", "0.8");
        List<String> season2014 = Arrays.asList("33.8", "47.2", "44.4", "75.0", "29.0", "7.4", "4.8", "1.8", "1.0", "0.8");
        List<String> season2013 = Arrays.asList("30.4", "42.5", "40.0", "67.5", "26.1", "6.7", "4.3", "1.6", "0.9", "0.7");
        assertEquals(join(Arrays.asList("Season", "Team", "Career", "", "2014", "DLS", "2013", "DLS"), heads, career,
                season2014, season2013), Screens.texts(player.findViewById(R.id.player_details_career_stats)));
        // The season tab holds the current season alone.
        assertEquals(join(Arrays.asList("Season", "Team", "Career", "", "2014", "DLS"), heads, career, season2014),
                Screens.texts(player.findViewById(R.id.player_details_season_stats)));
    }

    @Test
    public void aTabTappedBeforeThePlayersCardArrivesKeepsThePage() throws Exception {
        LeaguePlayers players = players();
        ((ListView) players.findViewById(R.id.players)).performItemClick(null, 1, 1);
        final Activity player = Screens.open(shadowOf(players).getNextStartedActivity());
        ((TabHost) player.findViewById(R.id.player_details_stats_tabhost)).setCurrentTabByTag("tab_career");
        Screens.waitFor(() -> ((TextView) player.findViewById(R.id.school_and_country)).length() > 0);
        assertEquals("Lakeview/USA", ((TextView) player.findViewById(R.id.school_and_country)).getText().toString());
    }

    @Test
    public void aPlayerOutOfLetterOrderShowsTheSameHeadingEachTimeItsRowIsDrawn() {
        PlayerAdapter adapter = new PlayerAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList(player("John", "Smith"), player("Zed", "Adams")));
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        View first = adapter.getView(1, null, list);
        String heading = ((TextView) first.findViewById(R.id.heading)).getText().toString();
        View again = adapter.getView(1, null, list);

        assertEquals("Zed Adams", ((TextView) again.findViewById(R.id.player_list_name)).getText().toString());
        assertEquals(heading, ((TextView) again.findViewById(R.id.heading)).getText().toString());
    }

    private static PlayerBasic player(String first, String last) {
        PlayerBasic player = new PlayerBasic();
        player.put("fn", first);
        player.put("ln", last);
        return player;
    }

    @SafeVarargs
    private static List<String> join(List<String>... parts) {
        List<String> all = new ArrayList<String>();
        for (List<String> part : parts) {
            all.addAll(part);
        }
        return all;
    }

    /** The summer drawer lists no PLAYERS entry: the list opens as that entry opens it. */
    private static LeaguePlayers players() throws Exception {
        Activity home = Screens.start();
        home.startActivity(new Intent(home, LeaguePlayers.class));
        final LeaguePlayers players = (LeaguePlayers) Screens.next(home);
        Screens.waitFor(() -> ((ListView) players.findViewById(R.id.players)).getCount() == 18);
        // The search of the empty box, started on resume, ends once the list is there.
        Screens.idle(500);
        return players;
    }

    /** Types the query and returns the names the list shows once its search has run. */
    private static List<String> search(LeaguePlayers players, String query) throws Exception {
        final ListView list = (ListView) players.findViewById(R.id.players);
        final ListAdapter before = list.getAdapter();
        ((TextView) players.findViewById(R.id.search_box)).setText(query);
        Screens.waitFor(() -> list.getAdapter() != before);
        Screens.idle(300);
        List<String> names = new ArrayList<String>();
        PlayerAdapter adapter = (PlayerAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount() && adapter.getItem(i) != null; i++) {
            names.add(adapter.getItem(i).getName());
        }
        return names;
    }
}
