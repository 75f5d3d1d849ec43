package com.quasatec.summerleague;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.midavel.summerleague.R;
import com.quasatec.gametime.homescreen.HomeScreen;
import com.quasatec.gametime.splashscreen.SplashScreen;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void aFirstRunWithNothingSavedGoesThroughTheSplashToTheDaysGamesOnTheHomeScreen() throws Exception {
        // Nothing saved: the splash can only be built from the config shipped with the app.
        assertEquals(0, SharedPreferencesManager.getMasterConfigExpiryTime());
        Activity launcher = Robolectric.buildActivity(BaseSplashScreen.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), next.getComponent().getClassName());

        ActivityController<SplashScreen> splashController = Robolectric.buildActivity(SplashScreen.class, next).setup();
        Activity splash = splashController.get();
        Screens.idle(100);
        AlertDialog moved = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(moved).getMessage().toString().startsWith("We've Moved!"));
        moved.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        Intent home = null;
        for (int waited = 0; home == null && waited < 15000; waited += 100) {
            Screens.idle(100);
            AlertDialog interstitial = ShadowAlertDialog.getLatestAlertDialog();
            if (interstitial.isShowing()) {
                interstitial.getButton(Dialog.BUTTON_NEGATIVE).performClick();
            }
            home = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash opened nothing", home);
        assertEquals(HomeScreen.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        splashController.pause().stop().destroy();
        // The splash fetched the league's own config and saved it for the next start.
        assertTrue(SharedPreferencesManager.getMasterConfigExpiryTime() > System.currentTimeMillis());

        HomeScreen homeScreen = Robolectric.buildActivity(HomeScreen.class, home).setup().get();
        // The tile strip adds its tiles as it draws them.
        ViewGroup tiles = (ViewGroup) homeScreen.findViewById(R.id.games_horizontal_list_view);
        List<String> texts = new ArrayList<String>();
        for (int waited = 0; !texts.contains("MIA") && waited < 15000; waited += 100) {
            Screens.idle(100);
            texts = Screens.texts(tiles);
        }
        // The stand-in's last day, the dashboard's day once the season is over; the strip opens
        // on its live game, MIA 52 at CHI 55.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("MIA", "52", "CHI", "55")));
    }

}
