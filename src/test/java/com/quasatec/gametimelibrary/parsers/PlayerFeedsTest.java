package com.quasatec.gametimelibrary.parsers;

import android.app.Application;

import com.quasatec.gametimelibrary.models.PlayerBasic;
import com.quasatec.gametimelibrary.models.PlayerDetail;
import com.quasatec.gametimelibrary.models.PlayerList;
import com.quasatec.gametimelibrary.models.SeasonStats;
import com.quasatec.gametimelibrary.models.TeamRoster;
import com.quasatec.gametimelibrary.models.TeamStatistic;
import com.quasatec.gametimelibrary.models.TeamStatistics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The players list, player card, roster and team statistics feeds of the stand-in, read as the
 * players, player details and team screens read them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerFeedsTest {

    @Before
    public void setUp() throws Exception {
        LeagueStandIn.load();
    }

    @Test
    public void playersListComesByLastNameAndFiltersByNamePrefix() throws Exception {
        PlayerList playerList = new PlayerListParser().parse(LeagueStandIn.open("xml/sl/players.xml")).getCachedData();

        assertEquals(18, playerList.getPlayers().size());
        assertEquals("Allen, Trey", playerList.getPlayers().get(0).getName());
        List<PlayerBasic> found = playerList.getPlayers("ca");
        assertEquals(2, found.size());
        assertEquals("Carter, Jalen", found.get(0).getName());
        assertEquals("Stone, Caleb", found.get(1).getName());
        assertEquals("2030303", found.get(1).getPlayerId());
    }

    @Test
    public void playerCardGivesTheCardAndTheSeasonAndCareerTables() throws Exception {
        PlayerDetail card = new PlayerDetailsParser().parse(LeagueStandIn.open("xml/sl/players/2030403.xml"))
                .getCachedData();

        assertEquals("Victor Lane", card.getPlayerFullName());
        assertEquals("6'10\"", card.getHeight());
        assertEquals("12/25/91", card.getBirthday());
        assertEquals("Forward-Center", card.getPosition());
        assertEquals("Lakers", card.getTeamInfo().getMascotName());
        assertEquals("Eastgate/Canada", card.getSchoolAndCountry());
        List<SeasonStats> seasons = card.getSeasonStats();
        assertEquals(2, seasons.size());
        assertEquals("2014", seasons.get(0).getSeason());
        assertEquals("29.8", seasons.get(0).getPoints());
        assertEquals("28.1", card.getCareerStats().getPoints());
    }

    @Test
    public void rosterListsTheTeamsPlayers() throws Exception {
        TeamRoster roster = new TeamRosterParser().parse(LeagueStandIn.open("xml/sl/teams/lakers/roster.xml"))
                .getCachedData();

        assertEquals(3, roster.getPlayers().size());
        PlayerDetail player = roster.getPlayers().get(2);
        assertEquals("34", player.getJerseyNumber());
        assertEquals("Victor Lane", player.getFullNameForTeamRoster());
        assertEquals("F-C", player.getPositionAbbr());
    }

    @Test
    public void teamStatisticsGiveEachCategoryWithItsRank() throws Exception {
        TeamStatistics statistics = new TeamStatisticsParser()
                .parse(LeagueStandIn.open("xml/sl/teams/lakers/stats.xml")).getCachedData();

        assertEquals("91.5", statistics.getValue("pts"));
        assertEquals("7.5", statistics.getValue("tu"));
        assertEquals(12, statistics.getTeamStatistics().size());
        TeamStatistic threePoints = statistics.getTeamStatistics().get(7);
        assertEquals("3-Point %", threePoints.getCategoryName());
        assertEquals("44.3", threePoints.getValue());
        assertEquals("1", threePoints.getRank());
    }

    @Test
    public void malformedFeedsEndAsParseErrors() throws Exception {
        assertNull(new PlayerListParser().parse(truncated("<pls><pl i=\"2030601\" fn=")));
        assertNull(new PlayerDetailsParser().parse(truncated("<pl i=\"2030403\"><se mpg=")));
        assertNull(new TeamRosterParser().parse(truncated("<roster><pl i=\"2030401\" fn=")));
        assertNull(new TeamStatisticsParser().parse(truncated("<ts><s id=\"pts\" n=")));
    }

    private static ByteArrayInputStream truncated(String xml) {
        return new ByteArrayInputStream(xml.getBytes());
    }
}
