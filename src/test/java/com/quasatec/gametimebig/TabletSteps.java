package com.quasatec.gametimebig;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
                return tile(home, "9:00 PM ET") != null;
            }
        });
        return home;
    }

    /**
     * Taps the home's game tile that shows the text, as a finger does, and returns the game centre
     * it opens once the game's details are in.
     */
    public static DetailsActivity openGame(HomeScreen home, String tileText) throws Exception {
        Screens.tap(home.findViewById(R.id.games_horizontal_list_view), tile(home, tileText));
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

    /**
     * The screen the activity starts next, waiting for it (some open once a feed is in).
     */
    public static Activity next(final Activity from) throws Exception {
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(from).peekNextStartedActivity();
                return next != null && next.getComponent() != null;
            }
        });
        return Screens.next(from);
    }

    /**
     * The home's game tile showing the text, or null.
     */
    public static View tile(HomeScreen home, String text) {
        ViewGroup tiles = (ViewGroup) home.findViewById(R.id.games_horizontal_list_view);
        Screens.texts(tiles);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (Screens.texts(tiles.getChildAt(i)).contains(text)) {
                return tiles.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The TextView under the view that shows exactly the text, or null.
     */
    public static TextView shownText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = shownText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
