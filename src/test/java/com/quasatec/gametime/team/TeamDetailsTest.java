package com.quasatec.gametime.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.league.players.PlayerDetailsScreen;
import com.quasatec.gametime.news.NewsArticleScreen;
import com.quasatec.gametimelibrary.models.NewsArticle;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.summerleague.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The teams list and a team's page with its four tabs, from the app's start, on the stand-in's
 * Sacramento Kings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TeamDetailsTest {

    private static final int ROSTER = 1;
    private static final int LEADERS = 2;
    private static final int NEWS = 3;

    @Test
    public void teamsListShowsEveryTeamWithItsLogoAndATapOpensTheTeam() throws Exception {
        TeamsListScreen list = teamsList();
        final ListView teams = (ListView) list.findViewById(R.id.team_list);

        assertEquals(Arrays.asList("Boston Celtics", "Chicago Bulls", "Miami Heat", "Los Angeles Lakers",
                "Sacramento Kings", "D-League Select"), Screens.texts(teams));
        Screens.waitFor(() -> ((ImageView) teams.getChildAt(5).findViewById(R.id.team_list_logo))
                .getDrawable() instanceof BitmapDrawable);

        TeamDetailsScreen team = open(list, 4);
        assertEquals("SAC", ((TeamInfo) team.getIntent().getSerializableExtra("teamInfo")).getKey());
        assertEquals("Sacramento Kings", text(team, R.id.team_name));
    }

    @Test
    public void statsAndRosterTabsFillOnceInTheTeamColoursAndARosterRowOpensThePlayer() throws Exception {
        final TeamDetailsScreen team = open(teamsList(), 4);
        final TableLayout stats = (TableLayout) team.findViewById(R.id.stats_table);
        Screens.waitFor(() -> stats.getChildCount() > 0);

        assertEquals(0xFF3F205A, ((ColorDrawable) team.findViewById(R.id.banner).getBackground()).getColor());
        assertEquals(12, stats.getChildCount());
        assertEquals(Arrays.asList("Points", "78.6", "6"), Screens.texts(stats.getChildAt(0)));
        assertEquals(Arrays.asList("Free Throw %", "78.8", "1"), Screens.texts(stats.getChildAt(8)));
        assertEquals("78.6", text(team, R.id.pts));
        assertEquals("5.6", text(team, R.id.to));

        team.getSupportActionBar().setSelectedNavigationItem(ROSTER);
        final TableLayout roster = (TableLayout) team.findViewById(R.id.roster_table_player);
        Screens.waitFor(() -> roster.getChildCount() > 0);
        assertEquals(View.GONE, team.findViewById(R.id.team_stats_container).getVisibility());
        assertEquals(0xFF5A2D81, ((ColorDrawable) team.findViewById(R.id.team_roster_header_bar).getBackground()).getColor());
        assertEquals(Arrays.asList("11", "Noah Price", "G", "8", "Elijah Ford", "F", "42", "Kofi Mensah", "C"),
                Screens.texts(roster));

        View row = roster.getChildAt(1);
        row.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        Intent player = shadowOf(team).getNextStartedActivity();
        assertEquals(PlayerDetailsScreen.class.getName(), player.getComponent().getClassName());
        assertEquals("2030502", player.getStringExtra("player_id"));

        // Back online, the screen builds its tabs again on the same tables.
        team.onNetworkConnected(true);
        Screens.waitFor(() -> team.findViewById(R.id.roster_spinner).getVisibility() == View.GONE
                && team.findViewById(R.id.stats_spinner).getVisibility() == View.GONE);
        assertEquals(3, roster.getChildCount());
        assertEquals(12, stats.getChildCount());
    }

    @Test
    public void theStatsTabFillsAgainWhenTheScreenIsRebuiltBeforeAndAfterItsFeed() throws Exception {
        TeamsListScreen list = teamsList();
        ListView teams = (ListView) list.findViewById(R.id.team_list);
        teams.performItemClick(teams.getChildAt(4), 4, 4);
        final ActivityController<TeamDetailsScreen> team =
                Robolectric.buildActivity(TeamDetailsScreen.class, shadowOf(list).getNextStartedActivity()).setup();
        team.recreate();
        Screens.waitFor(() -> ((TableLayout) team.get().findViewById(R.id.stats_table)).getChildCount() == 12);
        team.recreate();
        assertEquals("78.6", text(team.get(), R.id.pts));
    }

    @Test
    public void newsTabLoadsTheNextPageAtTheEndOfTheListAndARowOpensTheArticle() throws Exception {
        TeamDetailsScreen team = open(teamsList(), 4);
        team.getSupportActionBar().setSelectedNavigationItem(NEWS);
        final ListView news = (ListView) team.findViewById(R.id.news_list);
        Screens.waitFor(() -> news.getCount() == 12);
        Screens.idle(500);
        assertEquals(12, news.getCount());

        news.setSelection(11);
        Screens.waitFor(() -> news.getCount() == 15);
        // The third page is empty: the list ends there.
        news.setSelection(14);
        Screens.idle(1000);
        assertEquals(15, news.getCount());

        news.performItemClick(null, 12, 12);
        Intent article = shadowOf(team).getNextStartedActivity();
        assertEquals(NewsArticleScreen.class.getName(), article.getComponent().getClassName());
        assertEquals("Kings name their Summer League roster",
                ((NewsArticle) article.getSerializableExtra("article")).getTitle());
        assertEquals("Kings News", article.getStringExtra("title"));
    }

    @Test
    public void leadersTabShowsATilePerCategoryAndATileOpensTheTeamsTopTen() throws Exception {
        TeamDetailsScreen team = open(teamsList(), 4);
        team.getSupportActionBar().setSelectedNavigationItem(LEADERS);
        final ListView leaders = (ListView) team.findViewById(R.id.leaders_list);
        Screens.waitFor(() -> leaders.getAdapter() != null);

        assertEquals(6, leaders.getAdapter().getCount());
        assertEquals(Arrays.asList("Points Per Game", "ELIJAH", "FORD", "SAC", "28.8"),
                Screens.texts(leaders.getChildAt(0)));
        assertEquals(Arrays.asList("Field Goal Percentage", "ELIJAH", "FORD", "SAC", "47.6%"),
                Screens.texts(leaders.getAdapter().getView(5, null, leaders)));

        leaders.getChildAt(1).performClick();
        Activity topTen = Screens.next(team);
        final ViewPager pager = (ViewPager) topTen.findViewById(R.id.top10_leader_view_pager);
        Screens.waitFor(() -> pager.getCurrentItem() == 1
                && Screens.texts(Screens.currentPage(pager)).contains("Kofi Mensah"));

        assertEquals(Arrays.asList("TEAM LEADERS: RPG"), Screens.texts(topTen.findViewById(R.id.team_leader_header_bar)));
        assertEquals(6, pager.getAdapter().getCount());
        String page = Screens.texts(Screens.currentPage(pager)).toString();
        assertTrue(page, page.contains("1, Noah Price, SAC, G, 8.2, 2, Elijah Ford, SAC, F, 6.4, "
                + "3, Kofi Mensah, SAC, C, 5.8"));
    }

    /** The summer drawer lists no TEAMS entry: the list opens as that entry opens it. */
    private static TeamsListScreen teamsList() throws Exception {
        Activity home = Screens.start();
        home.startActivity(new Intent(home, TeamsListScreen.class));
        return (TeamsListScreen) Screens.next(home);
    }

    private static TeamDetailsScreen open(TeamsListScreen list, int position) throws Exception {
        ListView teams = (ListView) list.findViewById(R.id.team_list);
        teams.performItemClick(teams.getChildAt(position), position, position);
        return (TeamDetailsScreen) Screens.next(list);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
