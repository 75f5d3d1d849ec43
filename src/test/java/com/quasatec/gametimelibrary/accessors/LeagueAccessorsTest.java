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
import com.quasatec.gametimelibrary.parsers.PlayerListParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;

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
        final GameDetail[] result = new GameDetail[1];
        GameDetailAccessor accessor = new GameDetailAccessor(activity, live);
        accessor.addListener(new FeedAccessor.OnRetrieved<GameDetail>() {
            @Override
            public void onRetrieved(GameDetail gameDetail) {
                result[0] = gameDetail;
            }
        });
        accessor.registerReceiver();

        accessor.fetch();
        LeagueStandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });
        accessor.unregisterReceiver();

        assertEquals(GameStatus.LIVE, result[0].getGameStatus());
        assertEquals("55", result[0].getHomeTeamDetail().getScore());
    }

    @Test
    public void aSearchStartedBeforeThePlayersArriveWaitsForThem() throws Exception {
        final List<?>[] found = new List<?>[1];
        PlayerSearchAccessor search = new PlayerSearchAccessor(activity, new PlayerSearchAccessor.OnRetrievePlayer() {
            @Override
            public void onRetrievePlayer(List<PlayerBasic> players) {
                found[0] = players;
            }
        }, "jordan w", null);
        search.execute();
        PlayerList players = new PlayerListParser().parse(LeagueStandIn.open("xml/sl/players.xml")).getCachedData();

        search.setPlayerList(players);
        LeagueStandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return found[0] != null;
            }
        });

        assertEquals(1, found[0].size());
        assertEquals("Webb, Jordan", ((PlayerBasic) found[0].get(0)).getName());
    }
}
