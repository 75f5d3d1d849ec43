package com.quasatec.gametimebig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Adapter;

import com.midavel.summerleague.R;
import com.quasatec.gametimebig.homescreen.HomeScreen;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.summerleague.BaseSplashScreen;
import com.telrelor.parallaxscroll.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge")
public class TabletStartTest {

    @Test
    public void launcherLeadsThroughTheTabletSplashToTheHomeScreenWithTheDaysGames() throws Exception {
        Activity splash = Robolectric.buildActivity(BaseSplashScreen.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityManager.class.getName(), next.getComponent().getClassName());

        ActivityManager activityManager = Robolectric.buildActivity(ActivityManager.class, next).setup().get();
        idle(500);
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_NEGATIVE).performClick();
        Intent home = null;
        for (int waited = 0; home == null && waited < 15000; waited += 100) {
            idle(100);
            home = shadowOf(activityManager).getNextStartedActivity();
        }
        assertNotNull("the splash opened nothing", home);
        assertEquals(HomeScreen.class.getName(), home.getComponent().getClassName());

        HomeScreen homeScreen = Robolectric.buildActivity(HomeScreen.class, home).setup().get();
        HorizontalListView<?> tiles = (HorizontalListView<?>) homeScreen.findViewById(R.id.games_horizontal_list_view);
        for (int waited = 0; tiles.getAdapter() == null && waited < 15000; waited += 100) {
            idle(100);
        }
        // The stand-in's last day of the season (the dashboard's day once the season is over).
        Adapter games = tiles.getAdapter();
        assertEquals(3, games.getCount());
        assertEquals("SAC", ((Game) games.getItem(0)).getAwayTeam().getTeamAbbr());
        assertEquals("LAL", ((Game) games.getItem(2)).getHomeTeam().getTeamAbbr());
    }

    private static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(millis);
    }
}
