package com.quasatec.gametimelibrary.playoffs;

import com.quasatec.gametimelibrary.baseactivity.CommonActivity;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.StringUtilities;

import java.util.List;

/**
 * The series hub's header in the action bar: the two teams as its title and the state of the
 * series, counted from the series' finished games, as its subtitle.
 */
public class SeriesHubFormatter {

    private CommonActivity activity;
    private final String seriesId;

    public SeriesHubFormatter(CommonActivity activity, String seriesId) {
        this.activity = activity;
        this.seriesId = seriesId;
    }

    /**
     * E.g. "CELTICS VS LAKERS". A missing team leaves the title as it is.
     */
    public void loadSeriesHeaderBar(TeamInfo team1, TeamInfo team2) {
        if (activity != null && team1 != null && team2 != null) {
            activity.setActionBarTitle((team1.getMascotName() + " vs " + team2.getMascotName()).toUpperCase());
        }
    }

    /**
     * Counts the wins of the series' finished games, e.g. "LAL leads 2-1" or "Series tied 1-1".
     */
    public void setSeriesStatusInHeaderBar(List<Game> games) {
        if (activity == null || games == null || games.isEmpty()) {
            return;
        }
        String homeAbbr = null;
        String awayAbbr = null;
        int homeWins = 0;
        int awayWins = 0;
        for (Game game : games) {
            if (!seriesId.equals(game.getSeriesId())) {
                continue;
            }
            if (homeAbbr == null) {
                homeAbbr = game.getHomeTeam().getTeamAbbr();
                awayAbbr = game.getAwayTeam().getTeamAbbr();
            }
            if (game.isFinal()) {
                boolean homeWon = game.isHomeWinning();
                // Teams swap home court from game to game, so the winner is counted by team.
                if (homeWon == homeAbbr.equals(game.getHomeTeam().getTeamAbbr())) {
                    homeWins++;
                } else {
                    awayWins++;
                }
            }
        }
        if (homeAbbr != null) {
            activity.getSupportActionBar().setSubtitle(
                    StringUtilities.getSeriesStatusString(homeAbbr, awayAbbr, homeWins, awayWins));
        }
    }

    public void onDestroy() {
        activity = null;
    }
}
