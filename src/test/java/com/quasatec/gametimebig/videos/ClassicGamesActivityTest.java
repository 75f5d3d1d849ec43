package com.quasatec.gametimebig.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import com.midavel.summerleague.R;
import com.quasatec.gametimebig.UpgradeScreenTablet;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassCheckActivity;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem.DrawerNavigationType;
import com.quasatec.gametimelibrary.util.SLPurchasedCache;
import com.quasatec.summerleague.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * Classic games from the drawer: a game plays only with Summer League Live, which no one has here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge")
public class ClassicGamesActivityTest {

    @Test
    public void aClassicGameGoesThroughTheLeaguePassCheckToTheSalesSheetAndStaysUnpaid() throws Exception {
        final Activity classic = Screens.drawer(Screens.start(), DrawerNavigationType.CLASSIC_GAMES);
        final GridView grid = (GridView) classic.findViewById(R.id.classic_games_grid);
        Screens.waitFor(() -> Screens.texts(grid).contains("2013 Final: Kings vs. Suns"));
        assertTrue(Screens.texts(grid).contains("2013 Semifinal: Heat vs. Warriors"));

        grid.getChildAt(0).performClick();
        final Activity check = Screens.next(classic);
        assertEquals(LeaguePassCheckActivity.class, check.getClass());
        // The league-pass services refuse: the check hands over to the sales sheet.
        Screens.waitFor(() -> check.isFinishing());
        final Activity upgrade = Screens.next(check);
        assertEquals(UpgradeScreenTablet.class, upgrade.getClass());
        assertEquals("classic", upgrade.getIntent().getStringExtra("game_source"));
        Screens.waitForText(upgrade, "Subscribe");
        assertTrue(Screens.texts(upgrade.getWindow().getDecorView()).containsAll(
                Arrays.asList("SUMMER LEAGUE LIVE", "Every Summer League game live and on demand.", "Sign In")));
        assertFalse(SLPurchasedCache.getInstance().isAuthenticated());
    }
}
