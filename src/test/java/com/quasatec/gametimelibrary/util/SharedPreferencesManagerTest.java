package com.quasatec.gametimelibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quasatec.gametimelibrary.models.TeamLinkedHashMap;
import com.quasatec.gametimelibrary.parsers.LeagueStandIn;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.parsers.MasterConfigParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesManagerTest {
    private static final String TEAMS = "stubs/www/data.league.example/data/json/sl/teams.json";

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)), "UTF-8");
    }

    /** The state of a process that has just started: nothing in memory. */
    private static void newStart() {
        MasterConfig.getInstance().set(new MasterConfig());
        LibraryUtilities.setTeamResources(new TeamLinkedHashMap());
    }

    @Test
    public void aNewStartRestoresTheSavedConfigAndTeams() throws Exception {
        String savedConfig = LeagueStandIn.config().replace("\"minimumVersion\": 0", "\"minimumVersion\": 7");
        MasterConfig.getInstance().set(MasterConfigParser.parse(savedConfig));
        SharedPreferencesManager.saveMasterConfigJson(savedConfig);
        SharedPreferencesManager.saveTeamJson(read(TEAMS));
        newStart();

        SharedPreferencesManager.loadSharedPreferences(400, 400);

        assertEquals(7, MasterConfig.getInstance().getMinimumVersion());
        assertEquals("Boston Celtics", LibraryUtilities.getTeamResources().get("BOS").getFullTeamName());
        assertTrue(SharedPreferencesManager.getMasterConfigExpiryTime() > System.currentTimeMillis());
    }

    @Test
    public void aFirstRunLoadsTheShippedConfigAndLeavesItDueForAFetch() {
        newStart();

        SharedPreferencesManager.loadSharedPreferences(400, 400);

        assertEquals("20140711", MasterConfig.getInstance().getStartDate());
        assertEquals(0, SharedPreferencesManager.getMasterConfigExpiryTime());
    }
}
