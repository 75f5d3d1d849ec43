package com.quasatec.gametimelibrary.parsers;

import android.app.Application;

import com.quasatec.gametimelibrary.models.Match;
import com.quasatec.gametimelibrary.models.TeamStandings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The standings and bracket feeds of the stand-in, read as the standings tables and the bracket
 * boxes read them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StandingsFeedTest {

    @Before
    public void setUp() throws Exception {
        LeagueStandIn.load();
    }

    @Test
    public void conferenceStandingsGiveWestThenEastWithGamesBack() throws Exception {
        Vector<TeamStandings> table = new LeagueStandingsConferenceParser()
                .parse(LeagueStandIn.open("xml/conf_standings.xml")).getCachedData();

        assertEquals(8, table.size());
        assertEquals(TeamStandings.WEST_HEADER, table.get(0).getDisplayType());
        assertEquals("LAL", table.get(1).getAbbreviation());
        assertEquals("4.5", table.get(3).getConferenceGamesBackAsString());
        assertEquals(TeamStandings.EAST_HEADER, table.get(4).getDisplayType());
        assertEquals("Chicago", table.get(6).getCity());
    }

    @Test
    public void bracketGivesEachBoxItsGameAndTeams() throws Exception {
        HashMap<String, Match> bracket = new SummerLeagueBracketParser()
                .parse(LeagueStandIn.open("10s/xml/sl/bracket.xml")).getCachedData();

        assertEquals(5, bracket.size());
        Match semifinal = bracket.get("40");
        assertEquals("1421400012", semifinal.getGameId());
        assertEquals("20140719", semifinal.getGameDate());
        assertEquals("LAL", semifinal.getTeam1().getName());
        assertEquals("1", semifinal.getTeam1().getSeed());
        semifinal.initSeriesData();
        assertTrue(semifinal.isOver());
        assertEquals("Lakers Win 1-0", semifinal.toString());
        Match championship = bracket.get("50");
        championship.initSeriesData();
        assertEquals(0, championship.getTeam2().getWins());
        assertEquals("Series tied 0-0", championship.toString());
    }

    @Test
    public void malformedFeedsOrUnknownTeamsEndAsParseErrors() throws Exception {
        assertNull(new LeagueStandingsDivisionParser().parse(feed("<sta><co val=\"Summer\"><di val=")));
        assertNull(new LeagueStandingsDivisionParser()
                .parse(feed("<sta><co val=\"Summer\"><di val=\"Group A\"><t a=\"XYZ\" w=\"1\" l=\"0\"/></di></co></sta>")));
        assertNull(new SummerLeagueBracketParser().parse(feed("<br><seri id=\"40:0|50:0\" gameId=")));
    }

    private static ByteArrayInputStream feed(String xml) {
        return new ByteArrayInputStream(xml.getBytes());
    }
}
