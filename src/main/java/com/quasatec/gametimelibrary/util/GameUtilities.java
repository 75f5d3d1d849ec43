package com.quasatec.gametimelibrary.util;

import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.Team;
import com.quasatec.gametimelibrary.models.TeamInfo;

/**
 * Helpers on games.
 */
public class GameUtilities {

    /**
     * The home team's ticket page, or null when the team is not known.
     */
    public static String getHomeTeamTicketUrl(Game game) {
        Team homeTeam = game == null ? null : game.getHomeTeam();
        TeamInfo homeTeamInfo = homeTeam == null ? null : homeTeam.getTeamInfo();
        return homeTeamInfo == null ? null : homeTeamInfo.getTicketUrl();
    }
}
