/*
 * Makes bracket boxes open the game details screen on tap. A tap stores the box's game id and
 * starts a date search on one games feed accessor. When the games list arrives, the listener looks
 * up the stored id, sends interaction analytics and launches DetailsActivity with the game. The
 * owner must pair registerReceiver and unregisterReceiver with its own lifecycle, as the bracket
 * activity does in onResume and onPause.
 */
package com.quasatec.gametimebig.summerleague;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import com.quasatec.gametimebig.DetailsActivity;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.GamesFeedAccessor;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GamesFeedSearchOptions;
import com.quasatec.gametimelibrary.models.GamesList;
import com.quasatec.gametimelibrary.util.CalendarUtilities;

import java.text.ParseException;
import java.util.GregorianCalendar;

public class SummerBracketBoxOnClickControl {

    /**
     * Only the most recent tap is kept; if two boxes are tapped before the feed answers, the
     * result opens the later one's game.
     */
    private String lastClickedGameId;
    private Activity activity;
    private GamesFeedAccessor gamesListAccessor;

    public SummerBracketBoxOnClickControl(Activity activity) {
        this.activity = activity;

        // The listener field is already set when it is added here, because field initializers run
        // before the constructor body.
        gamesListAccessor = new GamesFeedAccessor(activity, 60);
        gamesListAccessor.addListener(gamesListListener);
    }

    private FeedAccessor.OnRetrieved<GamesList> gamesListListener = new FeedAccessor.OnRetrieved<GamesList>() {
        @Override
        public void onRetrieved(GamesList gamesList) {
            // If the stored id is not in the fetched list, nothing happens: no analytics and no
            // navigation.
            Game game = gamesList.getGame(lastClickedGameId);
            if (game != null) {
                reportInteractionAnalytics(game);
                Intent intent = new Intent(activity, DetailsActivity.class);
                // The game goes in as a Parcelable extra under the key game for DetailsActivity.
                intent.putExtra("game", (Parcelable) game);
                activity.startActivity(intent);
            }
        }
    };

    private void reportInteractionAnalytics(Game game) {
        InteractionAnalytics.setAnalytics("Bracket",
                OmnitureTrackingHelper.Section.SUMMER_LEAGUE_BRACKET.toString(),
                "Bracket", OmnitureTrackingHelper.getOrientation(activity),
                "false", "bracket:matchup");
        // The team name evar records the away team only.
        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME,
                game.getAwayTeam().getTeamInfo().getAnalyticsTeamName());
        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.GAME_ID, game.getGameId());

        // For away AAA and home BBB this yields the prefixed pair joined by " @ ", then " | " and
        // the formatted game date, as in prefix-AAA @ prefix-BBB | date.
        String matchUp = new StringBuilder()
                .append("NBA")
                .append("-")
                .append(game.getAwayTeam().getTeamAbbr())
                .append(" @ ")
                .append("NBA")
                .append("-")
                .append(game.getHomeTeam().getTeamAbbr())
                .append(" | ")
                .append(OmnitureTrackingHelper.gameDateToStringHelper(CalendarUtilities.getDateString(game.getDate())))
                .toString();
        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.MATCHUP, matchUp);

        InteractionAnalytics.sendAnalytics();
    }

    /**
     * Adds the onClick listener for a given match (bracket box)
     */
    public void addOnClickListener(final String gameId, final String gameDate, ViewGroup box) {
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The date is parsed with START_END_DATE_FORMAT. A string that fails to parse
                    // is printed and the tap is dropped before the id is stored or any fetch
                    // starts.
                    GregorianCalendar date = parseDate(gameDate);
                    GamesFeedSearchOptions options = createGamesListAccessorOptions(date);
                    // The id is stored before the fetch so the listener can find it when the list
                    // arrives.
                    lastClickedGameId = gameId;
                    gamesListAccessor.setGamesFeedSearchOptions(options);
                    gamesListAccessor.fetch();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            private GregorianCalendar parseDate(String gameDate) throws ParseException {
                GregorianCalendar date = new GregorianCalendar();
                date.setTime(CalendarUtilities.START_END_DATE_FORMAT.parse(gameDate));
                return date;
            }

            private GamesFeedSearchOptions createGamesListAccessorOptions(GregorianCalendar date) {
                GamesFeedSearchOptions options = new GamesFeedSearchOptions();
                options.configureForDateSearch(date);
                return options;
            }
        });
        box.setClickable(true);
    }

    public void registerReceiver() {
        gamesListAccessor.registerReceiver();
    }

    public void unregisterReceiver() {
        gamesListAccessor.unregisterReceiver();
    }


}
