package com.quasatec.gametime.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.midavel.summerleague.R;
import com.quasatec.gametime.UpgradeScreen;
import com.quasatec.gametime.scoresscreen.Schedule;
import com.quasatec.gametime.scoresscreen.ScoresScreen;
import com.quasatec.summerleague.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The buttons of a game's tile: League Pass, highlights, tickets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class GameButtonOnClickListenerHelperTest {

    @Test
    public void leaguePassEndsOnTheUpgradeScreenAndHighlightsOpenTheGamesVideos() throws Exception {
        ScoresScreen scores = Schedule.open();
        View liveTile = Schedule.tiles(scores).getChildAt(Schedule.LIVE_GAME);
        // The summer league app offers no tickets.
        assertFalse(Schedule.tiles(scores).getChildAt(Schedule.SCHEDULED_GAME).findViewById(R.id.game_tile_tickets_button).isShown());

        liveTile.findViewById(R.id.game_tile_league_pass_button).performClick();
        Activity feeds = Screens.next(scores);
        assertTrue(Screens.texts(feeds.getWindow().getDecorView()).containsAll(Arrays.asList(
                "Away - MIA (SUMMER LEAGUE LIVE)", "Home - CHI (SUMMER LEAGUE LIVE)")));
        feeds.findViewById(R.id.away_broadcast).performClick();
        final Activity check = Screens.next(feeds);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(check).peekNextStartedActivity() != null;
            }
        });
        Screens.started(check, UpgradeScreen.class);

        Schedule.tiles(scores).getChildAt(Schedule.FINAL_GAME)
                .findViewById(R.id.game_tile_preview_summary_highlights_button).performClick();
        final Activity highlights = Screens.next(scores);
        Screens.waitForText(highlights, "Kings vs Select Recap");
    }
}
