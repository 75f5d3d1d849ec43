package com.quasatec.gametime.league.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;
import com.quasatec.summerleague.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * League leaders from the drawer's LEAGUE STATS, and the top 10 of a category a tile opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LeagueLeadersTest {

    @Test
    public void leadersShowATilePerCategoryWithItsLeaderAndATileOpensTheTopTen() throws Exception {
        Activity stats = Screens.drawer(Screens.start(), NavigationDrawerItem.DrawerNavigationType.STATS);
        final ListView leaders = (ListView) stats.findViewById(R.id.leaders_list);
        Screens.waitFor(() -> leaders.getAdapter() != null);

        assertEquals(6, leaders.getAdapter().getCount());
        assertEquals(Arrays.asList("Points Per Game", "JALEN", "CARTER", "BOS", "31.6", "Rebounds Per Game",
                "OWEN", "BROOKS", "BOS", "8.8"), Screens.texts(leaders).subList(0, 10));
        assertEquals(Arrays.asList("Field Goal Percentage", "MILES", "HART", "BOS", "48.2%"),
                Screens.texts(leaders.getAdapter().getView(5, null, leaders)));

        leaders.getChildAt(1).performClick();
        Activity topTen = Screens.next(stats);
        assertEquals(Top10BaseLeaderActivity.class, topTen.getClass());
        assertEquals("reb", topTen.getIntent().getStringExtra("leader_detail_category"));
    }

    @Test
    public void topTenPagesThroughTheCategoriesWithRankedRowsAndTheLeadersCard() throws Exception {
        Activity topTen = openTopTen();
        ViewPager pager = (ViewPager) topTen.findViewById(R.id.top10_leader_view_pager);

        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, topTen.findViewById(R.id.pager_indicator).getVisibility());
        assertEquals(View.GONE, topTen.findViewById(R.id.league_category_header).getVisibility());
        String page = Screens.texts(Screens.currentPage(pager)).toString();
        assertTrue(page, page.startsWith("[#12, FORWARD, OWEN, BROOKS, 6'8\", 225, 09/03/92, 2, Active, RPG, 8.8, "
                + "SUMMER LEAGUE TOP 10: REBOUNDS PER GAME, #, Player, Team, POS, REB, "
                + "1, Owen Brooks, BOS, F, 8.8, 2, Caleb Stone, MIA, C, 8.4, 3, Noah Price, SAC, G, 8.2, "));
        assertTrue(page, page.endsWith("9, Darius Cole, CHI, G, 6.5, 10, Elijah Ford, SAC, F, 6.4]"));

        pager.setCurrentItem(0, false);
        Screens.waitFor(() -> Screens.texts(Screens.currentPage(pager)).contains("SUMMER LEAGUE TOP 10: POINTS PER GAME"));
    }

    @Test
    public void guardsFilterFillsTheGuardsTableWithTheGuardsLeaders() throws Exception {
        Activity topTen = openTopTen();
        ViewPager pager = (ViewPager) topTen.findViewById(R.id.top10_leader_view_pager);

        // The summer build hides the filter bar; its buttons still filter as in the full build.
        topTen.findViewById(R.id.league_category_guards).performClick();
        Screens.waitFor(() -> ((ViewGroup) Screens.currentPage(pager).findViewById(R.id.guard_container)).getChildCount() > 0);

        View page = Screens.currentPage(pager);
        assertTrue(Screens.texts(page.findViewById(R.id.guard_container)).toString()
                .startsWith("[1, Noah Price, SAC, G, 8.2, 2, Evan Doyle, MIA, G-F, 7.6, "));
        assertEquals(0, ((ViewGroup) page.findViewById(R.id.forward_container)).getChildCount());
        assertEquals(0, ((ViewGroup) page.findViewById(R.id.all_container)).getChildCount());
    }

    /** The top 10 of rebounds, opened from its leaders tile, once its page has its table. */
    private static Activity openTopTen() throws Exception {
        Activity stats = Screens.drawer(Screens.start(), NavigationDrawerItem.DrawerNavigationType.STATS);
        final ListView leaders = (ListView) stats.findViewById(R.id.leaders_list);
        Screens.waitFor(() -> leaders.getAdapter() != null);
        leaders.getChildAt(1).performClick();
        Activity topTen = Screens.next(stats);
        ViewPager pager = (ViewPager) topTen.findViewById(R.id.top10_leader_view_pager);
        Screens.waitFor(() -> pager.getCurrentItem() == 1
                && Screens.texts(Screens.currentPage(pager)).contains("Caleb Stone"));
        return topTen;
    }
}
