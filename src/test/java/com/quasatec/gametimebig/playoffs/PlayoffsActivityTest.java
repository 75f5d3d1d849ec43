package com.quasatec.gametimebig.playoffs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.midavel.summerleague.R;
import com.quasatec.gametimebig.homescreen.HomeScreen;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem.DrawerNavigationType;
import com.quasatec.gametimelibrary.parsers.LeagueStandIn;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.summerleague.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The playoffs screen counts down to the config's zero date, and shows the bracket after it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge")
public class PlayoffsActivityTest {

    @Test
    public void pastTheZeroDateTheDrawerOpensTheBracket() throws Exception {
        final Activity playoffs = Screens.drawer(Screens.<HomeScreen>start(), DrawerNavigationType.PLAYOFFS);
        assertEquals(PlayoffsActivity.class, playoffs.getClass());
        assertFalse(playoffs.findViewById(R.id.playoffs_countdown_screen_include).isShown());
        Screens.waitFor(() -> Screens.texts(playoffs.findViewById(R.id.playoffs_bracket_screen_include))
                .contains("(1) LAL vs (3) BOS   Series tied 0-0"));
        assertTrue(Screens.texts(playoffs.findViewById(R.id.playoffs_bracket_screen_include))
                .containsAll(Arrays.asList("(4) MIA vs (5) DLS   Heat Win 1-0", "(2) CHI vs (3) BOS   Celtics Win 1-0")));
    }

    @Test
    public void beforeTheZeroDateItCountsDownOverEachConferencesRace() throws Exception {
        HomeScreen home = Screens.start();
        // The served config with its zero date moved past today.
        String config = LeagueStandIn.config();
        MasterConfig.setMasterConfig(config.replace("\"20150418 12:00:00 -0400\"", "\"20990418 12:00:00 -0400\""));

        final Activity playoffs = Screens.drawer(home, DrawerNavigationType.PLAYOFFS);
        assertFalse(playoffs.findViewById(R.id.playoffs_bracket_screen_include).isShown());
        Screens.waitFor(() -> Screens.texts(playoffs.findViewById(R.id.east_playoff_race)).size() == 3);
        assertEquals(Arrays.asList("1. Los Angeles  4-0  x", "5. D-League  2-3", "6. Sacramento  0-5"),
                Screens.texts(playoffs.findViewById(R.id.west_playoff_race)));
        assertEquals(Arrays.asList("3. Boston  4-1", "2. Chicago  2-2  x", "4. Miami  2-3"),
                Screens.texts(playoffs.findViewById(R.id.east_playoff_race)));
        String clock = Screens.texts(playoffs.findViewById(R.id.playoffs_countdown_screen_include)).get(0);
        assertTrue(clock, clock.matches("\\d+:\\d\\d:\\d\\d:\\d\\d"));
    }
}
