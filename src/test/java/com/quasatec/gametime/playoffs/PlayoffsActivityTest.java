package com.quasatec.gametime.playoffs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.midavel.summerleague.R;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;
import com.quasatec.gametimelibrary.parsers.LeagueStandIn;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.quasatec.summerleague.Screens;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PlayoffsActivityTest {


    @After
    public void restoreTheStandInsConfig() throws Exception {
        MasterConfig.setMasterConfig(config().toString());
    }

    @Test
    public void bracketAfterTheConfigsZeroDateCountdownBeforeIt() throws Exception {
        // The config's zero date has passed: the drawer (a favourite team's) opens the bracket.
        SharedPreferencesManager.setFavouriteTeam("LAL");
        Activity playoffs = Screens.drawer(Screens.<Activity>start(), NavigationDrawerItem.DrawerNavigationType.PLAYOFFS);
        Screens.waitForText(playoffs, "(1) LAL vs (3) BOS   Series tied 0-0");
        assertTrue(playoffs.findViewById(R.id.playoffs_bracket_screen_include).isShown());
        assertFalse(playoffs.findViewById(R.id.playoffs_countdown_screen_include).isShown());

        // Two days before it: the countdown, over each conference's race.
        JSONObject config = config();
        config.getJSONObject("modes").getJSONObject("summerLeague").getJSONObject("playoffs").put(
                "countdownClockZeroDate", new SimpleDateFormat("yyyyMMdd HH:mm:ss Z")
                        .format(new Date(System.currentTimeMillis() + 2 * 86400000L)));
        MasterConfig.setMasterConfig(config.toString());
        playoffs = Robolectric.buildActivity(PlayoffsActivity.class).setup().get();
        Screens.waitForText(playoffs, "1. Los Angeles  4-0  x");
        assertTrue(Screens.texts(playoffs.getWindow().getDecorView()).containsAll(
                Arrays.asList("Western Conference", "Eastern Conference", "3. Boston  4-1")));
        assertTrue(playoffs.findViewById(R.id.playoffs_countdown_screen_include).isShown());
        assertFalse(playoffs.findViewById(R.id.playoffs_bracket_screen_include).isShown());
    }

    private static JSONObject config() throws Exception {
        return new JSONObject(LeagueStandIn.config());
    }
}
