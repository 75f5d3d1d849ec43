package com.quasatec.gametimelibrary.parsers;

import android.app.Application;

import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GameDetail;
import com.quasatec.gametimelibrary.models.GameOverview;
import com.quasatec.gametimelibrary.models.GamesList;
import com.quasatec.gametimelibrary.models.Player;
import com.quasatec.gametimelibrary.models.TeamDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The scores, game detail, play-by-play, preview and recap feeds of the stand-in, read as the game
 * tiles and the game centre read them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GamesFeedTest {

    @Before
    public void setUp() throws Exception {
        LeagueStandIn.load();
    }

    @Test
    public void dailyScoresGiveEachGameWithItsStateScoresAndStreams() throws Exception {
        GamesList scores = new GameScoresParser().parse(LeagueStandIn.open("5s/xml/sl/scores/20140721/games.xml"))
                .getCachedData();
        List<Game> games = scores.getGameList();
        assertEquals(3, games.size());

        Game finalGame = games.get(0);
        assertEquals("1421400014", finalGame.getGameId());
        assertEquals("FINAL", finalGame.getStatus());
        assertEquals("74", finalGame.getAwayTeamScore());
        assertEquals("(2-3)", finalGame.getHomeTeam().getRecord());
        assertEquals("D-League", finalGame.getHomeTeam().getCity());
        assertTrue(finalGame.isArchivedVideoAvailable());
        assertEquals(21, finalGame.getDate().get(Calendar.DAY_OF_MONTH));

        Game live = games.get(1);
        assertEquals("Q3  /  4:12", live.getStatus());
        assertTrue(live.isLeaguePassBroadcastAvailable());
        assertTrue(live.isStreamOnLiveAvailable());
        assertEquals("SUMMER LEAGUE LIVE", live.getHomeStreamBroadcaster());

        Game scheduled = games.get(2);
        assertTrue(scheduled.isScheduled());
        assertEquals("", scheduled.getHomeTeamScore());
        assertEquals("(3) ", scheduled.getAwayTeam().getSeed());
        assertEquals("Los Angeles", scheduled.getHomeTeam().getCity());
        assertEquals("ESPN", scheduled.getBroadcaster().toString());
        assertFalse(scheduled.isArchivedVideoAvailable());
    }

    @Test
    public void aDayWithoutGamesGivesAnEmptyList() throws Exception {
        GamesList scores = new GameScoresParser().parse(LeagueStandIn.open("5s/xml/sl/scores/20140713/games.xml"))
                .getCachedData();

        assertTrue(scores.getGameList().isEmpty());
    }

    @Test
    public void aTeamScheduleDatesEachGameByItsOwnDate() throws Exception {
        List<Game> games = new GameScoresParser()
                .parse(LeagueStandIn.open("10s/xml/sl/teams/celtics/schedule.xml")).getCachedData().getGameList();

        assertEquals(6, games.size());
        assertEquals(11, games.get(0).getDate().get(Calendar.DAY_OF_MONTH));
        assertEquals(14, games.get(1).getDate().get(Calendar.DAY_OF_MONTH));
        assertEquals(21, games.get(5).getDate().get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void gameDetailGivesTheScoreboardBoxScoreAndLastMeeting() throws Exception {
        GameDetail live = new GameDetailParser()
                .parse(LeagueStandIn.open("5s/xml/sl/scores/gamedetail/1421400015_gamedetail.xml")).getCachedData();
        assertEquals(3, live.getPeriod());
        assertEquals("4:12", live.getLiveClock());
        TeamDetail away = live.getAwayTeamDetail();
        assertEquals("MIA", away.getTeamAbbr());
        assertEquals("52", away.getScore());
        assertEquals("17", away.getString("q3"));
        assertEquals("", away.getString("q4"));
        assertEquals("45.5", away.getFGPercentage());
        assertEquals("4", away.getStatistics().getString("ble"));
        assertEquals("0.463", away.getSeasonAverage().getString("fgp"));
        Player player = live.getHomeTeamDetail().getPlayers().get(0);
        assertEquals("D", player.getString("fi"));
        assertEquals("Cole", player.getString("ln"));
        assertEquals("22", player.getString("pts"));
        assertEquals("9/21", player.getStatistics().getString("fgm") + "/" + player.getStatistics().getString("fga"));
        assertEquals("1", player.getStatistics().getString("court"));
        assertNull(live.getLastMeeting());

        GameDetail scheduled = new GameDetailParser()
                .parse(LeagueStandIn.open("5s/xml/sl/scores/gamedetail/1421400016_gamedetail.xml")).getCachedData();
        assertEquals("LAL 88, BOS 80", scheduled.getLastMeeting().getString("res"));
        assertEquals("LAL 1-0", scheduled.getSeriesStringWithTeamCode());
        assertTrue(scheduled.getHomeTeamDetail().getPlayers().isEmpty());
    }

    @Test
    public void previewsAndRecapsGiveTheirTextAndPostingTime() throws Exception {
        GameOverview recap = new GameOverviewParser().parse(LeagueStandIn.open("xml/sl/recap/1421400001.xml"))
                .getCachedData();
        assertEquals("The Lakers beat the Celtics 88-80. Isaiah Grant led all scorers with 32 points.",
                recap.getText());
        Calendar posted = recap.getDate();
        posted.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
        assertEquals(23, posted.get(Calendar.HOUR_OF_DAY));
        assertEquals(11, posted.get(Calendar.DAY_OF_MONTH));

        GameOverview preview = new GameOverviewParser().parse(LeagueStandIn.open("xml/sl/preview/1421400016.xml"))
                .getCachedData();
        assertTrue(preview.getText().startsWith("The Lakers and the Celtics meet again"));
    }

    @Test
    public void malformedFeedsEndAsParseErrors() throws Exception {
        assertTrue(new GameScoresParser().parse(truncated("<ds d=\"20140721\"><g i=\"1421400014\" st="))
                .getCachedData().getGameList().isEmpty());
        assertNull(new GameDetailParser().parse(truncated("<gd st=\"Q3\"><v a=\"MIA\"><t fgm=")));
        assertNull(new PlayByPlayParser().parse(truncated("<pbp><p cl=\"6:00\" de=")));
        assertNull(new GameOverviewParser().parse(truncated("<go d=\"20140711 23:30:00 -0400\">The Lakers")));
    }

    private static InputStream truncated(String xml) {
        return new ByteArrayInputStream(xml.getBytes());
    }
}
