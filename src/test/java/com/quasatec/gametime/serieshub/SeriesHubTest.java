package com.quasatec.gametime.serieshub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.midavel.summerleague.R;
import com.quasatec.gametime.homescreen.HomeScreen;
import com.quasatec.gametimelibrary.models.NewsArticle;
import com.quasatec.summerleague.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The series hub is linked from nothing in this build: it opens by its intent (the final, series
 * 40 of the playoffs' numbering, Celtics against Lakers).
 */
@RunWith(RobolectricTestRunner.class)
public class SeriesHubTest {

    @Test
    public void theHubShowsItsSeriesFeedsAndItsNewsPagesTheSeriesOwn() throws Exception {
        HomeScreen home = Screens.start();
        Intent intent = new Intent(home, SeriesHubScreen.class);
        intent.putExtra("playoff_series_id", "40");
        intent.putExtra("TEAM_ONE", "BOS");
        intent.putExtra("TEAM_TWO", "LAL");
        final SeriesHubScreen hub = (SeriesHubScreen) Screens.open(intent);
        final View screen = hub.getWindow().getDecorView();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.texts(screen).containsAll(Arrays.asList("Lakers vs. Celtics Recap", "9:00PM ET"))
                        && ((ViewGroup) hub.findViewById(R.id.news_feed)).getChildCount() > 0;
            }
        });
        assertTrue(Screens.texts(screen).containsAll(Arrays.asList("CELTICS VS LAKERS", "BOS", "LAL")));

        Screens.tap(screen, "Headlines");
        assertTrue(Screens.texts(hub.findViewById(R.id.news_feed)).contains("Final preview: Celtics at Lakers"));
        Screens.tap(screen, "MORE NEWS");
        Intent more = shadowOf(hub).getNextStartedActivity();
        assertEquals("40", more.getStringExtra(SeriesNews.SERIES_ID));
        final ListView rows = (ListView) Screens.open(more).findViewById(R.id.news_links);
        // Page 1 of the series' news, then its page 2; its empty page 3 ends the list.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Screens.texts(rows);
                return rows.getCount() >= 3;
            }
        });
        Screens.idle(2000);
        List<String> titles = new ArrayList<String>();
        for (int row = 0; row < rows.getCount(); row++) {
            titles.add(((NewsArticle) rows.getItemAtPosition(row)).getTitle());
        }
        assertEquals(Arrays.asList("Final preview: Celtics at Lakers", "Celtics beat Bulls to reach the final",
                "Lakers unbeaten through the bracket"), titles);
    }
}
