package com.quasatec.gametimelibrary.parsers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Color;

import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.models.TeamLinkedHashMap;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;

import org.json.JSONException;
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

    @Test
    public void aTeamWithAnEmptyColourIsRefusedAndTheTeamTablesStay() throws Exception {
        LeagueStandIn.load();
        try {
            TeamsParser.setTeams("{\"teams\":[{\"key\":\"BOS\",\"city\":\"Boston\",\"mascotName\":\"Celtics\",\"colour\":\"\"}]}");
            fail();
        } catch (JSONException expected) {
        }
        assertEquals(6, LibraryUtilities.getLeagueTeamAbbrs().length);
    }
}
