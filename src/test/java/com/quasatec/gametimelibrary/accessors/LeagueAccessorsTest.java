package com.quasatec.gametimelibrary.accessors;

import android.app.Activity;
import android.app.Application;

import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GameDetail;
import com.quasatec.gametimelibrary.models.GameStatus;
import com.quasatec.gametimelibrary.models.PlayerBasic;
import com.quasatec.gametimelibrary.models.PlayerList;
import com.quasatec.gametimelibrary.parsers.GameScoresParser;
import com.quasatec.gametimelibrary.parsers.LeagueStandIn;
import com.quasatec.gametimelibrary.parsers.LeagueStandIn.Result;
import com.quasatec.gametimelibrary.parsers.PlayerListParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The game detail accessor and the player search, against the feed stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeagueAccessorsTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        LeagueStandIn.load();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void gameDetailArrivesWithTheStateOfItsGame() throws Exception {
        Game live = new GameScoresParser().parse(LeagueStandIn.open("5s/xml/sl/scores/20140721/games.xml"))
                .getCachedData().getGameList().get(1);
        Result<GameDetail> result = new Result<GameDetail>();
        GameDetailAccessor accessor = new GameDetailAccessor(activity, live);
        accessor.addListener(result);
        accessor.registerReceiver();

        accessor.fetch();
        GameDetail detail = result.await();
        accessor.unregisterReceiver();

        assertEquals(GameStatus.LIVE, detail.getGameStatus());
        assertEquals("55", detail.getHomeTeamDetail().getScore());
    }

    @Test
    public void aSearchStartedBeforeThePlayersArriveWaitsForThem() throws Exception {
        final Result<List<PlayerBasic>> found = new Result<List<PlayerBasic>>();
        PlayerSearchAccessor search = new PlayerSearchAccessor(activity, new PlayerSearchAccessor.OnRetrievePlayer() {
            @Override
            public void onRetrievePlayer(List<PlayerBasic> players) {
                found.onRetrieved(players);
            }
        }, "jordan w", null);
        search.execute();
        PlayerList players = new PlayerListParser().parse(LeagueStandIn.open("xml/sl/players.xml")).getCachedData();

        search.setPlayerList(players);
        List<PlayerBasic> matches = found.await();

        assertEquals(1, matches.size());
        assertEquals("Webb, Jordan", matches.get(0).getName());
    }
}
