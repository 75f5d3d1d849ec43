package com.quasatec.gametime.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.gamedetails.GameDetailsScreen;
import com.quasatec.gametime.homescreen.HomeScreen;
import com.quasatec.gametime.scoresscreen.Schedule;
import com.quasatec.gametime.videoplayer.VideoPlayerActivity;
import com.quasatec.gametime.videos.gamehighlights.GameHighlightsScreen;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;
import com.quasatec.gametimelibrary.models.RssItem;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.quasatec.summerleague.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {

    @Test
    public void moreVideosOpensTheMenuAndEachOfItsLists() throws Exception {
        final HomeScreen home = Screens.start();
        Screens.waitForText(home, "More Videos");
        Screens.tap(home.getWindow().getDecorView(), "More Videos");
        Activity menu = Screens.nextOnceStarted(home);
        assertTrue(texts(menu).containsAll(Arrays.asList("NBA VIDEO", "Top Plays", "Game Recaps", "Team Video",
                "League Video", "Summer League Live")));

        // A feed's pages fill its grid (page 3 is empty); a clip plays in the player.
        Screens.tap(menu.getWindow().getDecorView(), "Top Plays");
        Activity topPlays = Screens.next(menu);
        assertEquals(Arrays.asList("Top 5 Dunks: Day 1", "Top 5 Blocks: Day 3", "Top 5 Plays: Quarterfinals",
                "Top 10 Plays: Week 1"), titles((GridView) topPlays.findViewById(R.id.team_videos), 4));
        Screens.tap(topPlays.getWindow().getDecorView(), "Top 5 Dunks: Day 1");
        assertEquals("https://cdn.media.example/video/sl/sl_tp_001_400.mp4",
                Screens.started(topPlays, VideoPlayerActivity.class).getStringExtra("url"));

        Screens.tap(menu.getWindow().getDecorView(), "Team Video");
        Activity teams = Screens.next(menu);
        Screens.tap(teams.getWindow().getDecorView(), "Los Angeles Lakers");
        Activity lakers = Screens.next(teams);
        assertEquals(Arrays.asList("Lakers Practice Day", "Lakers Postgame"),
                titles((GridView) lakers.findViewById(R.id.team_videos), 2));
        assertTrue(texts(lakers).contains("VIDEO: LAKERS"));

        Screens.tap(menu.getWindow().getDecorView(), "League Video");
        Activity league = Screens.next(menu);
        assertTrue(texts(league).containsAll(Arrays.asList("LEAGUE VIDEO", "Interviews")));

        Screens.tap(menu.getWindow().getDecorView(), "Summer League Live");
        final Activity leaguePass = Screens.next(menu);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Screens.texts(leaguePass.findViewById(R.id.league_pass_video_list));
                return ((AbsListView) leaguePass.findViewById(R.id.league_pass_video_list)).getCount() == 3;
            }
        });
        assertTrue(texts(leaguePass).toString(), texts(leaguePass).containsAll(Arrays.asList("LEAGUE PASS", "KINGS", "FINAL", "HEAT", "Q3  /  4:12", "LAKERS", "9:00 PM ET")));
    }

    @Test
    public void gameHighlightsShowTheGamesRecapClipsAndCondensedGame() throws Exception {
        GameDetailsScreen game = Schedule.openGame(Schedule.open(), Schedule.FINAL_GAME);
        game.findViewById(R.id.game_details_video_highlights).performClick();
        Activity highlights = Screens.next(game);
        Screens.waitForText(highlights, "Kings Highlights");
        assertTrue(texts(highlights).containsAll(Arrays.asList("GAME VIDEO", "Watch ARCHIVE on",
                "Kings vs. Select Condensed Game", "Kings vs Select Recap", "Kings Highlights", "Select Highlights")));
        Screens.tap(highlights.getWindow().getDecorView(), "Select Highlights");
        Screens.started(highlights, VideoPlayerActivity.class);
    }

    @Test
    public void gameHighlightsRebuiltBeforeTheirFeedAnswersStillShowTheClips() throws Exception {
        GameDetailsScreen game = Schedule.openGame(Schedule.open(), Schedule.FINAL_GAME);
        game.findViewById(R.id.game_details_video_highlights).performClick();
        ActivityController<GameHighlightsScreen> highlights =
                Robolectric.buildActivity(GameHighlightsScreen.class, shadowOf(game).getNextStartedActivity()).setup();
        highlights.recreate();
        Screens.waitForText(highlights.get(), "Kings Highlights");
    }

    @Test
    public void classicGamesListTheirGamesFromAFavouriteTeamsDrawer() throws Exception {
        SharedPreferencesManager.setFavouriteTeam("LAL");
        Activity classics = Screens.drawer(Screens.<Activity>start(), NavigationDrawerItem.DrawerNavigationType.CLASSIC_GAMES);
        Screens.waitForText(classics, "2013 Final: Kings vs. Suns");
        assertTrue(texts(classics).containsAll(Arrays.asList("CLASSIC GAMES", "2013 Semifinal: Heat vs. Warriors")));
    }

    private static List<String> texts(Activity activity) {
        return Screens.texts(activity.getWindow().getDecorView());
    }

    /** The titles of the grid's videos once it holds the count. */
    private static List<String> titles(final GridView grid, final int count) throws Exception {
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Screens.texts(grid);
                return grid.getCount() >= count;
            }
        });
        Screens.idle(1000);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < grid.getCount(); i++) {
            titles.add(((RssItem) grid.getItemAtPosition(i)).getString("title"));
        }
        return titles;
    }
}
