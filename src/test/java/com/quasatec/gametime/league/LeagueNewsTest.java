package com.quasatec.gametime.league;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.homescreen.HomeScreen;
import com.quasatec.gametime.news.NewsArticleScreen;
import com.quasatec.gametimelibrary.models.NewsArticle;
import com.quasatec.summerleague.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LeagueNewsTest {

    @Test
    public void moreNewsPagesTheLeaguesNewsUntilAnEmptyPageAndKeepsItsRowsOnReturn() throws Exception {
        final HomeScreen home = Screens.start();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ViewGroup) home.findViewById(R.id.news_feed)).getChildCount() > 0;
            }
        });
        Screens.tap(home.getWindow().getDecorView(), "Headlines");
        Screens.tap(home.getWindow().getDecorView(), "MORE NEWS");
        ActivityController<LeagueNews> controller =
                Robolectric.buildActivity(LeagueNews.class, shadowOf(home).getNextStartedActivity()).setup();
        final ListView rows = (ListView) controller.get().findViewById(R.id.news_links);
        // Five on page 1, then seven on page 2 as the list nears its end.
        waitForRows(rows, 12);
        assertEquals("Kings rookies show promise", ((NewsArticle) rows.getItemAtPosition(4)).getTitle());
        assertEquals("Bulls guard named player of the day", ((NewsArticle) rows.getItemAtPosition(5)).getTitle());

        Screens.tap(rows, "Lakers hold off Celtics in opener");
        Intent article = shadowOf(controller.get()).getNextStartedActivity();
        controller.pause().stop();
        final Activity articleScreen = Screens.open(article);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) articleScreen.findViewById(R.id.news_image)).getDrawable() != null;
            }
        });
        assertEquals(NewsArticleScreen.class, articleScreen.getClass());
        assertTrue(Screens.texts(articleScreen.getWindow().getDecorView()).containsAll(Arrays.asList(
                "LEAGUE NEWS", "Lakers hold off Celtics in opener", "League Staff, 07/11/14 11:15 PM ET",
                "Los Angeles opened Summer League with an 88-80 win over Boston at the Center Arena.",
                "The Lakers led by 14 at the half and never trailed after the first quarter.")));

        // Back on the list, the pages it holds are not fetched and added again.
        controller.restart().resume();
        Screens.idle(2000);
        assertEquals(12, rows.getCount());
        // At its end it asks for page 3, which is empty: that ends the paging.
        rows.setSelection(11);
        Screens.idle(2000);
        Screens.texts(rows);
        Screens.idle(2000);
        assertEquals(12, rows.getCount());
    }

    private static void waitForRows(final ListView rows, final int count) throws Exception {
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Screens.texts(rows);
                return rows.getCount() >= count;
            }
        });
    }
}
