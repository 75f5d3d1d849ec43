package com.quasatec.gametimebig;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

import com.midavel.summerleague.R;
import com.quasatec.gametimebig.homescreen.HomeScreen;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem.DrawerNavigationType;
import com.quasatec.summerleague.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * The drawer's standings: the summer league's groups, or the conferences in the regular-season
 * build.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge")
public class StandingsTest {

    @Test
    public void summerLeagueStandingsListEachGroupUnderTheColumnHeader() throws Exception {
        final Activity standings = Screens.drawer(Screens.<HomeScreen>start(), DrawerNavigationType.STANDINGS);
        assertEquals(SummerLeagueStandingsActivity.class, standings.getClass());
        Screens.waitFor(() -> Screens.texts(standings.findViewById(R.id.division_container)).contains("DLS"));

        assertEquals(Arrays.asList("", "Team", "W", "L", "PCT", "GB", "CONF", "DIV", "L10", "STRK"),
                Screens.texts(standings.findViewById(R.id.headers_row)));
        List<String> rows = Screens.texts(standings.findViewById(R.id.division_container));
        assertEquals(Arrays.asList("Group A", "", "LAL", "4", "0", "1.000", "0.0", "1-0", "2-0", "4-0", "W4"),
                rows.subList(0, 11));
        assertEquals(Arrays.asList("Group B", "", "CHI"), rows.subList(rows.indexOf("Group B"), rows.indexOf("Group B") + 3));
        assertEquals(rows.indexOf("SAC") + 9, rows.indexOf("Group B"));

        // Turning the tablet builds the page again, and it loads again.
        standings.onConfigurationChanged(new Configuration(standings.getResources().getConfiguration()));
        Screens.waitFor(() -> Screens.texts(standings.findViewById(R.id.division_container)).contains("DLS"));
    }

    @Test
    public void regularSeasonDrawerOpensTheConferenceStandings() throws Exception {
        HomeScreen home = Screens.start();
        Library.setupLibrary(home.getApplicationContext(), Library.AppType.REGULAR_SEASON, Library.ClientType.ANDROID_TABLET,
                false, com.quasatec.gametimebig.videoplayer.VideoPlayerActivity.class);
        final Activity standings = Screens.drawer(home, DrawerNavigationType.STANDINGS);
        assertEquals(StandingsActivity.class, standings.getClass());
        final View west = standings.findViewById(R.id.western_standings_list);
        Screens.waitFor(() -> west.isShown() && Screens.texts(west).contains("SAC"));

        List<String> western = Screens.texts(west);
        assertEquals(Arrays.asList("LAL", "DLS", "SAC"), Arrays.asList(western.get(1), western.get(11), western.get(21)));
        assertEquals(Arrays.asList("", "DLS", "2", "3", "0.400", "2.5", "1-0", "1-3", "2-3", "W1"), western.subList(10, 20));
        List<String> eastern = Screens.texts(standings.findViewById(R.id.eastern_standings_list));
        assertEquals(Arrays.asList("BOS", "CHI", "MIA"), Arrays.asList(eastern.get(1), eastern.get(11), eastern.get(21)));
    }
}
