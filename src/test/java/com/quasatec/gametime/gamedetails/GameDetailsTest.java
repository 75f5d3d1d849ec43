package com.quasatec.gametime.gamedetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.scoresscreen.Schedule;
import com.quasatec.gametime.scoresscreen.ScoresScreen;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GameStatus;
import com.quasatec.summerleague.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The game centre and the screens of its bottom bar, reached from the schedule's tiles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class GameDetailsTest {

    @Test
    public void gameCentreShowsTheLiveScoreThePreviewOrTheSummaryByState() throws Exception {
        ScoresScreen scores = Schedule.open();

        GameDetailsScreen live = Schedule.openGame(scores, Schedule.LIVE_GAME);
        assertTrue(Screens.texts(live.findViewById(R.id.portrait_tile)).containsAll(Arrays.asList("52", "Q3 / 4:12", "55")));
        List<String> scoreboard = Screens.texts(live.findViewById(R.id.game_details_scoreboard));
        assertTrue(scoreboard.toString(), scoreboard.containsAll(Arrays.asList("MIA (2-3)", "19", "16", "17", "CHI (2-2)", "15", "20", "45.5")));
        assertEquals("3", text(live, R.id.home_team_current_lead_fill_section));
        assertTrue(Screens.texts(live.findViewById(R.id.game_detail_teams_table)).containsAll(Arrays.asList("HEAT", "20/44", "BULLS")));
        waitShown(live, R.id.game_details_lp);
        assertTrue(live.findViewById(R.id.game_details_video_highlights).isShown());
        assertTrue(live.findViewById(R.id.game_details_notification).isShown());
        assertTrue(live.findViewById(R.id.button_play_by_play).isShown());
        assertFalse(live.findViewById(R.id.button_summary).isShown());

        GameDetailsScreen scheduled = Schedule.openGame(scores, Schedule.SCHEDULED_GAME);
        assertTrue(Screens.texts(scheduled.findViewById(R.id.portrait_tile)).contains("9:00PM ET"));
        Screens.waitFor(textShown(scheduled, R.id.preview_last_meeting));
        assertEquals("Celtics-Lakers Preview", text(scheduled, R.id.preview_title));
        assertEquals("LAST MEETING: LAL 88, BOS 80", text(scheduled, R.id.preview_last_meeting));
        assertFalse(scheduled.findViewById(R.id.button_play_by_play).isShown());

        GameDetailsScreen finalGame = Schedule.openGame(scores, Schedule.FINAL_GAME);
        assertTrue(Screens.texts(finalGame.findViewById(R.id.portrait_tile)).containsAll(Arrays.asList("74", "80")));
        assertFalse(finalGame.findViewById(R.id.preview_layout_content).isShown());
        assertTrue(finalGame.findViewById(R.id.button_summary).isShown());
        // Game pulse is offered only around the game's own day.
        assertFalse(finalGame.findViewById(R.id.button_twitter_game_pulse).isShown());
    }

    @Test
    public void aGameThatStartedSinceItsTileWasDrawnFollowsItsFeed() throws Exception {
        ScoresScreen scores = Schedule.open();
        ((Game) Schedule.tiles(scores).getItemAtPosition(Schedule.LIVE_GAME)).setGameState(GameStatus.SCHEDULED);

        GameDetailsScreen game = Schedule.openGame(scores, Schedule.LIVE_GAME);
        waitShown(game, R.id.game_details_lp);
        assertTrue(Screens.texts(game.findViewById(R.id.portrait_tile)).containsAll(Arrays.asList("52", "Q3 / 4:12", "55")));
        assertTrue(Screens.texts(game.findViewById(R.id.game_details_scoreboard)).containsAll(Arrays.asList("19", "16", "17")));
        assertFalse(game.findViewById(R.id.preview_layout_content).isShown());
    }

    @Test
    public void playByPlayListsTheNewestPlayFirst() throws Exception {
        final Activity plays = nav(Schedule.LIVE_GAME, R.id.button_play_by_play);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) plays.findViewById(R.id.playbyplay_list)).getChildCount() > 0;
            }
        });
        ListView list = (ListView) plays.findViewById(R.id.playbyplay_list);
        assertEquals(Arrays.asList("4:12", "CHI", "Cole Dunk: Made", "52-55"), Screens.texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("6:00", "MIA", "Stone Free Throw 2 of 2: Made", "9-7"),
                Screens.texts(list.getChildAt(list.getCount() - 1)));
    }

    @Test
    public void boxScoreShowsEachTeamsPlayers() throws Exception {
        final Activity box = nav(Schedule.LIVE_GAME, R.id.button_player_stats);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return box.findViewById(R.id.away_table_scrollview).isShown();
            }
        });
        TableLayout away = (TableLayout) box.findViewById(R.id.away_players_table_name);
        assertTrue(Screens.texts(away).containsAll(Arrays.asList("HEAT", "M. Reid", "C. Stone")));
        assertTrue(Screens.texts(box.findViewById(R.id.away_players_table)).containsAll(Arrays.asList("16", "6/12")));

        box.findViewById(R.id.home_team_button).performClick();
        assertFalse(box.findViewById(R.id.away_table_scrollview).isShown());
        assertTrue(Screens.texts(box.findViewById(R.id.home_table_scrollview)).contains("BULLS"));

        // The summer league build opens no player from a row.
        View row = away.getChildAt(1);
        assertFalse(row.isEnabled());
        row.performClick();
        assertNull(shadowOf(box).getNextStartedActivity());
    }

    @Test
    public void summaryShowsTheRecapOfAFinalGame() throws Exception {
        Activity summary = nav(Schedule.FINAL_GAME, R.id.button_summary);
        Screens.waitFor(textShown(summary, R.id.summary_content));
        assertEquals("Kings-Select Summary", text(summary, R.id.summary_title));
        assertEquals("Posted Jul 22 2014 3:30 AM", text(summary, R.id.posted_date));
        assertTrue(text(summary, R.id.summary_content).startsWith("The Select beat the Kings 80-74."));
    }

    @Test
    public void gamePulseShowsEachTeamsOfficialOrFanTweets() throws Exception {
        final TwitterGamePulseScreen pulse = (TwitterGamePulseScreen) nav(Schedule.LIVE_GAME, R.id.button_twitter_game_pulse);
        Screens.waitFor(textIn(pulse, R.id.away_twitter_game_pulse_list, "Halftime: the Heat lead by 6."));
        assertEquals("@MiamiHEAT", text(pulse, R.id.twitter_game_away_team_name_bar));
        assertFalse(pulse.findViewById(R.id.general_progress_bar).isShown());

        pulse.findViewById(R.id.home_team_button).performClick();
        Screens.waitFor(textIn(pulse, R.id.home_twitter_game_pulse_list, "Final buzzer in Las Vegas. #SLBulls"));

        pulse.getSupportActionBar().setSelectedNavigationItem(1);
        Screens.waitFor(textIn(pulse, R.id.home_twitter_game_pulse_list, "Loud in here tonight! #SLBulls"));
        assertFalse(Screens.texts(pulse.findViewById(R.id.home_twitter_game_pulse_list)).contains("Final buzzer in Las Vegas. #SLBulls"));
    }

    /**
     * Opens the game of that tile, then the screen of that bottom bar button.
     */
    private static Activity nav(int tile, int button) throws Exception {
        GameDetailsScreen game = Schedule.openGame(Schedule.open(), tile);
        assertTrue(game.findViewById(button).isShown());
        game.findViewById(button).performClick();
        return Screens.next(game);
    }

    private static void waitShown(final Activity activity, final int id) throws Exception {
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(id).isShown();
            }
        });
    }

    private static Callable<Boolean> textShown(final Activity activity, final int id) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(id).isShown() && text(activity, id).length() > 0;
            }
        };
    }

    private static Callable<Boolean> textIn(final Activity activity, final int id, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(id).isShown() && Screens.texts(activity.findViewById(id)).contains(text);
            }
        };
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
