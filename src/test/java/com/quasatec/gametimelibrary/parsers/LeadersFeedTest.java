package com.quasatec.gametimelibrary.parsers;

import android.app.Application;

import com.quasatec.gametimelibrary.models.PlayerLeader;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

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
 * The leader boards and the top players of each category, read as the league and team leader
 * screens read them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeadersFeedTest {

    @Before
    public void setUp() throws Exception {
        LeagueStandIn.load();
    }

    @Test
    public void categoryLeadersComeBestFirstWithTheCardOfTheFirst() throws Exception {
        String guardsUrl = MasterConfig.getInstance().getLeaderDetailUrl(LibraryUtilities.statCategories.get("pts"), "_g");

        List<PlayerLeader> leaders = new PlayerLeadersParser().parse(LibraryUtilities.streamFromURL(guardsUrl))
                .getCachedData();

        assertEquals(7, leaders.size());
        assertEquals("Jalen Carter", leaders.get(0).getFullName());
        assertEquals("Guard", leaders.get(0).getFullPosition());
        assertEquals("Marcus Reid", leaders.get(5).getFullName());
        assertEquals("7", leaders.get(0).getJerseyNumber());
        assertEquals("Oak Ridge/USA", leaders.get(0).getPlayerDetail().getSchoolAndCountry());
        assertNull(leaders.get(1).getPlayerDetail());
    }

    @Test
    public void malformedFeedsEndAsParseErrors() throws Exception {
        assertNull(new LeaderBoardParser().parse(truncated("<lb><l cat=\"pts\" i=")));
        assertNull(new PlayerLeadersParser().parse(truncated("<ldr><pl i=\"2030101\" fn=")));
    }

    private static ByteArrayInputStream truncated(String xml) {
        return new ByteArrayInputStream(xml.getBytes());
    }
}
