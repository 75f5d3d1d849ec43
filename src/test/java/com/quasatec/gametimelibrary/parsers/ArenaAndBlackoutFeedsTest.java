package com.quasatec.gametimelibrary.parsers;

import android.app.Application;

import com.quasatec.gametimelibrary.models.Arena;
import com.quasatec.gametimelibrary.models.BlackoutAppDeeplinkModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;

/**
 * The arenas and blackout app links feeds of the stand-in, read as the arena screen and the
 * blackout dialog read them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArenaAndBlackoutFeedsTest {

    @Test
    public void everyTeamHasItsArenaWithPhoneAndPages() throws Exception {
        HashMap<String, Arena> arenas = new ArenaParser().parse(LeagueStandIn.open("xml/arenas.xml")).getCachedData();

        assertEquals(6, arenas.size());
        Arena boston = arenas.get("BOS");
        assertEquals("Center Arena", boston.getName());
        assertEquals("702-555-0101", boston.getPhoneNumber());
        assertEquals("https://www.league.example/arenas/bos/directions.html", boston.getDirection());
        assertEquals("https://www.league.example/arenas/bos/seating.html", boston.getSeating());
        assertEquals("https://www.league.example/tickets/bos", boston.getTickets());
        assertEquals("South Pavilion", arenas.get("DLS").getName());
    }

    @Test
    public void anUnreadableArenasFeedGivesAnEmptyMap() {
        // The arena screen reports an error for an empty map.
        assertEquals(0, new ArenaParser().parse(new ByteArrayInputStream("Not found".getBytes())).getCachedData().size());
    }

    @Test
    public void blackoutRuleOffersItsApps() throws Exception {
        BlackoutAppDeeplinkModel lakers = new BlackoutAppDeeplinkRulesParser()
                .parse(LeagueStandIn.open("json/blackout_app_links.json")).getCachedData().getLALakersBlackoutModel();

        assertEquals("This game is blacked out in your area. Watch it in one of these apps:", lakers.getMessage());
        assertEquals(2, lakers.getBlackoutAppModels().size());
        assertEquals("Regional Sports App", lakers.getBlackoutAppModels().get(0).getTitle());
        assertEquals("com.sportsapp.example.regional", lakers.getBlackoutAppModels().get(0).getAppLink());
    }
}
