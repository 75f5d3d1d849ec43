package com.quasatec.gametime.scoresscreen;

import android.app.Activity;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.gamedetails.GameDetailsScreen;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;
import com.quasatec.summerleague.Screens;

import java.util.concurrent.Callable;

/**
 * The schedule as the game tests reach it: the app started from its launcher, SCHEDULE chosen in
 * the home screen's drawer, the day's tiles loaded (the stand-in's last day, 20140721: a final
 * SAC@DLS, a live MIA@CHI and a scheduled BOS@LAL, in that order).
 */
public final class Schedule {
    public static final int FINAL_GAME = 0;
    public static final int LIVE_GAME = 1;
    public static final int SCHEDULED_GAME = 2;

    private Schedule() {
    }

    public static ScoresScreen open() throws Exception {
        final ScoresScreen scores = (ScoresScreen) Screens.drawer(Screens.<Activity>start(),
                NavigationDrawerItem.DrawerNavigationType.SCHEDULE);
        waitForTiles(scores, "FINAL");
        return scores;
    }

    /**
     * The tiles of the page on show.
     */
    public static ListView tiles(ScoresScreen scores) {
        ViewPager pager = (ViewPager) scores.findViewById(R.id.scores_screen_game_tiles_pager);
        return ((ListFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getListView();
    }

    public static void waitForTiles(final ScoresScreen scores, final String text) throws Exception {
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.texts(tiles(scores)).contains(text);
            }
        });
    }

    /**
     * Taps the tile and returns the game centre it opens, once the game's detail has arrived.
     */
    public static GameDetailsScreen openGame(ScoresScreen scores, int position) throws Exception {
        ListView tiles = tiles(scores);
        tiles.performItemClick(tiles.getChildAt(position), position, position);
        final GameDetailsScreen game = (GameDetailsScreen) Screens.next(scores);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return game.findViewById(R.id.game_details_media_bar_layout).isShown();
            }
        });
        return game;
    }
}
