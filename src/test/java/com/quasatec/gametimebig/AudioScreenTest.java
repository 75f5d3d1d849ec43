package com.quasatec.gametimebig;

import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.view.Menu;
import android.view.Window;

import com.midavel.summerleague.R;

import com.quasatec.summerleague.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

/**
 * Live game audio, which the tablet screens offer in their action bar only where the master
 * config has live radio, and never in the Summer League app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge")
public class AudioScreenTest {

    @Test
    public void theSummerLeagueTabletOffersNoLiveAudio() throws Exception {
        Activity home = Screens.start();
        Menu menu = new RoboMenu(home);
        home.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        for (int i = 0; i < menu.size(); i++) {
            assertNotEquals(home.getString(R.string.live_game_audio), menu.getItem(i).getTitle());
        }
    }
}
