package com.quasatec.gametimelibrary.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.quasatec.gametimelibrary.analytics.AnalyticsVideoInfo;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassCheckActivity;
import com.quasatec.gametimelibrary.models.Game;

/**
 * Opens a game's League Pass stream: LeaguePassCheckActivity checks the user's League Pass and
 * plays the stream, or sends the user to the upgrade screen.
 */
public class LiveStreamLaunchHelper {

    private static final String HOME = "home";
    private static final String AWAY = "away";
    private static final String NO_OFFSET = "0";

    /**
     * For screens that play a stream without an analytics origin of their own (the stream
     * picker, the player switching streams).
     */
    public static void openLeaguePass(Activity activity, Game game, String source, Intent returnIntent) {
        openLeaguePass(activity, game, source, AnalyticsVideoInfo.VIDEO_ORIGIN_GAME_VIDEO, returnIntent);
    }

    /**
     * @param source "home", "away" or "condensed"
     * @param returnIntent the screen to go back to when the stream ends
     */
    public static void openLeaguePass(Activity activity, Game game, String source, String origin, Intent returnIntent) {
        Intent intent = new Intent(activity, LeaguePassCheckActivity.class);
        intent.putExtra("game", (Parcelable) game);
        intent.putExtra("gameInfo", getGameInfo(game, source));
        intent.putExtra("origin", origin);
        intent.putExtra("game_source", source);
        intent.putExtra("return_intent", returnIntent);
        activity.startActivity(intent);
    }

    /**
     * The game as League Pass reads it: game id, status (LIVE, FINAL or SCHEDULED), home and away
     * teams, date (MM/dd/yyyy), archive offset in seconds of the chosen feed, away and home
     * abbreviations.
     */
    private static String[] getGameInfo(Game game, String source) {
        String awayTeam = game.getAwayTeam() != null ? game.getAwayTeam().getTeamAbbr() : "";
        String homeTeam = game.getHomeTeam() != null ? game.getHomeTeam().getTeamAbbr() : "";
        String archiveOffset = NO_OFFSET;
        if (HOME.equalsIgnoreCase(source)) {
            archiveOffset = game.getHomeArchiveOffset();
        } else if (AWAY.equalsIgnoreCase(source)) {
            archiveOffset = game.getAwayArchiveOffset();
        }
        return new String[] {
                game.getGameId(),
                game.getGameState() != null ? game.getGameState().name() : "",
                homeTeam,
                awayTeam,
                CalendarUtilities.getDateString(game.getDate()),
                archiveOffset,
                awayTeam,
                homeTeam};
    }
}
