package com.quasatec.gametimebig;

import android.view.ViewGroup;

import com.midavel.summerleague.R;
import com.quasatec.gametimebig.homescreen.HomeScreen;
import com.quasatec.summerleague.Screens;

import java.util.concurrent.Callable;

/**
 * Steps the tablet job tests share: the home screen with its games, a game opened from its tile.
 */
public final class TabletSteps {

    private TabletSteps() {
    }

    /**
     * The tablet home from the launcher, once the day's game tiles are in.
     */
    public static HomeScreen home() throws Exception {
        final HomeScreen home = Screens.start();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.tile(home, "9:00 PM ET") != null;
            }
        });
        return home;
    }

    /**
     * Taps the home's game tile that shows the text, as a finger does, and returns the game centre
     * it opens once the game's details are in.
     */
    public static DetailsActivity openGame(HomeScreen home, String tileText) throws Exception {
        Screens.tap(home.findViewById(R.id.games_horizontal_list_view), Screens.tile(home, tileText));
        final DetailsActivity details = (DetailsActivity) Screens.next(home);
        waitForDetails(details);
        return details;
    }

    public static void waitForDetails(final DetailsActivity details) throws Exception {
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ViewGroup) details.findViewById(R.id.away_team_stats_foreground)).getChildCount() > 0;
            }
        });
    }
}
