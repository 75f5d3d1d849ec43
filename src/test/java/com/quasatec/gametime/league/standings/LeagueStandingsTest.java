package com.quasatec.gametime.league.standings;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;
import com.quasatec.summerleague.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The summer standings from the drawer's STANDINGS: the column heads, then each group under its
 * header in the order of the feed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LeagueStandingsTest {

    @Test
    public void standingsShowTheHeaderRowThenEachGroupWithItsTeamsInOrder() throws Exception {
        Activity standings = Screens.drawer(Screens.start(), NavigationDrawerItem.DrawerNavigationType.STANDINGS);
        final View table = standings.findViewById(R.id.division_container);
        Screens.waitFor(() -> ((ViewGroup) table).getChildCount() > 0);

        assertEquals(Arrays.asList("", "Team", "W", "L", "PCT", "GB", "CONF", "DIV", "L10", "STRK"),
                Screens.texts(standings.findViewById(R.id.static_header)));
        assertEquals(Arrays.asList(
                "Group A",
                "", "LAL", "4", "0", "1.000", "0.0", "1-0", "2-0", "4-0", "W4",
                "", "BOS", "4", "1", "0.800", "0.5", "2-0", "2-1", "4-1", "W4",
                "", "SAC", "0", "5", "0.000", "4.5", "0-2", "0-3", "0-5", "L5",
                "Group B",
                "", "CHI", "2", "2", "0.500", "0.0", "0-1", "1-0", "2-2", "L1",
                "", "MIA", "2", "3", "0.400", "0.5", "0-1", "2-1", "2-3", "L1",
                "", "DLS", "2", "3", "0.400", "0.5", "1-0", "1-3", "2-3", "W1"), Screens.texts(table));
    }

    @Test
    public void eachFetchSizesTheColumnHeadsByTheTeamsOnce() throws Exception {
        Screens.start();
        ActivityController<LeagueStandings> standings = Robolectric.buildActivity(LeagueStandings.class).setup();
        final ViewGroup table = (ViewGroup) standings.get().findViewById(R.id.division_container);
        Screens.waitFor(() -> table.getChildCount() > 0);
        final View first = table.getChildAt(0);
        standings.pause().resume();
        Screens.waitFor(() -> table.getChildAt(0) != first);

        // The column heads, then one sizing row for each of the six teams.
        assertEquals(7, ((ViewGroup) standings.get().findViewById(R.id.static_header)).getChildCount());
    }
}
