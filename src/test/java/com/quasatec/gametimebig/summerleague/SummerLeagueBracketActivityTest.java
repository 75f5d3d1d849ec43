package com.quasatec.gametimebig.summerleague;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametimebig.DetailsActivity;
import com.quasatec.gametimebig.homescreen.HomeScreen;
import com.quasatec.summerleague.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge")
public class SummerLeagueBracketActivityTest {

    @Test
    public void bracketShowsSeedsDimsEachLoserAndOpensTheGameOfABox() throws Exception {
        HomeScreen home = Screens.start();
        home.findViewById(R.id.view_summer_league_bracket).performClick();
        final Activity bracket = Screens.next(home);
        assertEquals(SummerLeagueBracketActivity.class, bracket.getClass());
        Screens.waitFor(() -> "3".equals(seed(bracket, R.id.box_50, R.id.team2_seed)));

        // Quarterfinal: (4) Miami beat (5) the Select; semifinal: (3) Boston beat (2) Chicago.
        assertEquals("4", seed(bracket, R.id.box_30, R.id.team1_seed));
        assertEquals("5", seed(bracket, R.id.box_30, R.id.team2_seed));
        assertEquals(1f, logoAlpha(bracket, R.id.box_30, R.id.team1_logo), 0);
        assertEquals(0.25f, logoAlpha(bracket, R.id.box_30, R.id.team2_logo), 0);
        assertEquals(0.25f, logoAlpha(bracket, R.id.box_41, R.id.team1_logo), 0);
        assertEquals(1f, logoAlpha(bracket, R.id.box_41, R.id.team2_logo), 0);
        // The final, not played yet: (1) Los Angeles and (3) Boston, neither dimmed.
        assertEquals("1", seed(bracket, R.id.box_50, R.id.team1_seed));
        assertEquals(1f, logoAlpha(bracket, R.id.box_50, R.id.team1_logo), 0);
        assertEquals(1f, logoAlpha(bracket, R.id.box_50, R.id.team2_logo), 0);
        assertEquals("", seed(bracket, R.id.box_10, R.id.team1_seed));
        assertFalse(bracket.findViewById(R.id.box_10).isClickable());

        bracket.findViewById(R.id.box_50).performClick();
        DetailsActivity game = (DetailsActivity) Screens.nextOnceStarted(bracket);
        assertEquals("1421400016", game.game.getGameId());
    }

    private static String seed(Activity bracket, int box, int seed) {
        return ((TextView) bracket.findViewById(box).findViewById(seed)).getText().toString();
    }

    private static float logoAlpha(Activity bracket, int box, int logo) {
        View view = bracket.findViewById(box).findViewById(logo);
        return view.getAlpha();
    }
}
