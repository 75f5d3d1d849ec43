package com.quasatec.gametimelibrary.constants;

/**
 * Whether a home screen shows the league dashboard or the favourite team's dashboard.
 */
public enum HomeScreenMode {
    LEAGUE_DASHBOARD,
    TEAM_DASHBOARD
}
