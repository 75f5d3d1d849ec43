package com.quasatec.gametimelibrary.parsers;

import android.app.Application;

import com.quasatec.gametimelibrary.models.ClassicGames;
import com.quasatec.gametimelibrary.models.RssItem;
import com.quasatec.gametimelibrary.models.VODListItem;
import com.quasatec.gametimelibrary.models.VideoListItemInfo;
import com.quasatec.gametimelibrary.util.VideoUrlGenerator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Arrays;
import java.util.Vector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The video feeds of the stand-in: the video-on-demand menu, its RSS lists, a game's highlights
 * and the classic games, read as the video screens read them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoFeedsTest {

    /** Stand for the app's menu, list, team and League Pass screens. */
    static class MenuScreen { }
    static class ListScreen { }
    static class TeamScreen { }
    static class LeaguePassScreen { }

    private static final String VIDEO = "stubs/www/data.league.example/video/";

    @Before
    public void setUp() throws Exception {
        LeagueStandIn.load();
        VideoOnDemandJSONParser.setVideoScreenClasses(MenuScreen.class, ListScreen.class, TeamScreen.class,
                LeaguePassScreen.class);
    }

    @Test
    public void videoMenuOpensListsTeamsAndLeaguePass() throws Exception {
        VideoListItemInfo root = new VideoOnDemandJSONParser()
                .parse(LeagueStandIn.open("json/sl/vod.json")).getCachedData();

        assertEquals(root, VideoListItemInfo.getRootVideoListItem());
        assertEquals(5, root.getSubsectionList().size());
        VideoListItemInfo topPlays = VideoListItemInfo.getVideoListItemInfo("Top Plays");
        assertEquals("https://data.league.example/video/sl/top_plays_{{articleIndex}}.xml", topPlays.getUrlGeneratorString());
        assertEquals("true", VideoListItemInfo.getVideoListItemInfo("Summer League Live").getIsPremium());
        assertEquals("leaguepass", VideoListItemInfo.getVideoListItemInfo("Summer League Live").getType());

        // The team channel's teams are registered under their abbreviations, with their feeds.
        VideoListItemInfo boston = VideoListItemInfo.getVideoListItemInfo("BOS");
        assertEquals("Celtics", boston.getTitle());
        assertEquals("https://data.league.example/video/sl/teams/bos_{{articleIndex}}.xml",
                VideoUrlGenerator.getTeamVideoUrl("BOS"));
        assertEquals("League Video: Interviews", VideoListItemInfo.getVideoListItemInfo("Interviews").getEventDetail());
    }

    @Test
    public void videoListPagesGiveTheirVideosAndThenNone() throws Exception {
        Vector<RssItem> page1 = new VideoRssFeedParser().parse(new FileInputStream(VIDEO + "sl/top_plays_1.xml")).getCachedData();
        Vector<RssItem> page3 = new VideoRssFeedParser().parse(new FileInputStream(VIDEO + "sl/top_plays_3.xml")).getCachedData();

        assertEquals(3, page1.size());
        RssItem dunks = page1.get(0);
        assertEquals("Top 5 Dunks: Day 1", dunks.getString("title"));
        assertEquals("https://cdn.media.example/video/sl/sl_tp_001_400.mp4", dunks.get("link"));
        assertEquals("sl_tp_001", dunks.getString("adVideoID"));
        assertEquals("https://www.league.example/video/sl_tp_001", dunks.get("webLink"));
        Date published = new SimpleDateFormat("yyyyMMdd HH:mm Z", Locale.US).parse("20140711 22:30 -0700");
        assertEquals(published, dunks.getDate().getTime());
        assertEquals(new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(published), dunks.getDateString());
        assertEquals("https://cdn.media.example/video/sl/sl_tp_001_320.jpg", dunks.getImages().get(320));
        assertEquals(0, page3.size());
    }

    @Test
    public void gameHighlightsHaveTheRecapAndEachTeamsHighlights() throws Exception {
        Vector<RssItem> highlights = new GameHighlightsRssFeedParser()
                .parse(new FileInputStream(VIDEO + "1421400001/low.xml")).getCachedData();

        assertEquals(3, highlights.size());
        assertTrue(highlights.get(0).getString("title").contains(" vs"));
        assertEquals(Arrays.asList("LAL", "BOS"), highlights.get(0).getCategories());
        assertFalse(highlights.get(1).getString("title").contains(" vs"));
    }

    @Test
    public void allStarChannelListKeepsTheMenuAsData() throws Exception {
        VODListItem root = new VODListItemParser().parse(LeagueStandIn.open("json/sl/vod.json")).getCachedData();

        assertEquals(5, root.getSubchannels().size());
        VODListItem live = root.getSubchannels().get(4);
        assertEquals("leaguepass", live.getType());
        assertTrue(live.isPaid());
        assertEquals(6, root.getSubchannels().get(2).getSubchannels().size());
    }

    @Test
    public void classicGamesGiveLeaguePassTheirGameInfo() throws Exception {
        ClassicGames classicGames = new ClassicGamesParser().parse(LeagueStandIn.open("json/classic_games.json")).getCachedData();

        assertEquals(2, classicGames.getClassicGameItemList().size());
        ClassicGames.ClassicGameItem finalGame = classicGames.getClassicGameItemList().get(0);
        assertEquals("2013 Final: Kings vs. Suns", finalGame.getTitle());
        assertArrayEquals(new String[] {"1421300016", "Final", "SAC PHX", "SAC", "2013/07/22", "0", "SAC", "PHX"},
                finalGame.getGameInfo());
    }
}
