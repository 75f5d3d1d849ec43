package com.quasatec.gametimebig.homescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midavel.summerleague.R;
import com.quasatec.gametimebig.DetailsActivity;
import com.quasatec.gametimebig.TabletSteps;
import com.quasatec.gametimebig.league.LeagueNewsTablet;
import com.quasatec.gametimebig.news.NewsArticleScreen;
import com.quasatec.gametimebig.summerleague.SummerLeagueBracketActivity;
import com.quasatec.gametime.WebViewScreen;
import com.quasatec.gametime.league.stats.Top10BaseLeaderActivity;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.NewsArticle;
import com.quasatec.summerleague.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge")
public class HomeScreenTest {

    @Test
    public void dashboardShowsItsFeedsAndEachItemOpensItsScreen() throws Exception {
        final HomeScreen home = TabletSteps.home();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.texts(home.findViewById(R.id.twitter_feed)).contains("Semifinals are set. Who takes the title?")
                        && Screens.texts(home.findViewById(R.id.leader_tiles)).contains("J. CARTER")
                        && Screens.texts(home.findViewById(R.id.news_feed)).contains("Heat edge Select in quarterfinal");
            }
        });
        assertEquals("Summer League 2014", text(home, R.id.hero_title));
        assertEquals("BREAKING: Final moves to 9 PM ET tonight", text(home, R.id.breaking_news_text));
        assertTrue(Screens.texts(home.findViewById(R.id.leader_tiles)).containsAll(Arrays.asList("PPG", "BOS", "31.6")));
        assertTrue(home.findViewById(R.id.view_summer_league_bracket).isShown());
        assertTrue(home.findViewById(R.id.pencil_ad_banner).isShown());
        // Headlines and tweets in dark text on the white tablet home.
        View headline = home.findViewById(R.id.news_feed).findViewById(R.id.title);
        assertNotEquals(Color.WHITE, ((TextView) headline).getCurrentTextColor());
        assertNotEquals(Color.WHITE, ((TextView) home.findViewById(R.id.tweet_text)).getCurrentTextColor());
        // The scheduled game's tile greys its date along with its start time.
        View scheduled = Screens.tile(home, "9:00 PM ET");
        assertEquals(home.getResources().getColor(R.color.grey_text_dark), Screens.shownText(scheduled, "07/21").getCurrentTextColor());

        Screens.tap(home.findViewById(R.id.games_horizontal_list_view), Screens.tile(home, "74"));
        assertEquals("1421400014", ((Game) Screens.started(home, DetailsActivity.class).getParcelableExtra("game")).getGameId());
        Screens.tap(home.findViewById(R.id.news_feed), "Heat edge Select in quarterfinal");
        assertEquals("Heat edge Select in quarterfinal",
                ((NewsArticle) Screens.started(home, NewsArticleScreen.class).getSerializableExtra("article")).getTitle());
        home.findViewById(R.id.breaking_news_text).performClick();
        assertEquals("BREAKING: Final moves to 9 PM ET tonight",
                ((NewsArticle) Screens.started(home, NewsArticleScreen.class).getSerializableExtra("article")).getTitle());
        ((ViewGroup) home.findViewById(R.id.leader_tiles)).getChildAt(1).findViewById(R.id.leader_tile_touch).performClick();
        assertEquals("reb", Screens.started(home, Top10BaseLeaderActivity.class).getStringExtra("leader_detail_category"));
        Screens.tap(home.findViewById(R.id.news_feed), "MORE NEWS");
        Screens.started(home, LeagueNewsTablet.class);
        Screens.tap(home.findViewById(R.id.twitter_feed), "MORE TWEETS");
        assertEquals("@NBASummerLeague", Screens.started(home, WebViewScreen.class).getStringExtra("title"));
        home.findViewById(R.id.pencil_ad_onclick).performClick();
        assertEquals("https://www.league.example/tickets", Screens.started(home, WebViewScreen.class).getStringExtra("url"));
        home.findViewById(R.id.view_summer_league_bracket).performClick();
        Screens.started(home, SummerLeagueBracketActivity.class);
    }

    @Test
    @Config(qualifiers = "large-land")
    public void sevenInchTabletOnItsSideShowsBothColumnsSideBySideAndNoBracketButton() throws Exception {
        HomeScreen home = TabletSteps.home();
        View left = home.findViewById(R.id.home_left_side_container);
        View right = home.findViewById(R.id.page_content);
        assertEquals(left.getRight(), right.getLeft());
        assertEquals(left.getTop(), right.getTop());
        assertTrue(right.getRight() <= home.findViewById(R.id.tablet_drawer_content).getWidth());
        // The summer league bracket button is for extra-large screens only.
        assertFalse(home.findViewById(R.id.view_summer_league_bracket).isShown());
    }

    private static String text(HomeScreen home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
