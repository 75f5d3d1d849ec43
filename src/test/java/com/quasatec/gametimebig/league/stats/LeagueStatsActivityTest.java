package com.quasatec.gametimebig.league.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.league.stats.Top10BaseLeaderActivity;
import com.quasatec.gametimebig.homescreen.HomeScreen;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem.DrawerNavigationType;
import com.quasatec.summerleague.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * The tablet's league leaders; the top ten they open is the phone's screen (tested there).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge")
public class LeagueStatsActivityTest {

    @Test
    public void leagueLeadersOpenTheTopTenOfTheirCategory() throws Exception {
        final Activity stats = Screens.drawer(Screens.<HomeScreen>start(), DrawerNavigationType.STATS);
        assertEquals(LeagueStatsActivity.class, stats.getClass());
        final ListView leaders = (ListView) stats.findViewById(R.id.leaders_list);
        Screens.waitFor(() -> leaders.getCount() == 6 && Screens.texts(leaders).contains("Blocks Per Game"));
        List<String> categories = Screens.texts(leaders);
        assertEquals(Arrays.asList("Points Per Game", "JALEN", "CARTER", "BOS", "31.6"), categories.subList(0, 5));
        assertTrue(categories.containsAll(Arrays.asList("Rebounds Per Game", "Assists Per Game", "Steals Per Game")));

        Screens.tap(leaders, "Steals Per Game");
        Activity topTen = Screens.next(stats);
        assertEquals(Top10BaseLeaderActivity.class, topTen.getClass());
        assertEquals("stl", topTen.getIntent().getStringExtra("leader_detail_category"));
    }
}
