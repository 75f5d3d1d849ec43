package com.quasatec.gametimelibrary.parsers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.models.TeamLinkedHashMap;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;


@RunWith(RobolectricTestRunner.class)
public class MasterConfigTest {
    private MasterConfig config;

    @Before
    public void setUp() throws Exception {
        config = MasterConfig.getInstance();
        config.set(MasterConfigParser.parse(LeagueStandIn.config()));
    }

    @Test
    public void sampleConfigAnswersItsGetters() {
        assertEquals(0, config.getMinimumVersion());
        assertEquals(3600, config.getRefreshInterval());
        assertEquals("20140711", config.getStartDate());
        assertTrue(config.getLiveVideo());
        assertFalse(config.isFreeWheelAdsEnabled());
        assertEquals(900, config.getGamePulseEnableBefore());
        assertEquals(900, config.getAdConfigRefreshInterval());
        assertEquals(86400, config.getTeamsRefreshInterval());

        // Today is past the season, so the schedule date is its last day.
        assertEquals("https://data.league.example/data/5s/xml/sl/scores/20140721/games.xml",
                config.getDailyScoresUrl(CalendarUtilities.getValidScheduleDateFromToday()));
        assertEquals("https://data.league.example/data/xml/sl/news/BOS/page2.xml", config.getTeamNewsUrl("BOS", "2"));
        assertEquals("https://data.league.example/data/10s/json/connected/android/1.1/sl/cfg/slConfig.json",
                config.getLeaguePassConfig(Library.getClientType()));
        assertEquals("https://cdn.media.example/logos/sl/", config.getLogosUrl());
    }

    @Test
    public void teamsParserFillsTheTeamTables() throws Exception {
        LibraryUtilities.setTeamResources(new TeamLinkedHashMap());

        TeamsParser.fetchTeams();
        LeagueStandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !LibraryUtilities.getTeamResources().isEmpty();
            }
        });

        assertArrayEquals(new String[] {"BOS", "CHI", "MIA", "LAL", "SAC", "DLS"}, LibraryUtilities.getLeagueTeamAbbrs());
        TeamInfo lakers = LibraryUtilities.getTeamResources().get("LAL");
        assertEquals("Los Angeles Lakers", lakers.getFullTeamName());
        assertEquals("lakers", lakers.getUrlName());
        assertEquals(1, lakers.getConference());
        assertEquals(Color.parseColor("#552583"), lakers.getTeamColour());
        assertEquals("Select", LibraryUtilities.getTeamResources().get("DLS").getMascotName());
        assertTrue(SharedPreferencesManager.getTeamsJsonExpiryTime() > System.currentTimeMillis());
    }
}
