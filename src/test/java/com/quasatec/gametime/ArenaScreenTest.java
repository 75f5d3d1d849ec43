package com.quasatec.gametime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.midavel.summerleague.R;
import com.quasatec.gametime.homescreen.HomeScreen;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.quasatec.summerleague.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ArenaScreenTest {

    @Test
    public void theFavouriteTeamsBarOpensItsArenaWithCallDirectionsTicketsAndSeatingMap() throws Exception {
        SharedPreferencesManager.setFavouriteTeam("LAL");
        HomeScreen home = Screens.start();
        // The team's dashboard: its name in the action bar, its bar of links.
        assertTrue(Screens.texts(home.getWindow().getDecorView()).containsAll(
                Arrays.asList("Los Angeles", "Lakers", "Stats", "Roster", "Arena")));
        home.findViewById(R.id.arena_button).performClick();
        final Activity arena = Screens.next(home);
        final View screen = arena.getWindow().getDecorView();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.texts(screen).contains("Center Arena");
            }
        });
        assertTrue(Screens.texts(screen).containsAll(Arrays.asList("ARENA INFO", "Los Angeles Lakers", "702-555-0101")));

        Screens.tap(screen, "702-555-0101");
        Intent call = shadowOf(arena).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:7025550101", call.getDataString());
        // A device with no dialer says so.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Screens.tap(screen, "702-555-0101");
        assertEquals("No installed application to handle phone numbers.", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        Screens.tap(screen, "Parking & Directions");
        assertEquals("https://www.league.example/arenas/lal/directions.html",
                shadowOf(arena).getNextStartedActivity().getStringExtra("url"));
        Screens.tap(screen, "Tickets");
        Intent tickets = shadowOf(arena).getNextStartedActivity();
        assertEquals("https://www.league.example/tickets/lal", tickets.getStringExtra("url"));
        assertEquals("Lakers TICKETS", tickets.getStringExtra("title"));
        Screens.tap(screen, "Map");
        Intent map = shadowOf(arena).getNextStartedActivity();
        assertEquals("https://www.league.example/arenas/lal/seating.html", map.getStringExtra("url"));
        assertEquals("Lakers ARENA MAP", map.getStringExtra("title"));
    }
}
