package com.quasatec.gametimelibrary.parsers;

import android.app.Activity;
import android.app.Application;

import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.models.HomeScreenFeedVideo;
import com.quasatec.gametimelibrary.models.HomeScreenXmlContent;
import com.quasatec.gametimelibrary.models.NewsArticle;
import com.quasatec.gametimelibrary.models.SeriesHubScreenXmlContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The dashboard feeds of the stand-in (league, team, series hub), read as the dashboards' controls
 * read them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DashboardFeedTest {

    @Before
    public void setUp() throws Exception {
        LeagueStandIn.load();
    }

    @Test
    public void teamDashboardArrivesFromTheTeamUrlOfTheMasterConfig() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LeagueStandIn.Result<HomeScreenXmlContent> result = new LeagueStandIn.Result<HomeScreenXmlContent>();
        FeedAccessor<HomeScreenXmlContent> accessor = new FeedAccessor<HomeScreenXmlContent>(activity,
                MasterConfig.getInstance().getHomeScreenTeamContentUrl("LAL"), HomeScreenXmlParser.class);
        accessor.addListener(result);
        accessor.registerReceiver();

        accessor.fetch();
        HomeScreenXmlContent content = result.await();

        assertEquals("Los Angeles Lakers open camp in Las Vegas", content.getNewsArticles().get(0).getTitle());
        assertEquals("sl_v_lal_01", content.getVideos().get(0).getAdVideoId());
        assertNull(content.getBreakingNews());
    }

    @Test
    public void leagueDashboardGivesHeadlinesHeroVideosAndBreakingNews() throws Exception {
        HomeScreenXmlContent content = new HomeScreenXmlParser()
                .parse(LeagueStandIn.open("10s/xml/sl/dashboard/league.xml")).getCachedData();

        assertEquals(4, content.getNewsArticles().size());
        NewsArticle first = content.getNewsArticles().get(0);
        assertEquals("Lakers hold off Celtics in opener", first.getTitle());
        assertEquals("League Staff", first.getAuthor());
        assertEquals("07/11/14 11:15 PM ET", first.getPubDate12());
        assertEquals("https://cdn.media.example/news/lal_bos_640.jpg", first.getImages().get(640));

        assertEquals(3, content.getVideos().size());
        HomeScreenFeedVideo recap = content.getVideos().get(1);
        assertEquals("sl_v_002", recap.getAdVideoId());
        assertEquals("Lakers vs. Celtics Recap", recap.getTitle());
        assertEquals("Los Angeles beats Boston 88-80.", recap.getDescription());
        assertEquals(Arrays.asList("LAL", "BOS"), recap.getCategories());
        assertEquals("https://cdn.media.example/video/sl/sl_v_002_400.mp4", recap.getUrl(1));
        assertEquals("https://cdn.media.example/video/sl/sl_v_002_1500.mp4", recap.getUrl(3));

        assertEquals("article", content.getBreakingNews().getMainItemCategory());
        assertEquals("BREAKING: Final moves to 9 PM ET tonight", content.getBreakingNews().getTitle());
    }

    @Test
    public void aVideoWithoutTheAskedQualityFallsBackToTheLowLink() throws Exception {
        HomeScreenFeedVideo video = new HomeScreenFeedVideo("t", "d", "07/20/14 22:00:00 ET", "id", null,
                "low.mp4", "", null, null, null);

        assertEquals("low.mp4", video.getUrl(2));
        assertEquals("low.mp4", video.getUrl(3));
    }

    @Test
    public void seriesHubFeedHasTheFormOfTheDashboards() throws Exception {
        SeriesHubScreenXmlContent content = new SeriesHubScreenXmlParser()
                .parse(LeagueStandIn.open("xml/series/50/hub.xml")).getCachedData();

        assertEquals("Final preview: Celtics at Lakers", content.getNewsArticles().get(0).getTitle());
        assertEquals(1, content.getVideos().size());
    }
}
