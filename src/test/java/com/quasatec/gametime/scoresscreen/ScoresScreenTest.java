package com.quasatec.gametime.scoresscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.gamedetails.GameDetailsScreen;
import com.quasatec.summerleague.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ScoresScreenTest {

    @Test
    public void scheduleShowsEachDaysTilesAndATileOpensItsGame() throws Exception {
        ScoresScreen scores = Schedule.open();
        assertEquals("Mon, July 21, 2014", date(scores));
        List<String> tiles = Screens.texts(Schedule.tiles(scores));
        assertTrue(tiles.toString(), tiles.containsAll(Arrays.asList("FINAL", "Kings", "74", "80", "Select",
                "Q3 / 4:12", "Heat", "52", "55", "Bulls", "9:00PM ET", "Celtics", "Lakers", "(4-0)")));

        scores.findViewById(R.id.preDate).performClick();
        Schedule.waitForTiles(scores, "No games scheduled");
        assertEquals("Sun, July 20, 2014", date(scores));

        scores.findViewById(R.id.nextDate).performClick();
        scores.findViewById(R.id.nextDate).performClick();
        assertEquals("That date is after the end of the season.", ShadowToast.getTextOfLatestToast());
        assertEquals("Mon, July 21, 2014", date(scores));

        Schedule.waitForTiles(scores, "Q3 / 4:12");
        GameDetailsScreen game = Schedule.openGame(scores, Schedule.LIVE_GAME);
        assertTrue(Screens.texts(game.findViewById(R.id.portrait_tile)).containsAll(Arrays.asList("HEAT", "BULLS", "Q3 / 4:12")));
    }

    @Test
    public void calendarLandsOnThePickedDayWithinTheSeason() throws Exception {
        // The season's days are counted in US/Eastern; the user is in Europe.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        try {
            pickDays();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private static void pickDays() throws Exception {
        ScoresScreen scores = Schedule.open();

        pick(scores, 12);
        assertEquals("Sat, July 12, 2014", date(scores));
        assertEquals(1, page(scores));
        Schedule.waitForTiles(scores, "(2-0)");

        pick(scores, 10);
        assertEquals("That date is before the start of the season.", ShadowToast.getTextOfLatestToast());
        assertEquals("Fri, July 11, 2014", date(scores));
        assertEquals(0, page(scores));
        scores.findViewById(R.id.preDate).performClick();
        assertEquals(0, page(scores));

        pick(scores, 22);
        assertEquals("That date is after the end of the season.", ShadowToast.getTextOfLatestToast());
        assertEquals("Mon, July 21, 2014", date(scores));
        assertEquals(10, page(scores));
    }

    private static void pick(ScoresScreen scores, int dayOfJuly) throws Exception {
        scores.findViewById(R.id.currentDate).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(2014, 6, dayOfJuly);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
    }

    private static String date(ScoresScreen scores) {
        return ((TextView) scores.findViewById(R.id.currentDate)).getText().toString();
    }

    private static int page(ScoresScreen scores) {
        return ((ViewPager) scores.findViewById(R.id.scores_screen_game_tiles_pager)).getCurrentItem();
    }
}
