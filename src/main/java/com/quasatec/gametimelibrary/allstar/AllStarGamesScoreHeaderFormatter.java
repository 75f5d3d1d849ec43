package com.quasatec.gametimelibrary.allstar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.GamesFeedAccessor;
import com.quasatec.gametimelibrary.models.AllStarEvent;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GamesFeedSearchOptions;
import com.quasatec.gametimelibrary.models.GamesList;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.xtremelabs.imageutils.ImageLoader;

import java.util.GregorianCalendar;

/**
 * The score header of the All-Star Game or the Rising Stars game: the game, found by the master
 * config's game id in the scores of its date ("yyyyMMdd"), as "AWAY score - score HOME" and its
 * status.
 */
public class AllStarGamesScoreHeaderFormatter {

    private static final int REFRESH_INTERVAL_IN_SECONDS = 30;

    private Activity activity;
    private final String gameId;
    private final String gameDate;
    private final GamesFeedAccessor gamesAccessor;
    private TextView header;

    private final FeedAccessor.OnRetrieved<GamesList> gamesCallback = new FeedAccessor.OnRetrieved<GamesList>() {
        @Override
        public void onRetrieved(GamesList games) {
            if (games == null || header == null) {
                return;
            }
            for (Game game : games.getGameList()) {
                if (game.getGameId().equals(gameId)) {
                    header.setText(game.getAwayTeam().getTeamAbbr() + " " + game.getAwayTeamScore() + "  -  "
                            + game.getHomeTeamScore() + " " + game.getHomeTeam().getTeamAbbr() + "\n" + game.getStatus());
                }
            }
        }
    };

    public AllStarGamesScoreHeaderFormatter(Activity activity, ImageLoader imageLoader,
                                            AllStarEvent.AllStarEventType eventType, String gameDate) {
        this.activity = activity;
        this.gameDate = gameDate;
        gameId = eventType == AllStarEvent.AllStarEventType.RISING_STARS
                ? MasterConfig.getInstance().getRisingStarGameID() : MasterConfig.getInstance().getAllStarGameID();
        gamesAccessor = new GamesFeedAccessor(activity, REFRESH_INTERVAL_IN_SECONDS);
        gamesAccessor.addListener(gamesCallback);
    }

    public void fetchAndFormatAllStarGamesHeader(View container) {
        GregorianCalendar date = (GregorianCalendar) CalendarUtilities.getCalendarWithFormat(gameDate, "yyyyMMdd");
        if (activity == null || container == null || date == null) {
            return;
        }
        if (header == null) {
            header = new TextView(activity);
            ((ViewGroup) container).addView(header);
        }
        container.setVisibility(View.VISIBLE);
        GamesFeedSearchOptions options = new GamesFeedSearchOptions();
        options.configureForDateSearch(date);
        gamesAccessor.setGamesFeedSearchOptions(options);
        gamesAccessor.fetch();
    }

    public void registerAllStarGamesReceiver() {
        gamesAccessor.registerReceiver();
    }

    public void unregisterAllStarGamesReceiver() {
        gamesAccessor.unregisterReceiver();
    }

    public void onDestroy() {
        activity = null;
        header = null;
    }
}
