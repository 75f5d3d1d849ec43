package com.quasatec.gametimebig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.midavel.summerleague.R;
import com.quasatec.gametimebig.homescreen.HomeScreen;
import com.quasatec.summerleague.BaseSplashScreen;
import com.quasatec.summerleague.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge")
public class TabletStartTest {

    @Test
    public void launcherLeadsThroughTheTabletSplashToTheHomeScreenWithTheDaysGames() throws Exception {
        Activity splash = Robolectric.buildActivity(BaseSplashScreen.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityManager.class.getName(), next.getComponent().getClassName());

        ActivityManager activityManager = Robolectric.buildActivity(ActivityManager.class, next).setup().get();
        Screens.idle(500);
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_NEGATIVE).performClick();
        Intent home = null;
        for (int waited = 0; home == null && waited < 15000; waited += 100) {
            Screens.idle(100);
            home = shadowOf(activityManager).getNextStartedActivity();
        }
        assertNotNull("the splash opened nothing", home);
        assertEquals(HomeScreen.class.getName(), home.getComponent().getClassName());

        HomeScreen homeScreen = Robolectric.buildActivity(HomeScreen.class, home).setup().get();
        // The strip adds its tiles as it draws them.
        ViewGroup tiles = (ViewGroup) homeScreen.findViewById(R.id.games_horizontal_list_view);
        List<String> texts = new ArrayList<String>();
        for (int waited = 0; !texts.contains("9:00 PM ET") && waited < 15000; waited += 100) {
            Screens.idle(100);
            texts = Screens.texts(tiles);
        }
        // The stand-in's last day of the season, the dashboard's day once the season is over:
        // SAC 74 at DLS 80 (final), MIA 52 at CHI 55 (live), BOS at LAL at 9 PM.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("74", "80", "52", "55", "9:00 PM ET")));
    }
}
