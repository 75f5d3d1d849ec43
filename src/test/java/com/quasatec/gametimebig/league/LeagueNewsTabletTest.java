package com.quasatec.gametimebig.league;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.midavel.summerleague.R;
import com.quasatec.gametimebig.homescreen.HomeScreen;
import com.quasatec.gametimebig.news.NewsArticleScreen;
import com.quasatec.summerleague.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * On a 7" tablet on its side, so that the list outgrows the screen with its second page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large-land")
public class LeagueNewsTabletTest {

    @Test
    public void newsPagesOnOpensAnArticleAndKeepsItsListWhenTheUserComesBack() throws Exception {
        final HomeScreen home = Screens.start();
        Screens.waitFor(() -> Screens.texts(home.findViewById(R.id.news_feed)).contains("MORE NEWS"));
        Screens.tap(home.findViewById(R.id.news_feed), "MORE NEWS");
        ActivityController<LeagueNewsTablet> controller = Robolectric.buildActivity(LeagueNewsTablet.class,
                shadowOf(home).getNextStartedActivity()).setup();
        final ListView list = (ListView) controller.get().findViewById(R.id.news_links);
        Screens.waitFor(() -> list.getCount() > 0);
        assertEquals(Arrays.asList("Lakers hold off Celtics in opener",
                "Los Angeles opened Summer League with an 88-80 win over Boston.", "07/11/14 11:15 PM ET"),
                Screens.texts(list.getChildAt(0)));

        // Nearing the end of the list (the screen shows all of the first page) asks for the next
        // page, added below the first.
        Screens.waitFor(() -> list.getCount() > 5);
        assertEquals("Bulls guard named player of the day", Screens.texts(list.getAdapter().getView(5, null, list)).get(0));
        final int articles = list.getCount();

        list.performItemClick(list.getChildAt(0), 0, 0);
        final Activity article = Screens.next(controller.get());
        assertEquals(NewsArticleScreen.class, article.getClass());
        assertEquals(Arrays.asList("Lakers hold off Celtics in opener", "League Staff, 07/11/14 11:15 PM ET",
                "Los Angeles opened Summer League with an 88-80 win over Boston at the Center Arena.",
                "The Lakers led by 14 at the half and never trailed after the first quarter."),
                Screens.texts((View) article.findViewById(R.id.news_article_title).getParent()));
        final ImageView picture = (ImageView) article.findViewById(R.id.news_image);
        Screens.waitFor(() -> picture.getDrawable() != null);
        assertTrue(picture.isShown());

        // Back from the article: the pages already shown stay as they were (waited out as long as
        // a page takes to come).
        controller.pause().stop().start().resume();
        for (int waited = 0; waited < 3000; waited += 100) {
            Screens.idle(100);
        }
        assertEquals(articles, list.getCount());
    }
}
